/*
 * Creates paged data sources for freight requests on the user's vessels. Each source asks the
 * repository for one page at a time and wraps the fixed filter and sort id into request objects on
 * every fetch. Loading state and errors go to the callback through PaginatedDataSource. The filter
 * and sort cannot change after construction, so a different filter or order needs a new factory.
 */
package com.bribevan.features.my_ships.requests_list

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.VesselRepository
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.data.network.models.requests.MyVesselRequestsSortRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel

/**
 * Pages of freight requests made for the user's vessels, fetched with the filter and sort given
 * at construction.
 */
class FreightRequestsDataSourceFactory(
    private val callback: ErrorCallback,
    private val repository: VesselRepository,
    private val filter: VesselRequestsFilterModel?,
    private val sortStatusId: Int
) : DataSource.Factory<Int, MyVesselFreightRequest>() {

    /**
     * Each call returns a fresh source, which is what the paging library needs after a source is
     * invalidated.
     */
    override fun create(): DataSource<Int, MyVesselFreightRequest> {
        return FreightRequestsDataSource()
    }

    private inner class FreightRequestsDataSource :
        PaginatedDataSource<BasePaginationResponse<List<MyVesselFreightRequest>>, MyVesselFreightRequest>(callback) {

        /**
         * The page number comes from PaginatedDataSource. The sort and filter request objects are
         * rebuilt for each page from the captured values.
         */
        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<MyVesselFreightRequest>>> {
            return repository.getMyVesselRequests(page, MyVesselRequestsSortRequest(sortStatusId), VesselFilterRequest(filter))
        }
    }
}
