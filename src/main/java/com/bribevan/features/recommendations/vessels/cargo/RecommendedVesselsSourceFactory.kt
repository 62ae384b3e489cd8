/*
 * Builds paging data sources that load recommended vessels for one cargo request id, page by page,
 * from MonitorApi. Each source extends PaginatedDataSource, which gets the ErrorCallback for
 * reporting. PAGE_SIZE is shared with the view model's paging config.
 */
package com.bribevan.features.recommendations.vessels.cargo

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.MonitorApi
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

class RecommendedVesselsSourceFactory(
    private val callback: ErrorCallback,
    private val repository: MonitorApi,
    private val cargoRequestId: String
) : DataSource.Factory<Int, VesselResponse>() {
    override fun create(): DataSource<Int, VesselResponse> {
        // A fresh source is returned on each call, because an invalidated paging DataSource cannot
        // be reused.
        return VesselPagingSource()
    }

    private inner class VesselPagingSource :
        PaginatedDataSource<BasePaginationResponse<List<VesselResponse>>, VesselResponse>(callback) {
        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<VesselResponse>>> {
            // The page number is passed through unchanged, and the repository's Resource is handed
            // back to the base class as is.
            return repository.getRecommendedVesselRequests(cargoRequestId, page)
        }
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
