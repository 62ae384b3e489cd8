/*
 * Builds paging data sources that fetch time charter offers page by page from the repository. Each
 * source uses the sort order and optional filter that were fixed when the factory was made.
 */
package com.bribevan.features.time_charters.list.requests_list

import androidx.paging.DataSource

import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.requests.TimeChartersListFilterRequest
import com.bribevan.data.network.models.requests.TimeChartersListSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.tc_offer.TCOfferListItem

import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.TimeCharterOfferRepository

class OfferDataSourceFactory(
    private val callback: ErrorCallback,
    private val repository: TimeCharterOfferRepository,
    private val sortOrder: Int,
    private val filter: String?) : DataSource.Factory<Int, TCOfferListItem>() {

    /**
     * Each call returns a fresh source, because an invalidated paging DataSource cannot be reused.
     * The sort order and filter stay the same across calls.
     */
    override fun create(): DataSource<Int, TCOfferListItem> {
        return OfferPagingSource()
    }

    /**
     * Hands the factory's error callback to the PaginatedDataSource base and reads sortOrder and
     * filter from the outer factory.
     */
    private inner class OfferPagingSource : PaginatedDataSource<BasePaginationResponse<List<TCOfferListItem>>, TCOfferListItem>(callback) {
        private val filterRequest = TimeChartersListFilterRequest(filter)
        private val sortRequest = TimeChartersListSortRequest(sortOrder)

        override fun fetchPage(pageNumber: Int): Resource<BasePaginationResponse<List<TCOfferListItem>>> {
            // Pages hold 50 offers each
            return repository.listRequests(pageNumber, 50, sortRequest, filterRequest)
        }
    }
}
