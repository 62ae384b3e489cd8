/*
 * Looks up shipper, receiver and agent users by email through the bill-of-lading repository and
 * exposes each result, loading flag and failure as LiveData. Every fetch goes through
 * launchWithProgress, which raises its role's progress flag, clears that role's error, runs the
 * request, then lowers progress. The three private error slots feed one merged errors stream. Each
 * failure there is paired with an EmailRequest naming the role and email, so retryRequest can
 * replay that exact lookup.
 */
package com.bribevan.features.bill_of_lading.create.viewmodel

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi

import com.bribevan.data.network.models.bill_of_lading.UserResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddParticipantsViewModel(application: Application, private val repository: BillOfLadingApi) :
    BaseViewModel(application) {

    val shipperLiveData = MutableLiveData<UserResponse>()
    val receiverLiveData = MutableLiveData<UserResponse>()
    val agentLiveData = MutableLiveData<UserResponse>()

    val shipperProgress = MutableLiveData<Boolean>()
    val receiverProgress = MutableLiveData<Boolean>()
    val agentProgress = MutableLiveData<Boolean>()

    // Unified errors stream with identity of failed request
    val errors = MediatorLiveData<Pair<Throwable, EmailRequest>?>()
    private val shipperError = MutableLiveData<Pair<Throwable, EmailRequest>?>()
    private val receiverError = MutableLiveData<Pair<Throwable, EmailRequest>?>()
    private val agentError = MutableLiveData<Pair<Throwable, EmailRequest>?>()

    init {
        // A new error is published as is. When a slot is cleared to null, errors falls back to
        // another role's pending error, checking shipper, then receiver, then agent. This keeps
        // one role's retry from hiding another's failure, and errors becomes null only when all
        // three slots are empty.
        val errorObserver = Observer<Pair<Throwable, EmailRequest>?> { error ->
            if (error != null) {
                errors.value = error
            } else {
                errors.value = shipperError.value ?: receiverError.value ?: agentError.value
            }
        }
        errors.addSource(shipperError, errorObserver)
        errors.addSource(receiverError, errorObserver)
        errors.addSource(agentError, errorObserver)
    }

    /**
     * Tags a failed lookup with its role and email so that retryRequest can call the matching
     * fetch.
     */
    sealed class EmailRequest(val email: String) {
        class ShipperRequest(email: String) : EmailRequest(email)
        class ReceiverRequest(email: String) : EmailRequest(email)
        class AgentRequest(email: String) : EmailRequest(email)
    }

    fun fetchAgentByEmail(email: String) {
        launchWithProgress(agentError, agentProgress) {
            val result = repository.getBillOfLadingUser(email)
            // A Success fills only agentLiveData. A Failure stores the exception with an
            // AgentRequest so the lookup can be retried.
            if (result is Resource.Success) agentLiveData.value = result.value
            else if (result is Resource.Failure) agentError.value =
                result.exception to EmailRequest.AgentRequest(email)
        }
    }

    fun fetchReceiverByEmail(email: String) {
        launchWithProgress(receiverError, receiverProgress) {
            val result = repository.getBillOfLadingUser(email)
            // This follows the agent lookup, writing to the receiver's result and error slots.
            if (result is Resource.Success) receiverLiveData.value = result.value
            else if (result is Resource.Failure) receiverError.value =
                result.exception to EmailRequest.ReceiverRequest(email)

        }
    }

    fun fetchShipperByEmail(email: String) {
        launchWithProgress(shipperError, shipperProgress) {
            val result = repository.getBillOfLadingUser(email)
            // This follows the agent lookup, writing to the shipper's result and error slots.
            if (result is Resource.Success) shipperLiveData.value = result.value
            else if (result is Resource.Failure) shipperError.value =
                result.exception to EmailRequest.ShipperRequest(email)

        }
    }

    fun launchWithProgress(
        errorLiveData: MutableLiveData<Pair<Throwable, EmailRequest>?>,
        progressLiveData: MutableLiveData<Boolean>,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // viewModelScope runs on the main dispatcher, so block may assign LiveData.value directly,
        // and the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            progressLiveData.value = true
            // Clearing this role's stale error lets the merged stream fall back to other roles'
            // errors, or to null, while the request runs.
            errorLiveData.value = null
            block()
            progressLiveData.value = false
        }
    }

    /**
     * Expects an EmailRequest taken from errors and resends the same role's lookup with the
     * recorded email.
     */
    fun retryRequest(lastRequest: EmailRequest) {
        when (lastRequest) {
            is EmailRequest.ShipperRequest -> fetchShipperByEmail(lastRequest.email)
            is EmailRequest.ReceiverRequest -> fetchReceiverByEmail(lastRequest.email)
            is EmailRequest.AgentRequest -> fetchAgentByEmail(lastRequest.email)
        }
    }

}
