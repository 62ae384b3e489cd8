/*
 * Submits an unsubscribe survey and calls the repository's deleteAccount at the same time, then
 * reports the combined outcome through subscribeSuccess or the base class's errorMessage. Each
 * call stores its answer and comment in lastRequest first, so retryLastRequest can replay the same
 * pair after an error.
 */
package com.bribevan.features.subscribe.cancel_subscription

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.Session
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.requests.subscriptions.UnsubscribeSurveyRequest
import kotlinx.coroutines.async

class CancelSubscriptionViewModel(
    application: Application,
    val repository: SubscriptionApi,
    val session: Session
) : BaseViewModel(application) {

    /**
     * Null until the first call; while null, retryLastRequest does nothing.
     */
    private var lastRequest: LastRequest? = null

    val subscribeSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun cancelSubscriptionAndSendSurvey(answerText: String, comment: String){

        lastRequest = LastRequest.CancelSubscriptionAndSendSurvey(answerText,comment)

        viewModelScopeWithProgress {
            // Both requests run concurrently; the survey's failure is reported first
            val deferredSurvey = async { repository.submitUnsubscribeSurvey(UnsubscribeSurveyRequest(session.id!!, answerText,comment)) }
            val deferredSubscribeCancel = async { repository.deleteAccount() }
            // Both results are awaited before branching, so nothing is reported until both
            // requests have finished.
            val cancelSurveyResult = deferredSurvey.await()
            val cancelSubscriptionResult = deferredSubscribeCancel.await()

            // When both requests fail, only the survey's exception is posted, because that branch
            // is checked first.
            when{
                cancelSurveyResult is Resource.Success && cancelSubscriptionResult is Resource.Success -> {
                    subscribeSuccess.value = true
                }
                cancelSurveyResult is Resource.Failure -> {
                    errorMessage.postValue(cancelSurveyResult.exception)
                }
                cancelSubscriptionResult is Resource.Failure -> {
                    errorMessage.postValue(cancelSubscriptionResult.exception)
                }
            }

        }
    }

    fun retryLastRequest(){
        when(lastRequest){
            is LastRequest.CancelSubscriptionAndSendSurvey ->{
                with(lastRequest as LastRequest.CancelSubscriptionAndSendSurvey) {
                    cancelSubscriptionAndSendSurvey(answerText,comment)
                }
            }
        }
    }

    private sealed class LastRequest {
        class CancelSubscriptionAndSendSurvey(val answerText: String, val comment: String) : LastRequest()
    }

}
