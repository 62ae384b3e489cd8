/*
 * Feeds the paging library with data sources that load recommended cargoes page by page for one
 * vessel request id. Each create() returns a new inner source that shares the factory's
 * repository, id and error callback, which the paging library needs whenever a previous source is
 * invalidated. fetchPage asks the repository for the given page number.
 */
package com.bribevan.features.recommendations.cargoes.main

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.MonitorApi
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse

class RecommendedCargoesSourceFactory(
        private val callback: ErrorCallback,
        private val repository: MonitorApi,
        private val vesselRequestId: String
) : DataSource.Factory<Int, CargoResponse>() {

    override fun create(): DataSource<Int, CargoResponse> {
        return RecommendedCargoesDataSource()
    }

    private inner class RecommendedCargoesDataSource : PaginatedDataSource<BasePaginationResponse<List<CargoResponse>>, CargoResponse>(callback) {
        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<CargoResponse>>> {
            return repository.getCargoPage(vesselRequestId, page)
        }
    }

    companion object Companion {
        /**
         * The view model uses this as both the page size and the initial load hint.
         */
        const val PAGE_SIZE = 50
    }
}
