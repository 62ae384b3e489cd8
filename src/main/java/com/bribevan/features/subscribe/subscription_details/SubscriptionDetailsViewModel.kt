/*
 * Loads the subscription account, invoices and plans together for the screen, and changes the
 * default payment method. Each public request first records itself in lastRequest so
 * retryLastRequest can replay it. It then runs inside viewModelScopeWithProgress and reports
 * through dataLoaded, paymentMethodUpdated or the inherited errorMessage. Construction starts the
 * first download and registers a local broadcast receiver that reloads on a profile-update socket
 * event. onCleared unregisters that receiver.
 */
package com.bribevan.features.subscribe.subscription_details

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.requests.subscriptions.SetPaymentMethodRequest
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeInvoice
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import kotlinx.coroutines.async

class SubscriptionDetailsViewModel(
    application: Application,
    private val broadcastManager: LocalBroadcastManager,
    val repository: SubscriptionApi
): BaseViewModel(application) {

    /**
     * These three are set together, and only when all three requests succeed, so a failed reload
     * leaves the previous values in place.
     */
    var subscribeAccount: SubscribeAccount? = null
    var invoices: List<SubscribeInvoice>? = null
    var plans: SubscribePlansResponse? = null

    /**
     * Holds the most recent request for retryLastRequest to replay; it stays null until the first
     * request is made.
     */
    private var lastRequest: LastRequest? = null
    val dataLoaded = MutableLiveData<Boolean>()
    val paymentMethodUpdated = MutableLiveData<Unit>()

    // Reloads the details whenever the socket reports a profile update
    private val updateReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // Any other event name, or a missing extra, matches no branch and is ignored.
            when (intent.getStringExtra("SOCKET_EVENT")){
                "user:updateProfile" -> downloadSubscribeDetailsData()
            }
        }

    }

    init {
        downloadSubscribeDetailsData()
        broadcastManager.registerReceiver(updateReceiver, IntentFilter("ACTION_SOCKET_EVENT"))
    }

    fun downloadSubscribeDetailsData(){

        lastRequest = LastRequest.DownloadDetails

        viewModelScopeWithProgress{
            // The three calls start concurrently, and the awaits below wait for all of them before
            // any result is checked.
            val subscribeAccountDeferred = async { repository.getSubscribeAccount() }
            val invoicesDeferred = async { repository.getSubscribeInvoices() }
            val plansDeferred = async { repository.getSubscriptionPlans() }

            val subscribeAccountResult = subscribeAccountDeferred.await()
            val invoicesResult = invoicesDeferred.await()
            val plansResult = plansDeferred.await()

            // On partial failure, only the first failure in account, invoices, plans order is
            // posted, so one failed load yields one error message.
            if (subscribeAccountResult is Resource.Success && invoicesResult is Resource.Success && plansResult is Resource.Success){
                subscribeAccount = subscribeAccountResult.value
                invoices = invoicesResult.value
                plans = plansResult.value
                dataLoaded.value = true
            } else if (subscribeAccountResult is Resource.Failure){
                errorMessage.postValue(subscribeAccountResult.exception)
            } else if (invoicesResult is Resource.Failure){
                errorMessage.postValue(invoicesResult.exception)
            } else if (plansResult is Resource.Failure){
                errorMessage.postValue(plansResult.exception)
            }

        }

    }

    fun setDefaultPaymentMethod(paymentMethodId: String){

        // This is recorded before the call, so a retry after a failure resends the same payment
        // method id.
        lastRequest = LastRequest.SetDefaultPaymentMethod(paymentMethodId)

        viewModelScopeWithProgress {
            val reqBody = SetPaymentMethodRequest(paymentMethodId)
            val subscribeAccountResult = repository.setPaymentMethod(reqBody)
            if (subscribeAccountResult is Resource.Success){
                paymentMethodUpdated.value = Unit
            } else if (subscribeAccountResult is Resource.Failure){
                errorMessage.postValue(subscribeAccountResult.exception)
            }
        }
    }

    override fun onCleared() {
        // This balances the registration in init, so socket events stop triggering reloads once
        // the view model is cleared.
        broadcastManager.unregisterReceiver(updateReceiver)
        super.onCleared()
    }

    fun retryLastRequest(){
        when (val lastRequest = lastRequest) {
            LastRequest.DownloadDetails -> downloadSubscribeDetailsData()
            is LastRequest.SetDefaultPaymentMethod -> setDefaultPaymentMethod(lastRequest.paymentMethodId)
            // Nothing has been requested yet, so there is nothing to retry.
            null -> {}
        }
    }

    /**
     * Being sealed lets the when in retryLastRequest cover every case without an else branch.
     */
    private sealed class LastRequest{

        object DownloadDetails : LastRequest()
        class SetDefaultPaymentMethod(val paymentMethodId: String) : LastRequest()

    }

}
