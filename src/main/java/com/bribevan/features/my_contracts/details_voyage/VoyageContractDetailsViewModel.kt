/*
 * Loads one contract by its id and runs the voyage contract actions (cancel, extend, fix, reject,
 * reopen) through ContractApi for a details screen. Construction starts the download at once. The
 * loaded contract goes out through contract, each action's reply through messageResponse, and
 * failures through the inherited errorMessage. Every request first records itself in lastRequest,
 * so retryLastRequest can repeat the request started most recently with the same arguments.
 * Factory passes the contract id and repository in, since this ViewModel needs constructor
 * arguments.
 */
package com.bribevan.features.my_contracts.details_voyage

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.requests.ExtendTimeForContract
import com.bribevan.data.network.models.responses.MessageResponse

import app.base.BaseViewModel
import app.data.Resource
import app.repository.ContractApi

class VoyageContractDetailsViewModel(
  application: Application,
  private val contractId: String,
  private val repository: ContractApi
) : BaseViewModel(application) {

  /**
   * Set by each request before it is launched, so it names the request started last even while
   * that request is still running; it is null only until init runs.
   */
  private var lastRequest: LastRequest? = null
  private val contractData = MutableLiveData<Contract>()
  private val messageData = MutableLiveData<MessageResponse>()

  /**
   * Runs after the fields above are initialised, so contractData and lastRequest already exist
   * when the first download starts.
   */
  init {
    downloadContract()
  }

  val contract: MutableLiveData<Contract>
    get() = contractData

  val messageResponse: MutableLiveData<MessageResponse>
    get() = messageData

  private fun downloadContract() {
    lastRequest = LastRequest.Download
    viewModelScopeWithProgress {
      when (val result = repository.getContract(contractId)) {
        is Resource.Success -> contractData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun cancelContract() {
    lastRequest = LastRequest.Cancel
    viewModelScopeWithProgress {
      when (val result = repository.cancelVoyageContract(contractId)) {
        is Resource.Success -> messageData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun extendContract(time: Int) {
    // The time is kept so a retry sends the same amount: if extendContract(30) fails,
    // retryLastRequest calls extendContract(30) again.
    lastRequest = LastRequest.ExtendContract(time)
    viewModelScopeWithProgress {
      when (val result =
        repository.extendVoyageContract(contractId, ExtendTimeForContract(time))) {
        is Resource.Success -> messageData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun fixContract() {
    lastRequest = LastRequest.Fix
    viewModelScopeWithProgress {
      when (val result = repository.fixVoyageContract(contractId)) {
        is Resource.Success -> messageData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun rejectContract() {
    lastRequest = LastRequest.Reject
    viewModelScopeWithProgress {
      when (val result = repository.rejectVoyageContract(contractId)) {
        is Resource.Success -> messageData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun reopenContract() {
    lastRequest = LastRequest.Reopen
    viewModelScopeWithProgress {
      when (val result = repository.reopenVoyageContract(contractId)) {
        is Resource.Success -> messageData.value = result.value
        is Resource.Failure -> errorMessage.postValue(result.exception)
      }
    }
  }

  fun retryLastRequest() {
    // Copied into a local so the smart cast to ExtendContract can read time; a null value falls to
    // the else branch and nothing is sent.
    when (val last = lastRequest) {
      LastRequest.Download -> downloadContract()
      LastRequest.Cancel -> cancelContract()
      LastRequest.Reject -> rejectContract()
      LastRequest.Reopen -> reopenContract()
      LastRequest.Fix -> fixContract()
      is LastRequest.ExtendContract -> extendContract(last.time)
      else -> Unit
    }
  }

  // Remembers the last started request so that retryLastRequest can repeat it.
  private sealed class LastRequest {
    object Download : LastRequest()
    object Cancel : LastRequest()
    object Reject : LastRequest()
    object Reopen : LastRequest()
    object Fix : LastRequest()
    class ExtendContract(val time: Int) : LastRequest()
  }

  /**
   * Holds the constructor arguments until the provider asks for an instance.
   */
  class Factory(
    private val application: Application,
    private val contractId: String,
    private val repository: ContractApi
  ) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * modelClass is not checked; the unchecked cast assumes the provider asks for
     * VoyageContractDetailsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return VoyageContractDetailsViewModel(application, contractId, repository) as T
    }
  }
}
