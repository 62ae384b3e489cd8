/*
 * Supplies the paging library with pages of the cargo list returned by the repository's
 * getMyCargoList. Each create() call builds a new page source. That source's fetchPage asks the
 * repository for one page, passing a filter request built from the optional filter model and a
 * sort request built from the page size. Errors are reported through the callback handed to the
 * paginated base class.
 */
package com.bribevan.features.my_cargo_requests.list

import androidx.paging.DataSource
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.MyCargoSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.features.filters.cargo.MyCargoFilterModel

class MyCargoRequestsDataSourceFactory constructor(
    private val callback: ErrorCallback,
    private val repository: CargoApi,
    private val filter: MyCargoFilterModel?,
    private val pageSize: Int,
) : DataSource.Factory<Int, MyCargoResponse>() {

    /**
     * A new source is built on every call, and its requests are built at that moment from the
     * factory's constructor values.
     */
    override fun create(): DataSource<Int, MyCargoResponse> {
        return MyCargoRequestsPageSource()
    }

    private inner class MyCargoRequestsPageSource : PaginatedDataSource<BasePaginationResponse<List<MyCargoResponse>>, MyCargoResponse>(
        callback
    ) {
        /**
         * Built once per source, so every page this source fetches uses the same filter and sort
         * requests.
         */
        private val filterRequest = CargoFilterRequest(filter)
        private val sortRequest = MyCargoSortRequest(pageSize)

        /**
         * Returns the repository's Resource for the given page number as is.
         */
        override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<MyCargoResponse>>> {
            return repository.getMyCargoList(
                page = page,
                sort = sortRequest,
                filters = filterRequest,
            )
        }
    }
}
