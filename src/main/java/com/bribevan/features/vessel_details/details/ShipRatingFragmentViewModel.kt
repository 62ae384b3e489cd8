/*
 * Backs a vessel rating screen by sending ratings and comments through VesselRepository on the IO
 * dispatcher and publishing each result into LiveData that the fragment observes, while failures
 * go to the inherited errorMessage. Comments are read as a paged list built from
 * CommentsSourceFactory and relayed through one MediatorLiveData, so observers keep the same
 * LiveData even when loadComments rebuilds the list. Each send first stores its arguments as the
 * last request, so retryLastRequest can replay it. The ErrorCallback overrides let the source
 * factory, which is given this view model, report loading state and errors.
 */
package com.bribevan.features.vessel_details.details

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
import app.repository.VesselRepository
import app.vessel.comments.CommentsDataSourceFactory as CommentsSourceFactory
import com.bribevan.data.network.models.vessel.Comment
import com.bribevan.data.network.models.vessel.CommentRequest
import com.bribevan.data.network.models.vessel.CommentSent
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShipRatingFragmentViewModel(application: Application, private val repository: VesselRepository) :
    BaseViewModel(application), ErrorCallback {


    private val ratingResult = MutableLiveData<Rating>()
    private val commentSent = MutableLiveData<CommentSent>()

    /**
     * The one LiveData handed to observers; each rebuilt pagedList is attached to it as a source.
     */
    private val pagedListLiveData = MediatorLiveData<PagedList<Comment>>()
    /**
     * Null until the first loadComments call, and loadComments uses that to decide whether
     * sourceFactory still has to be created.
     */
    private var pagedList: LiveData<PagedList<Comment>>? = null
    /**
     * Reading it before the first loadComments call, for example through getLoadedCount, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sourceFactory: CommentsSourceFactory
    /**
     * Pages of 30 comments, with a first load of 30 too; without placeholders the list holds only
     * loaded items.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(30)
        .setInitialLoadSizeHint(30)
        .setEnablePlaceholders(false)
        .build()

    /**
     * Null until the first send, and retryLastRequest does nothing while it is null.
     */
    private var lastRequest: LastRequest? = null

    fun addComment(vesselId: String, isPrivate: Boolean, text: String) {
        // Recorded before the launch, so a request that fails can still be retried.
        lastRequest = LastRequest.AddComment(vesselId, isPrivate, text)

        viewModelScope.launch(Dispatchers.IO) {

            val request = CommentRequest(vesselId, VESSEL, isPrivate, text)
            val result = repository.addComment(request)

            viewModelScopeWithProgress(Dispatchers.Main) {
                when (result) {
                    is Resource.Success -> {
                        commentSent.value = result.value
                    }

                    is Resource.Failure -> {
                        errorMessage.postValue(result.exception)
                    }
                    else -> {}
                }
            }
        }
    }

    fun loadComments(vesselId: String, withPrivate: Boolean, withBlurred: Boolean) {
        // Clears any earlier error before the list is rebuilt.
        errorMessage.value = null

        // Only the first call sets the vessel id; later calls change just the two filter flags and
        // keep the vessel id from the first call.
        if (pagedList == null) {
            sourceFactory =
                CommentsSourceFactory(this, repository, vesselId, withPrivate, withBlurred)
        } else {
            sourceFactory.withPrivate = withPrivate
            sourceFactory.withBlurred = withBlurred
        }

        // Detaches the old list first, so it can no longer publish into pagedListLiveData.
        pagedList?.let { pagedListLiveData.removeSource(it) }
        // A fresh builder gives a new list that loads from the first page with the current flags.
        pagedList = LivePagedListBuilder(
            sourceFactory, pagedListConfig
        ).build().also {
            pagedListLiveData.addSource(it, this::publishPagedList)
        }
    }

    private fun publishPagedList(result: PagedList<Comment>?) {
        pagedListLiveData.value = result
    }


    fun getCommentSent(): MutableLiveData<CommentSent> {
        return commentSent
    }

    fun getPagedList(): MediatorLiveData<PagedList<Comment>> {
        return pagedListLiveData
    }

    override fun setLoading(isLoading: Boolean) {
        showProgress.postValue(isLoading)
    }

    override fun onError(throwable: Throwable?) {
        errorMessage.postValue(throwable)
    }

    /**
     * Delegates to the factory and therefore needs loadComments to have run.
     */
    fun getLoadedCount(): Int = sourceFactory.loadedCount

    fun getRating(): MutableLiveData<Rating> {
        return ratingResult
    }

    fun sendRating(vesselId: String, technicalCondition: Float, operationResponse: Float) {
        lastRequest = LastRequest.SendRating(vesselId, technicalCondition, operationResponse)

        viewModelScope.launch(Dispatchers.IO) {
            // Both scores are divided by 5 before sending, so 4.0 becomes 0.8 and 5.0 becomes 1.0.
            val technicalConditionScore = technicalCondition / 5.0F
            val operationResponseScore = operationResponse / 5.0F
            // The operation response score is passed before the technical condition score.
            val request =
                RatingRequest(vesselId, operationResponseScore, technicalConditionScore, VESSEL)
            val result = repository.addRating(request)

            viewModelScopeWithProgress(Dispatchers.Main) {
                when (result) {
                    is Resource.Success -> {
                        ratingResult.value = result.value
                    }
                    is Resource.Failure -> {
                        errorMessage.postValue(result.exception)
                    }
                    else -> {}
                }
            }
        }
    }

    fun retryLastRequest() {
        // Replays the stored arguments; the call then records an equal new LastRequest, so
        // repeated retries keep working.
        when (val request = lastRequest) {
            is LastRequest.SendRating -> {
                sendRating(
                    request.vesselId,
                    request.technicalCondition,
                    request.operationResponse
                )
            }
            is LastRequest.AddComment -> {
                addComment(
                    request.vesselId,
                    request.isPrivate,
                    request.text
                )
            }
        }
    }

    /**
     * Ignores modelClass and always builds this view model with the given repository.
     */
    class ViewModelFactory(
        private val application: Application,
        private val repository: VesselRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ShipRatingFragmentViewModel(application, repository) as T
        }
    }

    companion object {
        /**
         * The type string sent with both comment and rating requests.
         */
        private const val VESSEL = "vessel"
    }

    /**
     * Holds the arguments of the most recent send, so retryLastRequest can call the same method
     * again.
     */
    private sealed class LastRequest {
        class SendRating(
            val vesselId: String, val technicalCondition: Float, val operationResponse: Float
        ) : LastRequest()

        class AddComment(
            val vesselId: String, val isPrivate: Boolean, val text: String
        ) : LastRequest()
    }
}
