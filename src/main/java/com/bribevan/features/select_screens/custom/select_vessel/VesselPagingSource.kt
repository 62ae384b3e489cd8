/*
 * Supplies paged vessel lists to the Paging library. Each call to create() builds a new inner data
 * source that shares the factory's callback, repository, filter and sort. Every page load asks the
 * repository for that page number with the same sort and filter requests. The PaginatedDataSource
 * base receives the error callback.
 */
package com.bribevan.features.select_screens.custom.select_vessel

import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.MonitorApi
import androidx.paging.DataSource
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.data.network.models.responses.monitor.MonitorBaseResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel

class VesselPagingSource(
    private val callback: ErrorCallback,
    private val repository: MonitorApi,
    private val filter: MainDeckVesselFilterModel?,
    private val mainDeckSort: Int
) : DataSource.Factory<Int, VesselResponse>() {

    override fun create(): DataSource<Int, VesselResponse> =
        VesselPageSource()

    private inner class VesselPageSource : PaginatedDataSource<MonitorBaseResponse<List<VesselResponse>>, VesselResponse>(callback) {

        // These requests are built once per data source from values fixed in the factory, so
        // changing the sort or filter needs a new factory.
        private val sortRequest = MainDeckSortRequest(mainDeckSort)
        private val filterRequest = VesselFilterRequest(filter)

        override fun fetchPage(page: Int): Resource<MonitorBaseResponse<List<VesselResponse>>> =
            repository.getMonitorVessels(page, sortRequest, filterRequest)
    }
}
