/*
 * Owns the paged LiveData of recommended vessels for one cargo, along with the progress and error
 * LiveData inherited from BaseViewModel. It also acts as the ErrorCallback for its data sources,
 * turning their loading and error reports into LiveData posts. The vessel list is built lazily on
 * first read and then reused, so a recreated fragment view observes the same list.
 * ViewModelFactory supplies the cargo and repository through the constructor.
 */
package com.bribevan.features.recommendations.vessels.cargo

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

class RecommendedVesselsViewModel(
    application: Application,
    cargoResponse: CargoResponse,
    private val repository: MonitorApi
) : BaseViewModel(application),
    ErrorCallback {
    private val cargoRequestId: String

    override fun setLoading(isLoading: Boolean) {
        // postValue can be called from any thread, so reports from paging background loads are
        // safe to post.
        showProgress.postValue(isLoading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    private var pagedList: LiveData<PagedList<VesselResponse>>? = null
    val vessels: LiveData<PagedList<VesselResponse>>
        get() = pagedList ?: run {
            val factory =
                RecommendedVesselsSourceFactory(
                    this,
                    repository,
                    cargoRequestId
                )
            errorMessage.value = null
            LivePagedListBuilder(factory, pagingConfig)
                .build()
                .also { pagedList = it }
        }

    /**
     * Loads 50 items first and 50 per page, requesting the next page once the user scrolls within
     * 10 items of the loaded end. For example, after the first 50 items, reaching item 40 triggers
     * the next load. With placeholders off, the list holds only loaded items.
     */
    private val pagingConfig: PagedList.Config = PagedList.Config.Builder()
        .setPageSize(RecommendedVesselsSourceFactory.PAGE_SIZE)
        .setInitialLoadSizeHint(RecommendedVesselsSourceFactory.PAGE_SIZE)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    init {
        // Only the id is kept; the getter reads it when it builds the source factory.
        cargoRequestId = cargoResponse.id
    }

    class ViewModelFactory(
        private val application: Application,
        private val cargoResponse: CargoResponse,
        private val repository: MonitorApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecommendedVesselsViewModel(
                application, cargoResponse, repository
            ) as T
        }
    }
}
