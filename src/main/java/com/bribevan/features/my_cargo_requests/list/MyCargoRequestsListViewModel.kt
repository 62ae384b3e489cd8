/*
 * Exposes the current user's cargo requests as a paged list that loads in pages of 50. The list is
 * built lazily from a data source factory, using whatever filter and sort id are set at that
 * moment, and it is then cached. A caller that changes the filter or sort has to call clearCache
 * and read pagedList again to get results that reflect the change. The view model passes itself to
 * the factory as the ErrorCallback, so page loads report progress and failures into the inherited
 * showProgress and errorMessage LiveData.
 */
package com.bribevan.features.my_cargo_requests.list

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedList.Config as PagedListConfig
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.repository.CargoApi
import app.socket.SocketStatusLiveData
import com.bribevan.R
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.features.filters.cargo.MyCargoFilterModel

class MyCargoRequestsListViewModel(
        application: Application,
        private val repository: CargoApi
) : BaseViewModel(application), ErrorCallback {
    val isLoading: LiveData<Boolean?> = SocketStatusLiveData.from(application)
    val filter: MutableLiveData<MyCargoFilterModel> = MutableLiveData()
    val sortId: MutableLiveData<Int> = MutableLiveData()
    /**
     * With 50 items loaded and a prefetch distance of 10, the next page is requested once item 40
     * is bound. Placeholders are off, so the list grows only as pages arrive.
     */
    private val pagedListConfig: PagedListConfig = PagedListConfig.Builder()
            .setPageSize(50) // number of items loaded at once
            .setInitialLoadSizeHint(50)
            .setPrefetchDistance(10) // distance to the end of the loaded list before more data is loaded
            .setEnablePlaceholders(false)
            .build()

    /**
     * Uses postValue rather than setting the value, so this callback is valid when called off the
     * main thread.
     */
    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    private var cachedList: LiveData<PagedList<MyCargoResponse>>? = null

    fun clearCache() {
        this.cachedList = null
    }

    /**
     * Filter and sort are read only when the list is built, so later changes have no effect until
     * clearCache runs. Assigning errorMessage directly requires the main thread.
     */
    val pagedList: LiveData<PagedList<MyCargoResponse>>
        get() {
            if (cachedList == null) {
                errorMessage.value = null
                val callback = MyCargoRequestsDataSourceFactory(this, repository, filter.value, currentSortId)
                cachedList = LivePagedListBuilder(callback, pagedListConfig).build()
            }
            return cachedList!!
        }

    /**
     * Falls back to the status sort when no sort has been chosen.
     */
    val currentSortId: Int
        get() = sortId.value ?: R.id.sort_status_cargo

    fun setSortId(sortId: Int) {
        this.sortId.value = sortId
    }

    fun setSearchQuery(query: String?) {
        var f: MyCargoFilterModel? = filter.value
        if (f == null) {
            f = MyCargoFilterModel()
        }
        // The search text is written onto the existing filter object even when the change is not
        // published. With a null portName, the query "a" is not published but "ab" is. When
        // portName is "ab", the query "a" is published.
        val oldQuery = f!!.portName
        f.search = query
        // Publish only a changed query that is cleared or longer than one character
        if (!TextUtils.equals(query, oldQuery) && ((query == null || query.length > 1
                        || oldQuery != null && oldQuery.length > 1))) {
            filter.value = f
        }
    }

    companion object
}
