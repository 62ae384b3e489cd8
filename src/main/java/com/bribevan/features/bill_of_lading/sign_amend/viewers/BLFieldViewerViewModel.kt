/*
 * Holds the state for viewing one bill-of-lading field and sends a comment or a signature for it
 * through the repository. Results go to commentResult or signResult, and failures go to
 * errorMessage. Callers must set selectedField, and call updateMutableField before commenting,
 * because the requests read both with !!. Each request records itself so that retryLastRequest can
 * resend it.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.ChangeField
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.SignItem
import com.bribevan.data.network.models.bill_of_lading.requests.ChangeFieldRequest
import com.bribevan.data.network.models.bill_of_lading.requests.SignFieldRequest
import com.bribevan.data.network.models.responses.MessageResponse

class BLFieldViewerViewModel(
    application: Application,
    val billOfLadingId: String,
    val fieldType: String,
    private val repository: BillOfLadingApi
) : BaseViewModel(application) {
    /**
     * Records which kind of request came last, so that retryLastRequest knows which method to call
     * again.
     */
    private enum class PendingAction { ADD_COMMENT, SIGN_FIELD }

    var selectedField: BillOfLadingDetails.Field? = null
    var signItem: SignItem? = null
    var editable = false
    var mutableField: MutableField<*, *>? = null
        private set
    var selectedValue: String? = null

    // Remembers the last request so that it can be retried
    private var lastAction: PendingAction? = null
    /**
     * This is only used by comment retries. Signing needs no stored input.
     */
    private var lastComment: String? = null

    val commentResult = MutableLiveData<MessageResponse>()

    fun updateMutableField(mutableField: MutableField<*, *>) {
        this.mutableField = mutableField
    }

    fun addComment(comment: String) {
        lastAction = PendingAction.ADD_COMMENT
        lastComment = comment
        // The field version comes from mutableField. If a !! here throws, the retry state set
        // above still points at this comment.
        val request = ChangeFieldRequest(selectedField!!.name, mutableField!!.version, comment = comment)
        viewModelScopeWithProgress {
            when (val result = repository.changeField(billOfLadingId, request)) {
                is Resource.Success -> commentResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * This reads straight from the current mutableField, so it throws until updateMutableField has
     * been called.
     */
    val fieldChanges: ArrayList<ChangeField>?
        get() = mutableField!!.changes

    fun retryLastRequest() {
        when (lastAction) {
            // The same text is resent, but a new request is built with whatever field and version
            // are current.
            PendingAction.ADD_COMMENT -> addComment(lastComment!!)
            PendingAction.SIGN_FIELD -> signField()
            else -> {}
        }
    }

    val signResult = MutableLiveData<MessageResponse>()

    fun signField() {
        lastAction = PendingAction.SIGN_FIELD
        viewModelScopeWithProgress {
            // selectedField is read inside the block, so it must still be set when that code runs.
            val request = SignFieldRequest(selectedField!!.name)
            when (val result = repository.signField(billOfLadingId, request)) {
                is Resource.Success -> signResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    class BLFieldViewerViewModelFactory(
        private val application: Application,
        private val billOfLadingId: String,
        private val fieldType: String,
        private val repository: BillOfLadingApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * The cast is unchecked because this view model is returned whatever class is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BLFieldViewerViewModel(application, billOfLadingId, fieldType, repository) as T
        }
    }
}
