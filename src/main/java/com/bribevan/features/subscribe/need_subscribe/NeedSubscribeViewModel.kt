/*
 * Creates a subscription invoice through SubscriptionApi inside viewModelScopeWithProgress. On
 * success the response goes to invoiceLiveData, and on failure the exception goes to errorMessage.
 * Each request is remembered so retryLastRequest can send the same one again.
 */
package com.bribevan.features.subscribe.need_subscribe

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.SubscriptionApi
import com.bribevan.data.network.models.subscribe_invoice.CreateInvoiceRequest
import com.bribevan.data.network.models.subscribe_invoice.InvoiceResponse

class NeedSubscribeViewModel(application: Application,
                             private val repository: SubscriptionApi) : BaseViewModel(application) {
    private var lastRequest: LastRequest? = null
    val invoiceLiveData = MutableLiveData<InvoiceResponse>()


    fun createInvoice(request: CreateInvoiceRequest) {
        // Stored before the call starts, so a failed request can still be retried.
        lastRequest = LastRequest.CreateInvoice(request)
        viewModelScopeWithProgress {
            val response = repository.createInvoice(request)
            when (response) {
                is Resource.Success -> invoiceLiveData.value = response.value
                is Resource.Failure -> errorMessage.postValue(response.exception)
            }
        }
    }

    fun retryLastRequest() {
        // If no request has been made yet, lastRequest is null and nothing happens.
        when (lastRequest) {
            is LastRequest.CreateInvoice -> createInvoice((lastRequest as LastRequest.CreateInvoice).request)
        }
    }


    private sealed class LastRequest {
        class CreateInvoice(val request: CreateInvoiceRequest) : LastRequest()
    }
}
