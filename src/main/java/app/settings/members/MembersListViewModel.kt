/*
 * Runs the approve and remove member requests for one company against BankAccountApi and reports
 * the results to the fragment. Each request is wrapped in viewModelScopeWithProgress. A success
 * fills the MemberAction's response and publishes it on actionResult, and a failure posts the
 * exception to errorMessage.
 */
package app.settings.members

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BankAccountApi

class MembersListViewModel(
    application: Application,
    private val companyId: String,
    private val repository: BankAccountApi
) : BaseViewModel(application) {

    /**
     * Set to the most recent request before it starts, whether or not that request later succeeds.
     */
    private var lastAction: MemberAction? = null

    val actionResult = MutableLiveData<MemberAction>()

    /**
     * Approving calls activateBankAccount and marks the action with true; disapproveMember mirrors
     * this with deleteBankAccount and false.
     */
    fun approveMember(memberId: String, position: Int) {
        val action = MemberAction(memberId, position, true)
        lastAction = action
        viewModelScopeWithProgress {
            when (val result = repository.activateBankAccount(companyId, memberId)) {
                is Resource.Success -> {
                    action.response = result.value
                    actionResult.value = action
                }
                is Resource.Failure ->
                    errorMessage.postValue(result.exception)
            }
        }
    }

    fun disapproveMember(memberId: String, position: Int) {
        val action = MemberAction(memberId, position, false)
        lastAction = action
        viewModelScopeWithProgress {
            when (val result = repository.deleteBankAccount(companyId, memberId)) {
                is Resource.Success -> {
                    action.response = result.value
                    actionResult.value = action
                }
                is Resource.Failure ->
                    errorMessage.postValue(result.exception)
            }
        }
    }

    class Factory(
        private val application: Application,
        private val companyId: String,
        private val repository: BankAccountApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        @Suppress("UNCHECKED_CAST", "NewApi")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MembersListViewModel(
                application,
                companyId,
                repository
            ) as T
        }
    }
}
