/*
 * Builds and caches a LiveData paged list of this user's time charter offers. It uses a private
 * data source factory that asks the repository for 50 offers per page with a fixed sort id and a
 * null filter. As the ErrorCallback, it posts loading and error reports into showProgress and
 * errorMessage for the fragment.
 */
package com.bribevan.features.time_charters.list.offers_list

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.TimeCharterOfferRepository
import com.bribevan.R
import com.bribevan.data.network.PaginatedDataSource
import com.bribevan.data.network.models.requests.TimeChartersListFilterRequest
import com.bribevan.data.network.models.requests.TimeChartersListSortRequest
import com.bribevan.data.network.models.responses.BasePaginationResponse
import com.bribevan.data.network.models.tc_offer.TCOfferListItem

/**
 * Pages through the time charter offers of this user, newest change first.
 */
class TimeChartersListViewModel(
    application: Application,
    private val repository: TimeCharterOfferRepository
) : BaseViewModel(application), ErrorCallback {

    /**
     * Null until first requested, and again after invalidateList.
     */
    private var pagedList: LiveData<PagedList<TCOfferListItem>>? = null

    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    /**
     * Only drops the cache. The new list is built on the next getPagedList call.
     */
    fun invalidateList() {
        pagedList = null
    }

    /**
     * Built once and reused until invalidateList().
     */
    fun getPagedList(): LiveData<PagedList<TCOfferListItem>> {
        // The int argument sets the page size to 50, the same count passed to the repository in
        // fetchPage.
        val list = pagedList ?: LivePagedListBuilder(OfferListFactory(), 50).build()
        pagedList = list
        return list
    }

    /**
     * An inner class, so that each source can reach the repository and use this view model as its
     * ErrorCallback.
     */
    private inner class OfferListFactory : DataSource.Factory<Int, TCOfferListItem>() {
        override fun create(): DataSource<Int, TCOfferListItem> =
            object : PaginatedDataSource<BasePaginationResponse<List<TCOfferListItem>>, TCOfferListItem>(this@TimeChartersListViewModel) {
                // Every page is requested with sort_status_cargo and a null filter. Nothing in
                // this class changes either value.
                override fun fetchPage(page: Int): Resource<BasePaginationResponse<List<TCOfferListItem>>> =
                    repository.listOffers(page, 50, TimeChartersListSortRequest(R.id.sort_status_cargo), TimeChartersListFilterRequest(null))
            }
    }
}
