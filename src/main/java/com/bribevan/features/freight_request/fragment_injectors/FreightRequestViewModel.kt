/*
 * Loads the channel list for one vessel and sends freight requests for it, publishing the results
 * through LiveData. Building the view model starts the channel fetch, so a screen gets channels
 * without calling anything. The nested factory is the way the vessel and repository reach the
 * constructor. Each repository call runs inside viewModelScopeWithProgress. A Success fills
 * channels or sets progress to true, and a Failure posts its exception to errorMessage.
 */
package com.bribevan.features.freight_request.fragment_injectors

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.common.ModelMapper
import app.data.Resource
import app.repository.VesselRepository
import app.cargo.freight.VesselSummary
import com.bribevan.data.network.models.requests.FreightRequest
import com.bribevan.data.network.models.responses.VesselChannel

class FreightRequestViewModel(
    application: Application,
    vessel: VesselSummary,
    private val repository: VesselRepository
) : BaseViewModel(application) {

    /**
     * Declared above the init block, so it is already set when the fetch in init reads it, because
     * initializers run in declaration order.
     */
    val vesselId: String = vessel.getId()
    val progress = MutableLiveData<Boolean>()
    val channels = MutableLiveData<List<VesselChannel>>()

    class FreightRequestViewModelFactory(
        private val application: Application,
        private val vessel: VesselSummary,
        private val repository: VesselRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a FreightRequestViewModel, cast to the
            // requested type.
            return FreightRequestViewModel(application, vessel, repository) as T
        }
    }

    init {
        loadVesselChannels()
    }

    private fun loadVesselChannels() {
        viewModelScopeWithProgress {
            when (val result = repository.getVesselChannels(vesselId)) {
                is Resource.Success -> channels.value = ModelMapper.toVesselChannels(result.value.channels)
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun sendFreightRequest(cargoRequestId: String, ids: List<String>, message: String) {
        viewModelScopeWithProgress {
            val request = FreightRequest(ids, message)
            // Here progress becomes true only when the repository reports Success.
            when (val result = repository.requestFreight(cargoRequestId, request)) {
                is Resource.Success -> progress.value = true
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

}
