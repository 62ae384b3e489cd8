/*
 * Sends bill of lading actions to BillOfLadingApi for one fixed billOfLadingId: accepting or
 * rejecting a role, approving participants, approving the issue, and resending invite or approval
 * notices. Each action first records itself in lastRequest, then makes its call inside
 * viewModelScopeWithProgress. A Resource.Success goes to that action's own MutableLiveData, and
 * every Resource.Failure goes to the shared errorMessage. retryLastRequest replays the recorded
 * action through the same public method. The two approve calls read version numbers from the
 * details given to setDetails, so setDetails must be called before either of them.
 */
package com.bribevan.features.bill_of_lading.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.data.network.models.bill_of_lading.requests.AcceptOrRejectRoleRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendApprovalNotificationRequest
import com.bribevan.data.network.models.bill_of_lading.requests.ResendInviteNotificationRequest
import com.bribevan.data.network.models.responses.MessageResponse

class BLDetailsViewModel(
        application: Application,
        val billOfLadingId: String,
        private val repository: BillOfLadingApi
) : BaseViewModel(application) {

    /**
     * Set only by setDetails; approveBlIssue and approveParticipants dereference it with !!, so
     * they throw inside their coroutine while it is still null.
     */
    private var billOfLadingDetails: BillOfLadingDetails? = null
    private var lastRequest: LastRequest? = null

    /**
     * One result stream per action, so an observer can tell which call succeeded; failures from
     * all six actions go to errorMessage instead.
     */
    val acceptOrRejectRoleResult = MutableLiveData<MessageResponse>()
    val approveParticipantsResult = MutableLiveData<MessageResponse>()
    val approveBlIssueResult = MutableLiveData<MessageResponse>()
    val claimResult = MutableLiveData<MessageResponse>()
    val resendInviteResult = MutableLiveData<MessageResponse>()
    val resendApprovalResult = MutableLiveData<MessageResponse>()

    /**
     * Stores the reference only; later approve calls, including retries, read their versions from
     * whatever was last set here.
     */
    fun setDetails(billOfLadingDetails: BillOfLadingDetails) {
        this.billOfLadingDetails = billOfLadingDetails
    }

    fun acceptOrRejectRole(role: String, accept: Boolean) {
        // Recorded before the call starts, so a retry after a failure repeats the same role and
        // accept flag.
        lastRequest = LastRequest.AcceptOrRejectRole(role, accept)
        viewModelScopeWithProgress{
            val request = AcceptOrRejectRoleRequest(
                    accept,
                    role
            )
            when(val result = repository.acceptOrRejectRole(billOfLadingId, request)) {
                is Resource.Success -> acceptOrRejectRoleResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun approveBlIssue() {
        lastRequest = LastRequest.ApproveBlIssue
        viewModelScopeWithProgress {
            // The version is read from the stored details when the call runs, not from the
            // recorded request, so a retry after a new setDetails sends the newer version.
            val signsVersion = billOfLadingDetails!!.status.signsVersion
            when(val result = repository.approveBlIssue(billOfLadingId, signsVersion)){
                is Resource.Success -> approveBlIssueResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun approveParticipants() {
        lastRequest = LastRequest.ApproveParticipants
        viewModelScopeWithProgress {
            val version = billOfLadingDetails!!.status.participantsVersion
            when(val result = repository.approveParticipants(billOfLadingId, version)){
                is Resource.Success -> approveParticipantsResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun resendApprovalNotification(participant: Participant) {
        lastRequest = LastRequest.ResendApprovalNotification(participant)
        viewModelScopeWithProgress {
            // Throws if the participant has no user or the user has no id; lastRequest is already
            // set by then, so a retry hits the same throw.
            val userId = participant.user!!.id!!
            val request = ResendApprovalNotificationRequest(userId)
            when(val result = repository.resendApprovalNotification(billOfLadingId, request)){
                is Resource.Success -> resendApprovalResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun resendInviteNotification(participantModel: ParticipantModel) {
        lastRequest = LastRequest.ResendInviteNotification(participantModel)
        viewModelScopeWithProgress {
            // Needs the participant, its user and the user's id to be non-null; a model built with
            // ParticipantModel's two-argument constructor has no participant and throws here.
            val userId = participantModel.participant!!.user!!.id!!
            val roleId = participantModel.roleId
            val request = ResendInviteNotificationRequest(userId, roleId)
            when(val result = repository.resendInviteNotification(billOfLadingId, request)){
                is Resource.Success -> resendInviteResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun retryLastRequest() {
        // Goes back through the public methods, which record lastRequest again; if nothing was
        // requested yet, lastRequest is null, no branch matches and nothing runs.
        when (val it = lastRequest) {
            is LastRequest.AcceptOrRejectRole -> acceptOrRejectRole(it.role, it.accept)
            is LastRequest.ApproveParticipants -> approveParticipants()
            is LastRequest.ApproveBlIssue -> approveBlIssue()
            is LastRequest.ResendInviteNotification -> resendInviteNotification(it.participantModel)
            is LastRequest.ResendApprovalNotification -> resendApprovalNotification(it.participant)
        }
    }

    class Factory(
            private val application: Application,
            private val billOfLadingId: String,
            private val repository: BillOfLadingApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * modelClass is ignored and BLDetailsViewModel is always built, so the cast holds only
         * when that class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BLDetailsViewModel(application, billOfLadingId, repository) as T
        }
    }

    // The last request made, kept so that it can be retried.
    private sealed class LastRequest {
        class AcceptOrRejectRole(val role: String, val accept: Boolean): LastRequest()
        /**
         * The approve entries carry no arguments because the versions are reread from
         * billOfLadingDetails on each call.
         */
        object ApproveParticipants: LastRequest()
        object ApproveBlIssue: LastRequest()
        class ResendInviteNotification(val participantModel: ParticipantModel): LastRequest()
        class ResendApprovalNotification(val participant: Participant): LastRequest()
    }
}
