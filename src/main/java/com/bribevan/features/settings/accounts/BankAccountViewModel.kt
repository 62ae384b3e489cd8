/*
 * Runs add, update and deactivate calls for one company's bank accounts through the repository,
 * each inside viewModelScopeWithProgress. Each success goes to its own LiveData, and each
 * failure's exception is posted to the inherited errorMessage. Resource results that are neither
 * Success nor Failure are ignored.
 */
package com.bribevan.features.settings.accounts

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BankAccountApi
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.data.network.models.responses.authorization.MessageWithIdResponse

class BankAccountViewModel(
    application: Application,
    private val companyId: String,
    private val repository: BankAccountApi
) : BaseViewModel(application) {

    /**
     * Each field holds the latest successful response for its operation; a failure leaves it
     * unchanged.
     */
    val addResult = MutableLiveData<MessageWithIdResponse>()
    val updateResult = MutableLiveData<MessageResponse>()
    val deleteResult = MutableLiveData<MessageResponse?>()

    /**
     * Ignores modelClass and always builds a BankAccountViewModel with the given company id and
     * repository, so it fits only this class.
     */
    class BankAccountViewModelFactory(
        private val application: Application,
        private val companyId: String,
        private val repository: BankAccountApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return BankAccountViewModel(application, companyId, repository) as T
        }
    }

    fun addAccount(bankAccount: BankAccountResponse) {
        viewModelScopeWithProgress {
            when (val result = repository.addBankAccount(companyId, bankAccount)) {
                is Resource.Success -> {
                    // Assigning value directly is valid only on the main thread, unlike the
                    // postValue used for errors, which works from any thread.
                    addResult.value = result.value
                }

                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
                else -> {}
            }
        }
    }

    fun deleteAccount(bankAccount: BankAccountResponse) {
        viewModelScopeWithProgress {
            // Needs an account with a non-null id, since the !! throws before any request is made.
            // The deactivation result type allows null.
            when (val result = repository.deactivateBankAccount(companyId, bankAccount.id!!)) {
                is Resource.Success -> {
                    deleteResult.value = result.value
                }

                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
                else -> {}
            }
        }
    }

    fun updateAccount(bankAccount: BankAccountResponse) {
        viewModelScopeWithProgress {
            // The id goes separately from the body, and a null id throws before any request is
            // made.
            when (val result =
                repository.updateBankAccount(companyId, bankAccount.id!!, bankAccount)) {
                is Resource.Success -> {
                    updateResult.value = result.value
                }

                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
                else -> {}
            }
        }
    }
}
