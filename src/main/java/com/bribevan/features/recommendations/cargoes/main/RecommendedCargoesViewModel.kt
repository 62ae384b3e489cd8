/*
 * Holds the paged LiveData of recommended cargoes for one vessel and relays loading and error
 * events from the paging sources to the fragment. It serves as the ErrorCallback handed to the
 * source factory. Those calls may arrive off the main thread, so they are passed on with postValue
 * into showProgress and errorMessage. ViewModelFactory builds it from the application, the vessel
 * and the repository.
 */
package com.bribevan.features.recommendations.cargoes.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.MonitorApi
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

class RecommendedCargoesViewModel(
        application: Application,
        vesselResponse: VesselResponse,
        private val repository: MonitorApi
) : BaseViewModel(application), ErrorCallback {

    /**
     * The !! makes construction throw if the vessel has no id; this id is sent to the repository
     * as the request id.
     */
    private var vesselId: String = vesselResponse.vesselId!!

    private var pagedCargoes: LiveData<PagedList<CargoResponse>>? = null

    /**
     * With 50-item pages and a prefetch distance of 10, the next page is requested once the user
     * reaches within 10 items of the loaded end, e.g. item 40 of the first 50; placeholders off
     * means the list grows only as pages arrive.
     */
    private val pagedListConfig: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(RecommendedCargoesSourceFactory.PAGE_SIZE) // number of items loaded at once
            .setInitialLoadSizeHint(RecommendedCargoesSourceFactory.PAGE_SIZE)
            .setPrefetchDistance(10) // distance to the end of the loaded list before new data is loaded
            .setEnablePlaceholders(false)
            .build()

    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    /**
     * Only the first call builds the list: it clears any earlier error with setValue, which must
     * run on the main thread, and later calls return the cached LiveData.
     */
    fun getCargoes(): LiveData<PagedList<CargoResponse>>? {
        if (pagedCargoes == null) {
            errorMessage.value = null
            val sourceFactory = RecommendedCargoesSourceFactory(this, repository, vesselId)
            val builder = LivePagedListBuilder(sourceFactory, pagedListConfig)
            pagedCargoes = builder.build()
        }
        return pagedCargoes
    }

    class ViewModelFactory(
            private val application: Application,
            private val vesselResponse: VesselResponse,
            private val repository: MonitorApi) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * The requested class is ignored and this view model is always built; the unchecked cast
         * means asking this factory for any other class fails with ClassCastException at the
         * caller.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecommendedCargoesViewModel(
                    application,
                    vesselResponse,
                    repository
            ) as T
        }
    }
}
