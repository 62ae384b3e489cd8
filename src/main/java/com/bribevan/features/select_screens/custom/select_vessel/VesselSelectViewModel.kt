/*
 * Builds and caches the LiveData paged list of vessels for the picker. It uses VesselPagingSource
 * with the sort_added_date id and a null filter. As the ErrorCallback, it turns loading and error
 * reports from the source into showProgress and errorMessage for the activity.
 */
package com.bribevan.features.select_screens.custom.select_vessel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.MonitorApi

/**
 * The vessel twin of CargoViewModel: pages the main deck vessels, newest first, with no filter.
 */
class VesselSelectViewModel(
    application: Application,
    private val repository: MonitorApi
) : BaseViewModel(application), ErrorCallback {
    /**
     * Null until the first getPagedList call, and again after clearPagedList.
     */
    private var pagedList: LiveData<PagedList<VesselResponse>>? = null

    /**
     * Loads 50 items per page, including the first load, and fetches the next page when 10 items
     * from the end. With placeholders off, the list size counts only loaded items.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(PAGE_SIZE)
        .setInitialLoadSizeHint(PAGE_SIZE)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    /**
     * postValue can be called from any thread, so the data source may report from its loading
     * thread.
     */
    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    /**
     * The next getPagedList call loads the list again from the first page.
     */
    fun clearPagedList() {
        pagedList = null
    }

    fun getPagedList(): LiveData<PagedList<VesselResponse>> {
        if (pagedList == null) {
            // Clears the previous error before the new list starts loading. Setting .value
            // directly requires the main thread.
            errorMessage.value = null
            val dataSourceFactory = VesselPagingSource(this, repository, null, R.id.sort_added_date)
            pagedList = LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()
        }
        return pagedList!!
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
