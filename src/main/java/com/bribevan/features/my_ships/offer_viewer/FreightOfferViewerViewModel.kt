/*
 * Holds the freight request for the offer viewer and starts loading its cargo details as soon as
 * it is constructed. A successful load is published in cargoDetails, which the activity observes.
 * A failure is posted to errorMessage, a field that comes from BaseViewModel. Resource results
 * other than success or failure are ignored.
 */
package com.bribevan.features.my_ships.offer_viewer

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest

class FreightOfferViewerViewModel(
    application: Application,
    val request: MyVesselFreightRequest,
    private val repository: CargoApi
) : BaseViewModel(application) {
    val cargoDetails = MutableLiveData<MonitorCargoDetailsResponse?>()

    init {
        loadCargoDetails()
    }

    fun loadCargoDetails() {
        viewModelScopeWithProgress {
            // Retry calls this again with the same cargo request id, and a later success
            // overwrites the details held before.
            when (val response = repository.getCargoRequestDetails(request.cargoRequest._id)) {
                is Resource.Success -> {
                    cargoDetails.value = response.value
                }

                is Resource.Failure -> {
                    errorMessage.postValue(response.exception)
                }
                else -> {}
            }
        }
    }

    class ViewModelFactory(
        private val application: Application,
        private val request: MyVesselFreightRequest,
        private val repository: CargoApi
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Whatever class is requested, this factory builds this view model from the same
            // application, request and repository.
            return FreightOfferViewerViewModel(application, request, repository) as T
        }
    }
}
