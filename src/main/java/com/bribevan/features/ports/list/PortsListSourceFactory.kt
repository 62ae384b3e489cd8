/*
 * Builds paged data sources that load ports from the repository, one page at a time, filtered by
 * the query given to the factory. The paging library calls create for each fresh source, including
 * after invalidation. Each source passes the factory's ErrorCallback to its paginated base class,
 * and its fetchPage asks the repository for one page of PAGE_SIZE ports.
 */
package com.bribevan.features.ports.list

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.PortRepository
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.ports.PortResponse

/**
 * ports list data source factory
 */

class PortsListSourceFactory(private val callback: ErrorCallback,
                             private val repository: PortRepository,
                             private val query: String?): DataSource.Factory<Int, PortResponse>() {

    companion object {
        /**
         * Also used by the view model's paging config for both the page size and the initial load
         * size.
         */
        const val PAGE_SIZE = 50
    }

    override
    fun create(): DataSource<Int, PortResponse> = PortsPositionalDataSource()

    private
    inner class PortsPositionalDataSource: PaginatedDataSource<BasePaginationResponse<List<PortResponse>>, PortResponse>(callback) {

        /**
         * Shadows the factory's query and stays null unless that query has at least two
         * characters, so "a" fetches unfiltered, just as null does.
         */
        private var query: String? = null

        init {
            this@PortsListSourceFactory.query?.let {
                if (it.length >= 2) {
                    this.query = it
                }
            }
        }

        override
        /**
         * The page number comes from the base class; every call requests PAGE_SIZE items with the
         * filtered query.
         */
        fun fetchPage(nextPage: Int): Resource<BasePaginationResponse<List<PortResponse>>> =
            repository.getPortsPage(nextPage, PAGE_SIZE, query)
    }
}
