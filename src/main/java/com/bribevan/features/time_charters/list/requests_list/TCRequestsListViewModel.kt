/*
 * Holds a lazily built paged list of time charter offers and the query and sort selection it is
 * built from. The factory gets the sort and query values current at build time, so new values only
 * take effect after invalidateList and then getPagedList. The view model passes itself as the
 * factory's ErrorCallback, which routes loading flags and errors into the base class LiveData.
 */
package com.bribevan.features.time_charters.list.requests_list

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.TimeCharterOfferRepository
import app.socket.SocketStatusLiveData
import com.bribevan.R
import com.bribevan.data.network.models.tc_offer.TCOfferListItem

class TCRequestsListViewModel(
    application: Application,
    private val repository: TimeCharterOfferRepository
) : BaseViewModel(application), ErrorCallback {

    private val sortStatus = MutableLiveData<Int>()
    private var query: String? = null
    private var pagedList: LiveData<PagedList<TCOfferListItem>>? = null
    /**
     * Pages of 50 with no placeholders, so the list size equals the number of loaded rows; the
     * next page is requested once access comes within 10 rows of the loaded end.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(50)
        .setInitialLoadSizeHint(50)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    private val cache = SocketStatusLiveData.from(application)

    override fun setLoading(loading: Boolean) {
        // postValue is used, so these callbacks may be invoked off the main thread.
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    fun invalidateList() {
        pagedList = null
    }

    fun getPagedList(): LiveData<PagedList<TCOfferListItem>> {
        if (this.pagedList == null) {
            // Clears any earlier error before a new list starts loading; setValue must be called
            // on the main thread.
            errorMessage.value = null
            val factory = OfferDataSourceFactory(this, repository, getSortStatus(), query)
            val pagedList = LivePagedListBuilder(factory, pagedListConfig)
                .build()
            this.pagedList = pagedList
        }
        return this.pagedList!!
    }

    fun getQuery(): String? {
        return query
    }

    fun getSortStatus(): Int {
        // Falls back to the cargo sort id while nothing has been selected.
        return sortStatus.value ?: R.id.sort_status_cargo
    }

    fun getSortStatusLiveData(): MutableLiveData<Int> {
        return sortStatus
    }

    fun getCache(): SocketStatusLiveData {
        return cache
    }

    fun setQuery(query: String?) {
        this.query = query
    }

    companion object

}
