/*
 * Holds the state for starting a time-charter offer on one vessel. On creation it downloads the
 * vessel's channels and maps them into vesselChannels. sendTimeCharterRequest posts a request
 * through the offer repository and fills messageResult. Both paths report failures through the
 * inherited errorMessage. lastRequest records which of the two ran last, so retryLastRequest
 * repeats that one, resending a stored request unchanged. vessels exposes the observed alertDao
 * rows as read-only LiveData, and the nested factory supplies the dependencies.
 */
package com.bribevan.features.time_charters.offer.initiation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.tc_offer.TimeCharterRequest
import app.base.BaseViewModel
import app.cargo.freight.Port
import app.common.ModelMapper
import app.data.Resource
import app.repository.TimeCharterOfferRepository
import app.repository.VesselRepository

class TimeCharterOfferInitiationViewModel(
    application: Application,
    vesselResponse: VesselResponse,
    private val repository: TimeCharterOfferRepository,
    private val vesselRepository: VesselRepository,
    appDatabase: AppDatabase

) : BaseViewModel(application) {

    // Remembers which request to repeat on retry
    private sealed class LastRequest {
        /**
         * Nothing to resend, so a retry falls back to downloading channels.
         */
        object Idle : LastRequest()
        /**
         * Keeps the exact request object so a retry sends it again.
         */
        class SendTimeCharterRequest(val request: TimeCharterRequest) : LastRequest()
    }

    /**
     * Starts Idle and is reset to Idle by each channel download, so after a download a retry
     * repeats the download.
     */
    private var lastRequest: LastRequest = LastRequest.Idle

    /**
     * Throws at construction if the response has no vessel id, since the channel download needs
     * one.
     */
    val vesselId = vesselResponse.vesselId!!

    val messageResult = MutableLiveData<MessageResponse>()
    val vesselChannels = MutableLiveData<List<VesselChannel>>()
    val vesselReference = MutableLiveData<SimpleReference>()
    val stringResult = MutableLiveData<String>()
    val vesselDetails = MutableLiveData<Port>()
    val vesselDetailsUpdate = MutableLiveData<Port>()

    private val vesselsResult = appDatabase.alertDao.observeAll()
    /**
     * Typed as LiveData, so observers can read but not post.
     */
    val vessels: LiveData<List<TimeContract>> get() = vesselsResult

    init {
        downloadVesselChannels()
    }

    private fun downloadVesselChannels() {
        // Set before the call, so a failed download is retried as a download.
        lastRequest = LastRequest.Idle

        viewModelScopeWithProgress {
            when (val result = vesselRepository.getVesselChannels(vesselId)) {
                is Resource.Success -> {
                    vesselChannels.value = ModelMapper.toVesselChannels(result.value.channels)
                }
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    /**
     * Idle reloads the channels; a stored request is sent again, which records it again as the
     * last request.
     */
    fun retryLastRequest() {
        when (val request = lastRequest) {
            is LastRequest.Idle -> {
                downloadVesselChannels()
            }
            is LastRequest.SendTimeCharterRequest -> {
                sendTimeCharterRequest(request.request)
            }
        }
    }

    fun sendTimeCharterRequest(request: TimeCharterRequest) {
        // Recorded before sending, so a failure can be retried with the same request.
        lastRequest = LastRequest.SendTimeCharterRequest(request)

        viewModelScopeWithProgress {
            // A successful result must carry a message, because the !! throws on null.
            when (val result = repository.sendOffer(request)) {
                is Resource.Success -> messageResult.value = result.value!!
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    class InitiationViewModelFactory(
        private val application: Application,
        private val vesselResponse: VesselResponse,
        private val repository: TimeCharterOfferRepository,
        private val vesselRepository: VesselRepository,
        private val appDatabase: AppDatabase
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        /**
         * Ignores modelClass and returns a new initiation view model cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimeCharterOfferInitiationViewModel(
                application,
                vesselResponse,
                repository,
                vesselRepository,
                appDatabase
            ) as T
        }
    }
}
