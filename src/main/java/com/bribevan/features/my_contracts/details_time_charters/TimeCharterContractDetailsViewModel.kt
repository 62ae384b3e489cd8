/*
 * Loads one time-charter contract by its id and runs the actions a user can take on it: cancel,
 * extend, fix, reject and reopen. Each action records itself in lastRequest and then calls the
 * matching ContractApi method inside viewModelScopeWithProgress. A loaded contract goes to
 * contractData, an action's reply goes to messageResult, and any failure goes to the inherited
 * errorMessage. retryLastRequest reads lastRequest to repeat whichever call was started most
 * recently.
 */
package com.bribevan.features.my_contracts.details_time_charters

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.ContractApi
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.responses.MessageResponse

class TimeCharterContractDetailsViewModel constructor(
    application: Application,
    private val contractId: String,
    private val repository: ContractApi,
) : BaseViewModel(application) {

    // Last started request, repeated by retryLastRequest()
    private var lastRequest: LastRequest? = null

    /**
     * Holds the contract fetched by downloadContract; it is set only when the fetch succeeds.
     */
    val contractData = MutableLiveData<TimeCharterContract>()

    /**
     * Shared by all five actions, so an observer cannot tell which action produced a given
     * message.
     */
    val messageResult = MutableLiveData<MessageResponse>()


    /**
     * The fetch starts as soon as the view model is built, so lastRequest is already set before
     * any caller can use retryLastRequest.
     */
    init {
        downloadContract()
    }

    private fun downloadContract() {
        // The request is recorded before it runs, so a retry repeats it whether it failed or is
        // still in flight.
        lastRequest = LastRequest.DownloadContract
        viewModelScopeWithProgress {
            val result = repository.getTimeCharterContract(contractId)
            when (result) {
                is Resource.Success -> contractData.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun cancelContract() {
        lastRequest = LastRequest.CancelContract
        viewModelScopeWithProgress {
            val result = repository.cancelTimeContract(contractId)
            when (result) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * Sends time as the extension and keeps it in lastRequest. For example, extendContract(7)
     * followed by retryLastRequest() sends 7 again.
     */
    fun extendContract(time: Int) {
        lastRequest = LastRequest.ExtendContract(time)
        viewModelScopeWithProgress {
            val contract = ExtendTimeForContract(time)
            val result = repository.extendTimeContract(contractId, contract)
            when (result) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun fixContract() {
        lastRequest = LastRequest.FixContract
        viewModelScopeWithProgress {
            val result = repository.fixTimeContract(contractId)
            when (result) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun rejectContract() {
        lastRequest = LastRequest.RejectContract
        viewModelScopeWithProgress {
            val result = repository.rejectTimeContract(contractId)
            when (result) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun reopenContract() {
        lastRequest = LastRequest.ReopenContract
        viewModelScopeWithProgress {
            val result = repository.reopenTimeContract(contractId)
            when (result) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * Repeats the recorded call, and that call records itself again, so retrying any number of
     * times keeps the same target.
     */
    fun retryLastRequest() {
        when (val request = lastRequest) {
            is LastRequest.CancelContract -> cancelContract()
            is LastRequest.DownloadContract -> downloadContract()
            is LastRequest.ExtendContract -> extendContract(request.days)
            is LastRequest.FixContract -> fixContract()
            is LastRequest.RejectContract -> rejectContract()
            is LastRequest.ReopenContract -> reopenContract()
            else -> {}
        }
    }

    /**
     * Holds one case per public action plus the initial download. ExtendContract is the only case
     * that carries a value.
     */
    private sealed class LastRequest {
        object DownloadContract: LastRequest()
        object CancelContract: LastRequest()
        object FixContract : LastRequest()
        class ExtendContract(val days: Int): LastRequest()
        object RejectContract: LastRequest()
        object ReopenContract: LastRequest()
    }

    /**
     * Always builds this view model from the arguments it stores, whatever modelClass asks for.
     */
    class TimeCharterContractDetailsViewModelFactory(
        private val application: Application,
        private val contractId: String,
        private val repository: ContractApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimeCharterContractDetailsViewModel(application, contractId, repository) as T
        }
    }
}
