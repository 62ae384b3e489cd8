/*
 * Keeps a paged list of a cargo's comments and sends new comments. loadComments builds a paged
 * LiveData from a CommentsSourceFactory and routes it into the comments mediator, replacing the
 * previous list on each call. The factory gets this view model as its ErrorCallback, so paging
 * progress and errors reach showProgress and errorMessage. addComment sends the request on IO and
 * reports the saved comment through commentSentResult.
 */
package com.bribevan.features.my_cargo_requests.details.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.base.BaseViewModel
import app.contracts.ErrorCallback
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.models.vessel.Comment
import com.bribevan.data.network.models.vessel.CommentRequest
import com.bribevan.data.network.models.vessel.CommentSent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CargoCommentsFragmentViewModel(app: Application, private val repository: CargoApi) : BaseViewModel(app),
    ErrorCallback {

    val comments = MediatorLiveData<PagedList<Comment>>()
    val commentSentResult = MutableLiveData<CommentSent>()
    private lateinit var sourceFactory: CommentsSourceFactory
    private var pagedComments: LiveData<PagedList<Comment>>? = null

    /**
     * Page size and initial load hint both equal PAGE_LIMIT, so the first load asks for one page
     * of 30 rather than the library's default of three pages; with placeholders off, the list
     * holds only loaded comments.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(CommentsSourceFactory.PAGE_LIMIT)
        .setInitialLoadSizeHint(CommentsSourceFactory.PAGE_LIMIT)
        .setEnablePlaceholders(false)
        .build()

    /**
     * Throws until loadComments has run once, because sourceFactory is lateinit.
     */
    val totalCount: Int
        get() = sourceFactory.totalCount

    /**
     * postValue lets the paging data source report from a background thread.
     */
    override fun setLoading(loading: Boolean) {
        showProgress.postValue(loading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    fun addComment(cargoId: String, isPrivate: Boolean, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val request = CommentRequest(
                entityId = cargoId, entityType = "cargo",
                isPrivate = isPrivate, text = text
            )
            val result = repository.sendComment(request)
            // The result is set on Main because setValue must run on the main thread.
            viewModelScopeWithProgress(Dispatchers.Main) {
                when (result) {
                    is Resource.Success -> {
                        commentSentResult.value = result.value
                    }
                    is Resource.Failure -> {
                        errorMessage.postValue(result.exception)
                    }
                }
            }
        }
    }

    fun loadComments(cargoId: String, isPrivate: Boolean, isExternal: Boolean) {
        // Call this only on the main thread, since both setValue here and addSource below require
        // it.
        errorMessage.value = null
        // Only the first call creates the factory with cargoId. Later calls keep that factory and
        // its cargoId and change only its flags, which fetchPage reads as each page loads.
        if (pagedComments == null) {
            sourceFactory = CommentsSourceFactory(
                this, repository, cargoId, isPrivate, isExternal
            )
        } else {
            sourceFactory.isPrivate = isPrivate
            sourceFactory.isExternal = isExternal
        }
        // Removing the old list first keeps its pages from overwriting comments after the new list
        // emits.
        pagedComments?.let { comments.removeSource(it) }
        pagedComments = LivePagedListBuilder(sourceFactory, pagedListConfig).build()
        comments.addSource(pagedComments!!) { value: PagedList<Comment>? -> comments.value = value }
    }

    class ViewModelFactory(
        private val application: Application,
        private val repository: CargoApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and always builds this view model.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CargoCommentsFragmentViewModel(application, repository) as T
        }
    }

}
