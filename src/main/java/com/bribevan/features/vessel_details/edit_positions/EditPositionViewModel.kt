/*
 * Drives creating, editing and deleting a vessel's open position through repository calls, and
 * reports the outcome through LiveData. Callers set vesselId, selectedPosition and currentPort
 * first, because the action methods read them inside coroutines started by
 * viewModelScopeWithProgress. Replies from create, update and delete go to messageResult, and
 * failures go to errorMessage. Each action stores its arguments in lastRequest before launching,
 * so retryLastRequest can replay the action that ran most recently.
 */
package com.bribevan.features.vessel_details.edit_positions

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.cargo.freight.Port
import app.common.Session
import app.data.Resource
import app.repository.VesselRepository
import com.bribevan.data.network.models.requests.NewVesselOpenPositionRequest
import com.bribevan.data.network.models.requests.VesselOpenPositionRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.VesselPosition
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.UserGroups

class EditPositionViewModel(
    application: Application,
    private val session: Session,
    private val repository: VesselRepository
) : BaseViewModel(application) {
    /**
     * Read with !! by createPosition, saveChanges and deletePosition, so it must be set before any
     * of them runs.
     */
    var vesselId: String? = null
    /**
     * Its id chooses the position that saveChanges and deletePosition act on.
     */
    var selectedPosition: VesselPosition? = null
    var userGroups: UserGroups? = null

    /**
     * The first read of this property starts downloadMyVessels, and its launched block fills the
     * LiveData later. Later reads reuse the same instance without downloading again.
     */
    val myVessels: MutableLiveData<List<MyVessel>> by lazy {
        downloadMyVessels()
        MutableLiveData<List<MyVessel>>()
    }

    val selectedVessel: MutableLiveData<MyVessel> by lazy { MutableLiveData<MyVessel>() }

    var featureVersion = 0.0

    /**
     * With the default featureVersion of 0.0 this is true until a caller sets a version at or
     * above the threshold.
     */
    val isLegacyVersion get() = featureVersion < 52001.0

    val currentPort = MutableLiveData<Port?>()

    /**
     * Create, update and delete all publish here, so an observer cannot tell from this LiveData
     * alone which action produced the message.
     */
    val messageResult = MutableLiveData<MessageResponse>()

    /**
     * Holds only the latest action, and every action call overwrites it, including calls made by
     * retryLastRequest.
     */
    private var lastRequest: LastRequest? = null

    /**
     * Each case keeps only the arguments its action was called with. The vessel, position and port
     * are read again from the view model's fields when the action is retried.
     */
    private sealed class LastRequest {
        object DownloadMyVessels : LastRequest()
        class CreatePosition(
            val dateOpen: Long,
            val dateClose: Long,
            val preferences: String?,
            val maintenance: String?,
            val status: String
        ) : LastRequest()

        class SaveChanges(val dateOpen: Long, val dateClose: Long, val preferences: String?) :
            LastRequest()

        object DeletePosition : LastRequest()
    }

    /**
     * Retries the last request
     */
    fun retryLastRequest() {
        // Replaying reads vesselId, selectedPosition and currentPort as they are now, so changes
        // made since the failed attempt go into the retried request.
        when (val request = lastRequest) {
            is LastRequest.DownloadMyVessels -> {
                downloadMyVessels()
            }
            is LastRequest.CreatePosition -> {
                createPosition(
                    request.dateOpen,
                    request.dateClose,
                    request.preferences,
                    request.maintenance,
                    request.status
                )
            }
            is LastRequest.SaveChanges -> {
                saveChanges(request.dateOpen, request.dateClose, request.preferences)
            }
            is LastRequest.DeletePosition -> {
                deletePosition()
            }
            null -> {
                // Do nothing
            }
        }
    }

    fun downloadMyVessels() {
        lastRequest = LastRequest.DownloadMyVessels
        viewModelScopeWithProgress {
            // A Resource that is neither Success nor Failure is ignored, and myVessels keeps its
            // old value.
            when (val result = repository.getMyVessels()) {
                is Resource.Success -> myVessels.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
                else -> {}
            }
        }
    }

    fun createPosition(
        dateOpen: Long,
        dateClose: Long,
        preferences: String?,
        maintenance: String?,
        userStatus: String
    ) {
        lastRequest = LastRequest.CreatePosition(
            dateOpen,
            dateClose,
            preferences,
            maintenance,
            userStatus
        )
        // vesselId, session.id, currentPort.value and its id must all be set before calling, or
        // the !! below throws inside the launched block.
        viewModelScopeWithProgress {
            val request = NewVesselOpenPositionRequest(
                vesselId!!,
                session.id!!,
                currentPort.value!!.id!!,
                dateOpen,
                dateClose,
                preferences,
                maintenance,
                userStatus
            )
            when (val result = repository.createOpenPosition(request)) {
                is Resource.Success -> {
                    messageResult.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
                else -> {}
            }
        }
    }

    fun saveChanges(dateOpen: Long, dateClose: Long, preferences: String?) {
        lastRequest = LastRequest.SaveChanges(dateOpen, dateClose, preferences)
        // Needs currentPort, vesselId and selectedPosition to be non-null, and the request is
        // sent for selectedPosition's id.
        viewModelScopeWithProgress {
            val request =
                VesselOpenPositionRequest(currentPort.value!!.id!!, dateOpen, dateClose,
                    preferences)
            // The position id goes into the call next to vesselId. The request body carries only
            // the port id, the dates and the preferences.
            when (val result = repository.updateOpenPosition(vesselId!!, selectedPosition!!.id,
                request)) {
                is Resource.Success -> {
                    messageResult.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
                else -> {}
            }
        }
    }

    fun deletePosition() {
        lastRequest = LastRequest.DeletePosition
        viewModelScopeWithProgress {
            // As in saveChanges, a null vesselId or selectedPosition throws inside the launched
            // block.
            when (val result = repository.deleteVesselPosition(vesselId!!, selectedPosition!!.id)) {
                is Resource.Success -> messageResult.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
                else -> {}
            }
        }
    }
}
