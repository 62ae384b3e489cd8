/*
 * Downloads the invoice HTML for one pay period as soon as the view model is built. A success goes
 * into the html stream and a failure into errorMessage. The activity observes both streams, calls
 * downloadResponse again to retry, and clears html once the page has loaded.
 */
package com.bribevan.features.subscribe.pay

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import okhttp3.ResponseBody

class PayByCardViewModel(
    application: Application,
    private val payPeriod: PayPeriod,
    private val repository: SubscriptionApi
) :
    BaseViewModel(application) {

    private val htmlContent = MutableLiveData<ResponseBody?>()

    class PayByCardViewModelFactory(
        private val application: Application,
        private val payPeriod: PayPeriod,
        private val repository: SubscriptionApi
    ) :
        ViewModelProvider.AndroidViewModelFactory(
            application
        ) {

        // Ignores modelClass and always builds a PayByCardViewModel, so the cast only holds when
        // that class is the one requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PayByCardViewModel(
                application,
                payPeriod,
                repository
            ) as T
        }
    }

    init {
        // Runs once per view model instance, so a configuration change that keeps the view model
        // does not download again.
        downloadResponse()
    }

    fun downloadResponse() {
        viewModelScopeWithProgress {
            when (val res = repository.downloadInvoice(payPeriod.code)) {
                is Resource.Success -> {
                    // The value is assigned directly, which LiveData allows only on the main
                    // thread, while the failure branch uses postValue.
                    htmlContent.value = res.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(res.exception)
                }
            }
        }
    }

    /**
     * Exposed as mutable so the activity's web client can reset it to null.
     */
    val html: MutableLiveData<ResponseBody?>
        get() = htmlContent
}
