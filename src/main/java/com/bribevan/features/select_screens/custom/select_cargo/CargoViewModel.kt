/*
 * Supplies a cargo list that loads in pages of 50 from the current filter and sort id. It also
 * acts as the ErrorCallback for its data sources, posting their loading and error reports to
 * showProgress and errorMessage. getPagedList builds the list once and returns the same LiveData
 * until clearPagedList drops it. After changing the filter or sort, a caller must clear the list
 * before getting it again to see the new query.
 */
package com.bribevan.features.select_screens.custom.select_cargo

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.MonitorApi

class CargoViewModel(
    application: Application,
    private val repository: MonitorApi
) : BaseViewModel(application), ErrorCallback {
    /**
     * Null means the next getPagedList call builds a new list.
     */
    private var pagedList: LiveData<PagedList<CargoResponse>>? = null

    val filterLiveData = MutableLiveData<MainDeckCargoFilterModel>()
    val sortStatusLiveData = MutableLiveData<Int>()

    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(PAGE_SIZE) // number of items loaded at once
        .setInitialLoadSizeHint(PAGE_SIZE)
        .setPrefetchDistance(10) // distance to the end of the loaded list before more data is loaded
        .setEnablePlaceholders(false)
        .build()

    /**
     * Uses postValue, which works from any thread, because paging loads run on a background
     * executor.
     */
    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    fun clearPagedList() {
        pagedList = null
    }

    fun getPagedList(): LiveData<PagedList<CargoResponse>> {
        if (pagedList == null) {
            // Clears any earlier error before a fresh list starts loading; since it is set
            // directly, this call must run on the main thread.
            errorMessage.value = null

            val dataSourceFactory = CargoDataSourceFactory(this, repository, filterLiveData.value, getSortStatusId())
            pagedList = LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()
        }
        // Never null here, because the branch above fills it.
        return pagedList!!
    }

    fun getSortStatusId(): Int {
        // Falls back to R.id.sort_status_cargo while no sort has been chosen.
        return sortStatusLiveData.value ?: R.id.sort_status_cargo
    }

    fun setCargoNameFilter(cargoName: String?) {
        val filterModel = filterLiveData.value ?: MainDeckCargoFilterModel()
        val prevCargoName = filterLiveData.value?.portName
        filterModel.searchText = cargoName
        // skip unchanged text and changes between texts of at most one character
        if (TextUtils.equals(cargoName, prevCargoName) || (cargoName != null && cargoName.length <= 1 && (prevCargoName == null || prevCargoName.length <= 1))) {
            return
        }

        // Setting the value notifies observers even when it is the same model object.
        filterLiveData.value = filterModel
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
