/*
 * Builds a paged, filterable list of freight requests for the user's vessels and gives the screen
 * loading, error and socket status. getPagedRequests creates the list once, from a data source
 * factory that captures the current filter and sort id. Later changes to filterData or sortOrder
 * take effect only after invalidateRequests clears the cached list and getPagedRequests is called
 * again. The data source reports back through setLoading and onError, which post values, so they
 * can run off the main thread.
 */
package com.bribevan.features.my_ships.requests_list

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.VesselRepository
import app.socket.SocketStatusLiveData
import com.bribevan.R
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel

class FreightRequestsViewModel(application: Application,
                               private val repository: VesselRepository) : BaseViewModel(application), ErrorCallback {

    /**
     * Pages hold 50 items and the first load also asks for 50. The next page is requested 10 items
     * before the end, and unloaded items get no placeholder rows.
     */
    private val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setInitialLoadSizeHint(PAGE_SIZE)
            .setPrefetchDistance(10)
            .setEnablePlaceholders(false)
            .build()

    val socketConnected = SocketStatusLiveData.from(application)
    val filterData = MutableLiveData<VesselRequestsFilterModel>()
    val sortOrder = MutableLiveData<Int>()
    /**
     * Falls back to the cargo status sort when no sort has been chosen.
     */
    val sortStatusId: Int get() = sortOrder.value ?: R.id.sort_status_cargo
    private var pagedRequests: LiveData<PagedList<MyVesselFreightRequest>>? = null

    fun setSearchQuery(query: String?) {
        val filter = filterData.value ?: VesselRequestsFilterModel()
        val oldQuery = filterData.value?.name
        filter.search = query
        if (!TextUtils.equals(query, oldQuery)) {
            // Ignore short queries unless they replace a longer one
            if (query == null || query.length > 1 || (oldQuery != null && oldQuery.length > 1)) {
                filterData.value = filter
            }
        }
    }

    fun getPagedRequests(): LiveData<PagedList<MyVesselFreightRequest>> {
        if (pagedRequests == null) {
            errorMessage.value = null
            val dataSourceFactory = FreightRequestsDataSourceFactory(this, repository,
                    filterData.value, this.sortStatusId)
            pagedRequests = LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()
        }
        return pagedRequests!!
    }

    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    fun invalidateRequests() {
        pagedRequests = null
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
