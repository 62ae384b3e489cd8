/*
 * Loads the subscription account and the plan list in parallel, then works out which plan the
 * account is on and signals readiness through loaded. changePlan sends either a subscribe or a
 * change request, depending on whether a current plan was found. It then either passes a
 * payment-redirect response to changeResponse or reloads the plans. Each of the two operations
 * records itself in lastRequest so that retryLastRequest can repeat the most recent one.
 * Construction starts the first download at once.
 */
package com.bribevan.features.subscribe.subscription

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.bribevan.data.network.models.requests.subscriptions.SubscribeRequest
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import app.base.BaseViewModel
import app.cargo.freight.SubscriptionPlans
import app.common.AppLogger
import app.common.ModelMapper
import app.data.Resource
import app.repository.SubscriptionApi
import app.util.PriceFormatter
import kotlinx.coroutines.async

class ChooseSubscriptionPlanViewModel(application: Application, val repository: SubscriptionApi) : BaseViewModel(application) {
    /**
     * Remembers which operation ran last, with its argument, so a retry can replay it exactly.
     */
    private sealed class LastRequest {
        object DownloadPlans : LastRequest()
        class ChangePlan(val selectedPlan: SubscribePlan) : LastRequest()
    }

    private var plans: SubscribePlansResponse? = null
    private var lastRequest: LastRequest? = null

    val loaded = MutableLiveData<Boolean>()
    val changeResponse = MutableLiveData<SubscribeChangeResponse>()

    var analytics: SubscriptionPlans? = null
    var account: SubscribeAccount? = null
    var currentPlan: SubscribePlan? = null
    var planType: SubscriptionPlan? = null
    var pendingPlan: SubscribePlan? = null

    init {
        downloadSubscribePlans()
    }

    fun changePlan(selectedPlan: SubscribePlan) {
        AppLogger.logDebug("changePlan: $selectedPlan")
        lastRequest = LastRequest.ChangePlan(selectedPlan)
        viewModelScopeWithProgress {
            val request = SubscribeRequest(selectedPlan.id)
            AppLogger.logDebug("SubscribeRequest: $request")
            // A null currentPlan means no matching plan was found or nothing has loaded yet, so
            // the account is treated as new and subscribe is called instead of changeSubscription.
            val result = if (currentPlan != null) repository.changeSubscription(request) else repository.subscribe(request)
            when (result) {
                is Resource.Success -> {
                    val response = result.value
                    // On this branch the plan list is not reloaded; observers of changeResponse
                    // receive the response instead.
                    if (response.redirectToPayment) {
                        changeResponse.value = response
                    } else {
                        Toast.makeText(getApplication<Application>(), "Plan changed to: ${selectedPlan.name}", Toast.LENGTH_SHORT).show()
                        // Reloading recomputes currentPlan and planType, so later calls to
                        // changePlan take the changeSubscription path.
                        downloadSubscribePlans()
                    }
                }
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun downloadSubscribePlans() {
        lastRequest = LastRequest.DownloadPlans
        viewModelScopeWithProgress {
            // Both calls start before either is awaited, so they run concurrently inside the same
            // scope.
            val deferredAccount = async { repository.getSubscribeAccount() }
            val deferredPlans = async { repository.getSubscriptionPlans() }
            val subscribeAccountResult = deferredAccount.await()
            val subscriptionPlansResult = deferredPlans.await()
            // State is updated only when both succeed; if both fail, only the account error is
            // posted.
            if (subscribeAccountResult is Resource.Success && subscriptionPlansResult is Resource.Success) {
                plans = subscriptionPlansResult.value
                account = subscribeAccountResult.value
                analytics = ModelMapper.toSubscriptionPlans(subscriptionPlansResult.value)
                // The non-null assertions hold because plans and account were assigned on the two
                // lines above.
                currentPlan = PriceFormatter.findMatchingPlan(plans!!, account!!)
                // If no plan matched, currentPlan is null, findByProducts receives null and
                // planType becomes Free.
                planType = SubscriptionPlan.findByProducts(currentPlan?.products)
                loaded.value = true
            } else if (subscribeAccountResult is Resource.Failure) errorMessage.postValue(subscribeAccountResult.exception)
            else if (subscriptionPlansResult is Resource.Failure) errorMessage.postValue(subscriptionPlansResult.exception)
        }
    }

    /**
     * While lastRequest is still null, no branch matches and nothing happens.
     */
    fun retryLastRequest() {
        when (val loadRequest = lastRequest) {
            is LastRequest.DownloadPlans -> downloadSubscribePlans()
            is LastRequest.ChangePlan -> changePlan(loadRequest.selectedPlan)
        }
    }
}
