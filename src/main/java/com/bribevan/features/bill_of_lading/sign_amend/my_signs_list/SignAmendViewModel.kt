/*
 * Sends sign and comment requests for one bill of lading through the repository. Successes go to
 * signResult or commentResult, and failures go to errorMessage. Each call first records itself as
 * the last request, so retryLastRequest can replay it after a failure. Comments target whichever
 * SignAmendModel was last passed to setLastSignAmendModel, which must happen before addComment
 * runs.
 */
package com.bribevan.features.bill_of_lading.sign_amend.my_signs_list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi
import com.bribevan.data.network.models.bill_of_lading.requests.ChangeFieldRequest
import com.bribevan.data.network.models.bill_of_lading.requests.SignFieldRequest
import com.bribevan.data.network.models.responses.MessageResponse

class SignAmendViewModel(
    application: Application,
    val billOfLadingId: String,
    private val repository: BillOfLadingApi
) : BaseViewModel(application) {

    /**
     * This is the row addComment works on. The !! in addComment throws if it was never set, so
     * setLastSignAmendModel must be called first.
     */
    private var lastSignAmendModel: SignAmendModel? = null

    private var lastRequest: LastRequest? = null

    val signResult = MutableLiveData<MessageResponse>()
    val commentResult = MutableLiveData<MessageResponse>()

    fun addComment(comment: String) {
        // Recorded before the coroutine starts, so a retry replays this comment even when the
        // request fails.
        lastRequest = LastRequest.AddComment(comment)
        viewModelScopeWithProgress {
            val signModel = lastSignAmendModel!!
            // Sends the field's contract version from the current row alongside the comment text.
            val request = ChangeFieldRequest(
                signModel.fieldName,
                signModel.mutableField.version,
                comment = comment
            )
            when (val result = repository.changeField(billOfLadingId, request)) {
                is Resource.Success -> commentResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun sign(item: SignAmendModel) {
        lastRequest = LastRequest.Sign(item)
        viewModelScopeWithProgress {
            val request = SignFieldRequest(item.fieldName)
            when (val result = repository.signField(billOfLadingId, request)) {
                is Resource.Success -> signResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun retryLastRequest() {
        val lr = lastRequest
        if (lr is LastRequest.Sign) {
            sign(lr.item)
        } else if (lr is LastRequest.AddComment) {
            // Replaying a comment uses the current lastSignAmendModel, which may be a different
            // row if setLastSignAmendModel ran after the comment was first sent.
            addComment(lr.comment)
        }
    }

    fun setLastSignAmendModel(lastSignAmendModel: SignAmendModel) {
        this.lastSignAmendModel = lastSignAmendModel
    }

    class SignAmendViewModelFactory(
        private val application: Application,
        private val billOfLadingId: String,
        private val repository: BillOfLadingApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SignAmendViewModel(
                application,
                billOfLadingId,
                repository
            ) as T
        }
    }

    /**
     * Holds just enough to repeat the last call: the row for a sign, the text for a comment.
     */
    private sealed class LastRequest {
        class Sign(val item: SignAmendModel) : LastRequest()
        class AddComment(val comment: String) : LastRequest()
    }
}
