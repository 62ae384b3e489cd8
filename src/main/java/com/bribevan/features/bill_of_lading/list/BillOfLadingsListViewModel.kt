/*
 * Holds the state for the bill of lading list: the search text, the sort menu id and a lazily
 * built LiveData of paged items. It registers for local socket broadcasts on creation and raises a
 * flag on list updates, which the fragment uses to reload. The view model also acts as the paging
 * ErrorCallback, turning loading and error reports into LiveData. It unregisters the receiver when
 * cleared.
 */
package com.bribevan.features.bill_of_lading.list

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.BillOfLadingApi
import app.socket.SocketStatusLiveData
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem

class BillOfLadingsListViewModel(
    application: Application,
    private val repository: BillOfLadingApi,
    private val broadcastManager: LocalBroadcastManager
) : BaseViewModel(application), ErrorCallback {

    var searchQuery: String? = null
    /**
     * This is null until first read; resetPagedList clears it so the next getter call builds a
     * fresh list with the current query and sort.
     */
    private var pagedList: LiveData<PagedList<BillOfLadingListItem>>? = null
    val sortOrderLiveData = MutableLiveData<Int>()
    val connectivityMonitor = SocketStatusLiveData.from(application)
    val haveUpdatesLiveData = MutableLiveData<Boolean>()

    private val socketReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the "bl:genericUpdate" event is handled; any other or missing event extra is
            // ignored.
            when (intent.getStringExtra("SOCKET_EVENT")) {
                "bl:genericUpdate" -> haveUpdatesLiveData.value = true
            }
        }
    }

    init {
        broadcastManager.registerReceiver(
            socketReceiver,
            IntentFilter("ACTION_SOCKET_EVENT")
        )
    }

    /**
     * postValue is used because it may be called off the main thread, unlike setting value
     * directly.
     */
    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    /**
     * Requests 50 items per page, including the first load, and fetches the next page when within
     * 10 items of the end. Placeholders are disabled, so itemCount counts only loaded rows.
     */
    private val pagedListConfig: PagedList.Config = PagedList.Config.Builder()
        .setPageSize(50)
        .setInitialLoadSizeHint(50)
        .setPrefetchDistance(10)
        .setEnablePlaceholders(false)
        .build()

    fun resetPagedList() {
        pagedList = null
    }

    val billOfLadingsPagedList: LiveData<PagedList<BillOfLadingListItem>>
        get() {
            if (pagedList == null) {
                errorMessage.value = null // not to pop up last error
                // The search query and sort order are copied into the factory now, so later
                // changes take effect only after resetPagedList.
                val dataSourceFactory = BillOfLadingsDataSourceFactory(
                    this,
                    repository,
                    searchQuery,
                    sortOrder
                )
                pagedList = LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()
            }
            return pagedList!!
        }

    val sortOrder: Int
        get() {
            return sortOrderLiveData.value ?: R.id.sort_updated_at
        }

    override fun onCleared() {
        // Unregistering stops the broadcast manager from holding this view model after it is
        // cleared.
        broadcastManager.unregisterReceiver(socketReceiver)
        super.onCleared()
    }
}
