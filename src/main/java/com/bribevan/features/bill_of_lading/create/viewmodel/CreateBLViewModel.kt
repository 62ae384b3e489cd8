/*
 * Submits a create-bill-of-lading request through the repository. The response is published in
 * createResult and failures go through the inherited errorMessage. Each call records the request
 * and its kind so retryLastRequest can resend it.
 */
package com.bribevan.features.bill_of_lading.create.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi

import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse

class CreateBLViewModel(application: Application, private val repository: BillOfLadingApi) :
    BaseViewModel(application) {
    private var requestType: RequestType? = null
    private var lastRequest: CreateBillOfLadingRequest? = null
    private enum class RequestType { CREATE_BL }

    val createResult = MutableLiveData<MessageWithIdResponse>()

    fun createBL(createBillOfLadingRequest: CreateBillOfLadingRequest) {
        requestType = RequestType.CREATE_BL
        lastRequest = createBillOfLadingRequest
        viewModelScopeWithProgress {
            val result = repository.createBillOfLading(createBillOfLadingRequest)
            if (result is Resource.Success) createResult.value = result.value
            else if (result is Resource.Failure) errorMessage.postValue(result.exception)
        }
    }

    fun retryLastRequest() {
        when (requestType) {
            // createBL sets lastRequest together with requestType, so lastRequest is non-null
            // whenever this branch runs. While requestType is still null, retryLastRequest does
            // nothing.
            RequestType.CREATE_BL -> createBL(lastRequest!!)
        }
    }
}
