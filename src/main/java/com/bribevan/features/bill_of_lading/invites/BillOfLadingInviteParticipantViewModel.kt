/*
 * Looks up a user by email, then adds, removes or entrusts that user as a participant of one bill
 * of lading under a fixed role, reporting results through LiveData. Each public action stores
 * itself in lastAction, and a lookup also stores its email, so retryLastRequest can replay it.
 * sendInvite chains the private suspend helpers, which throw on Resource.Failure so one try/catch
 * covers the whole sequence. disbandParticipantAsync and fetchReceiverByEmail instead post
 * failures to errorMessage themselves. selectedParticipant, invitee and trusteeCandidate are
 * public vars that the code force-unwraps where it uses them.
 */
package com.bribevan.features.bill_of_lading.invites

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.BillOfLadingApi
import app.common.AppLogger
import app.common.resolveUserIdentifier
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.bill_of_lading.requests.AddNewParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.DisbandParticipantRequest
import com.bribevan.data.network.models.bill_of_lading.requests.EntrustParticipantRequest
import com.bribevan.data.network.models.responses.MessageResponse

class BillOfLadingInviteParticipantViewModel(
    application: Application,
    val billOfLadingId: String,
    val roleId: String,
    private val repository: BillOfLadingApi
) : BaseViewModel(application) {

    var selectedParticipant: UserResponse? = null
    val fetchProgress = MutableLiveData<Boolean>()
    val receiverData = MutableLiveData<UserResponse>()
    val inviteSuccess = MutableLiveData<Boolean>()
    val successMessage = MutableLiveData<MessageResponse>()
    private var lastAction: PendingAction? = null
    private var lastEmail: String? = null
    var invitee: UserResponse? = null
    /**
     * Computed once from roleId at construction, so only "carrierAgent" and "shipperAgent" take
     * the agent branch in sendInvite.
     */
    val isAgentRole = roleId == "carrierAgent" || roleId == "shipperAgent"
    var trusteeCandidate: UserResponse? = null

    private enum class PendingAction {
        FETCH_PARTICIPANT_BY_EMAIL,
        INVITE_PARTICIPANT,
        DISBAND_PARTICIPANT
    }

    fun disbandParticipantAsync() {
        lastAction = PendingAction.DISBAND_PARTICIPANT
        viewModelScopeWithProgress {
            // selectedParticipant and its id are force-unwrapped, so running this with no
            // selection throws inside the coroutine.
            val request = DisbandParticipantRequest(roleId, selectedParticipant!!.id!!)
            when (val response = repository.disbandParticipant(billOfLadingId, request)) {
                is Resource.Success -> {
                    // Clearing the selection and the invitee's isInvited flag keeps a later
                    // sendInvite from trying to disband the same participant again.
                    selectedParticipant = null
                    invitee!!.isInvited = false
                    successMessage.value = response.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(response.exception)
                }
            }
        }
    }

    /**
     * Throws the repository exception on failure, so sendInvite stops at this step. For example,
     * roleId "carrierAgent" sends "shipperAgent", and every other roleId sends "carrierAgent".
     */
    private suspend fun setTrusteeParticipantSync(id: String, trustee: Boolean) {
        // The trustee is always assigned to the opposite agent role
        val request = EntrustParticipantRequest(
            if (roleId == "carrierAgent") "shipperAgent" else "carrierAgent",
            id,
            trustee
        )
        when (val response = repository.entrustParticipant(billOfLadingId, request)) {
            is Resource.Success -> {
            }
            is Resource.Failure -> throw response.exception
        }
    }

    /**
     * A null identifier from resolveUserIdentifier throws NullPointerException, which the catch in
     * sendInvite handles like a network failure.
     */
    private suspend fun inviteParticipantSync() {
        val request = AddNewParticipantRequest(
            resolveUserIdentifier(selectedParticipant)!!,
            roleId
        )
        when (val response = repository.addParticipant(billOfLadingId, request)) {
            is Resource.Success -> {
            }
            is Resource.Failure -> throw response.exception
        }
    }

    private suspend fun disbandParticipantSync() {
        val request = DisbandParticipantRequest(roleId, selectedParticipant!!.id!!)
        when (val response = repository.disbandParticipant(billOfLadingId, request)) {
            is Resource.Success -> {
            }
            is Resource.Failure -> throw response.exception
        }
    }

    fun fetchReceiverByEmail(email: String) {
        lastAction = PendingAction.FETCH_PARTICIPANT_BY_EMAIL
        lastEmail = email
        // Passes fetchProgress as the progress LiveData, so the lookup shows its own progress
        // separately from invite and disband.
        viewModelScopeWithProgress(progressLiveData = fetchProgress) {
            when (val response = repository.getBillOfLadingUser(email)) {
                is Resource.Success -> {
                    receiverData.value = response.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(response.exception)
                }
            }
        }
    }

    fun retryLastRequest() {
        // A null lastAction, meaning no action has run yet, falls to else and does nothing.
        when (lastAction) {
            // fetchReceiverByEmail sets lastEmail together with lastAction, so it is non-null on
            // this branch.
            PendingAction.FETCH_PARTICIPANT_BY_EMAIL -> fetchReceiverByEmail(lastEmail!!)
            PendingAction.INVITE_PARTICIPANT -> sendInvite()
            PendingAction.DISBAND_PARTICIPANT -> disbandParticipantAsync()
            else -> {
            }
        }
    }

    fun sendInvite() {
        lastAction = PendingAction.INVITE_PARTICIPANT
        viewModelScopeWithProgress {
            try {
                if (!isAgentRole) {
                    inviteParticipantSync()
                } else {
                    // Release the current invitee before assigning a new one
                    if (invitee != null) {
                        // Each local flag is reset only after its server call returns, because a
                        // failing helper throws before reaching that line.
                        if (invitee!!.isTrusted) {
                            setTrusteeParticipantSync(invitee!!.id!!, false)
                            invitee!!.isTrusted = false
                        } else if (invitee!!.isInvited) {
                            disbandParticipantSync()
                            invitee!!.isInvited = false
                            // The selection is cleared only when the next step entrusts
                            // trusteeCandidate. The invite path still needs selectedParticipant.
                            if (trusteeCandidate != null) selectedParticipant = null
                        }
                    }
                    // Example: if the invitee is trusted and trusteeCandidate is null, trust is
                    // revoked and then selectedParticipant is invited.
                    if (trusteeCandidate == null) {
                        inviteParticipantSync()
                    } else {
                        setTrusteeParticipantSync(trusteeCandidate!!.id!!, true)
                    }
                }
                // Reached only when every step succeeded. Any throw skips to catch, and flags
                // already reset by completed steps keep their new values.
                inviteSuccess.value = true
            } catch (ex: Throwable) {
                AppLogger.logThrowable(ex)
                errorMessage.value = ex
            }
        }
    }

    /**
     * Ignores modelClass and always builds this view model from the stored arguments, which is why
     * the cast is unchecked.
     */
    class ViewModelFactory(
        private val application: Application,
        private val billOfLadingId: String,
        private val roleId: String,
        private val repository: BillOfLadingApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BillOfLadingInviteParticipantViewModel(
                application,
                billOfLadingId,
                roleId,
                repository
            ) as T
    }
}
