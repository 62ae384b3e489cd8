/*
 * Holds the ports list state for the fragment: the search query, a cached LiveData of paged ports,
 * and progress and error values from its base class. getPorts builds the LiveData from a source
 * factory that carries the current searchQuery, and returns that same instance until
 * invalidatePorts clears it. The view model passes itself to the factory as ErrorCallback, so
 * loading and error reports from the data sources are posted to the fragment's observers.
 */
package com.bribevan.features.ports.list

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.PortRepository
import com.bribevan.data.network.models.responses.ports.PortResponse

/**
 * ports list view model
 */

class PortsListViewModel(application: Application, private val repository: PortRepository): BaseViewModel(application), ErrorCallback {

    /**
     * The first load is one page of 50. A prefetch distance of 10 requests the next page when the
     * user is 10 items from the loaded end. Placeholders are off, so unloaded rows are not
     * counted.
     */
    private val pagingConfig = PagedList.Config.Builder()
        .setPageSize(PortsListSourceFactory.PAGE_SIZE)
        .setInitialLoadSizeHint(PortsListSourceFactory.PAGE_SIZE)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    var searchQuery: String? = null

    private
    var ports: LiveData<PagedList<PortResponse>>? = null

    override
    fun setLoading(loading: Boolean) {
        // postValue can be called from a background thread and delivers the value on the main
        // thread.
        showProgress.postValue(loading)
    }

    override
    fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    fun getPorts(): LiveData<PagedList<PortResponse>> {
        if (ports == null) {
            // Clears any earlier error before rebuilding so it is not shown with the new list;
            // setValue requires the main thread.
            this.errorMessage.value = null
            ports = LivePagedListBuilder(PortsListSourceFactory(this, repository, searchQuery), pagingConfig).build()
        }
        return ports!!
    }

    fun invalidatePorts() {
        // Only drops the reference; the next getPorts call builds a new list using the current
        // searchQuery.
        ports = null
    }
}
