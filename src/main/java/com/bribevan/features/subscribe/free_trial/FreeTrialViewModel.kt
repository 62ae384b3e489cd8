/*
 * getTrial calls the repository's cancelSubscription inside the base class's progress scope and
 * reports success through trialSuccess or the exception through errorMessage. It records
 * RequestTrial in lastRequest first, so retryLastRequest, which the activity's error snackbar
 * triggers, repeats the same call. Before any getTrial call, a retry does nothing.
 */
package com.bribevan.features.subscribe.free_trial

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.SubscriptionApi

class FreeTrialViewModel(
    application: Application,
    private val repository: SubscriptionApi
) : BaseViewModel(application) {

    private var lastRequest: LastRequest? = null

    val trialSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getTrial(){
        lastRequest = LastRequest.RequestTrial
        viewModelScopeWithProgress {
            val result = repository.cancelSubscription()
            when(result){
                is Resource.Success -> {
                    trialSuccess.value = true
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun retryLastRequest(){
        when(lastRequest){
            is LastRequest.RequestTrial ->{
                with(lastRequest as LastRequest.RequestTrial) {
                    getTrial()
                }
            }
        }
    }

    private sealed class LastRequest {
        /**
         * An object is enough because a trial request has no arguments to replay.
         */
        object RequestTrial : LastRequest()
    }
}
