/*
 * Builds paged data sources that load cargo pages from the monitor API. Each source fixes one sort
 * request and one filter request, built from the filter and sort id given to the factory, and
 * hands the ErrorCallback to its PaginatedDataSource base.
 */
package com.bribevan.features.select_screens.custom.select_cargo

import androidx.paging.DataSource
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.MonitorBaseResponse
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.MonitorApi

class CargoDataSourceFactory(
    private val callback: ErrorCallback,
    private val repository: MonitorApi,
    private val filter: MainDeckCargoFilterModel?,
    private val sortStatusId: Int
) : DataSource.Factory<Int, CargoResponse>() {

    override fun create(): DataSource<Int, CargoResponse> {
        // Returns a new source on every call, so an invalidated source is replaced by one that
        // reuses the same filter and sort id.
        return CargoPageSource()
    }

    /**
     * This is an inner class so it can read the factory's constructor values.
     */
    private inner class CargoPageSource : PaginatedDataSource<MonitorBaseResponse<List<CargoResponse>>, CargoResponse>(callback) {
        private val sortRequest = MainDeckSortRequest(sortStatusId)
        private val filterRequest = CargoFilterRequest(filter)

        /**
         * Every page number uses the same sort and filter requests, which are built once per
         * source.
         */
        override fun fetchPage(page: Int): Resource<MonitorBaseResponse<List<CargoResponse>>> =
            repository.getMonitorCargo(page, sortRequest, filterRequest)
    }
}
