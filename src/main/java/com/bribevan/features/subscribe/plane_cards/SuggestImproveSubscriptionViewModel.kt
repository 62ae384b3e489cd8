/*
 * Loads the user's subscription account and the available plans together, then lets the caller
 * subscribe to a plan or switch to another one. Results reach the UI through LiveData. Errors go
 * to the inherited errorMessage. Each request first stores itself in lastRequest, so that
 * retryLastRequest can run the same load or plan change again with the same arguments.
 */
package com.bribevan.features.subscribe.plane_cards

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.requests.subscriptions.SubscribeRequest
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import kotlinx.coroutines.async

class SuggestImproveSubscriptionViewModel(application: Application, val repository: SubscriptionApi) :
        BaseViewModel(application) {

    /**
     * Set to true only when both the account and the plans have loaded successfully.
     */
    val loaded = MutableLiveData<Boolean>()
    val changeResult = MutableLiveData<SubscribeChangeResponse>()
    /**
     * Fires when a subscribe or plan change succeeds and needs no payment step.
     */
    val doneEvent: MutableLiveData<Unit?> = MutableLiveData()

    var plans: SubscribePlansResponse? = null
    var account: SubscribeAccount? = null

    /**
     * Overwritten as each request starts, before its outcome is known.
     */
    private var lastRequest: LastRequest? = null

    init { loadPlans() }

    private fun loadPlans() {
        lastRequest = LastRequest.LoadPlans
        viewModelScopeWithProgress {
            // Both calls are started before either is awaited, so they run at the same time.
            val deferredAccount = async { repository.getSubscribeAccount() }
            val deferredPlans   = async { repository.getSubscriptionPlans()}
            val account = deferredAccount.await()
            val plans = deferredPlans.await()
            // If both fail, only the account's error is posted.
            if(account is Resource.Success && plans is Resource.Success) {
                this@SuggestImproveSubscriptionViewModel.plans = plans.value
                this@SuggestImproveSubscriptionViewModel.account = account.value
                loaded.value = true
            } else if (account is Resource.Failure) {
                errorMessage.postValue(account.exception)
            } else if (plans is Resource.Failure){
                errorMessage.postValue(plans.exception)
            }
        }
    }

    fun changePlan(selectedPlan: SubscribePlan, currentPlan: SubscribePlan?) {
        AppLogger.log2("changePlan: $selectedPlan")
        lastRequest = LastRequest.ChangePlan(selectedPlan, currentPlan)
        viewModelScopeWithProgress {
            val request = SubscribeRequest(selectedPlan.id)
            AppLogger.log2("SubscribeRequest: $request")
            // A null currentPlan means there is no existing subscription, so a new subscription is
            // created instead of changing one.
            val result  = if(currentPlan != null) repository.changeSubscription(request)
                          else repository.subscribe(request)

            if (result is Resource.Success) {
                val value = result.value
                // Only an explicit true goes to changeResult; false or null counts as done.
                if(value.redirectToPayment == true) {
                    changeResult.value = value
                } else {
                    doneEvent.value = Unit
                }
            }
            else if (result is Resource.Failure){
                errorMessage.postValue(result.exception)
            }
        }
    }

    fun retryLastRequest() {
        // Does nothing when no request has been made yet.
        when (val request = lastRequest) {
            is LastRequest.LoadPlans -> loadPlans()
            is LastRequest.ChangePlan -> changePlan(request.selectedPlan, request.currentPlan)
        }
    }

    // The most recent request, kept so that it can be retried
    private sealed class LastRequest {
        object LoadPlans : LastRequest()
        class ChangePlan(val selectedPlan: SubscribePlan, val currentPlan: SubscribePlan?) : LastRequest()
    }
}
