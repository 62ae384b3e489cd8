/*
 * Sends one freight request for a cargo that covers several vessels and reports the outcome
 * through LiveData that the batch fragment observes. The factory passes the cargo key, vessel list
 * and repository into the constructor.
 */
package com.bribevan.features.freight_request.batch

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselRepository
import app.cargo.freight.CargoCompanyKey
import app.cargo.freight.VesselSummary
import com.bribevan.data.network.models.requests.FreightRequest

class BatchFreightRequestViewModel(
    application: Application,
    private val cargo: CargoCompanyKey,
    private val vessels: ArrayList<VesselSummary>,
    private val repository: VesselRepository
) : BaseViewModel(application) {

    val freightSent = MutableLiveData<Boolean>()

    fun sendFreightRequest(message: String) {
        viewModelScopeWithProgress {
            val cargoRequestId = cargo.getCargoRequestId()

            // Vessels whose request id is null are dropped, e.g. ids a, null and b send [a, b].
            val requestIds = vessels.mapNotNull { it.getRequestId() }
            val request = FreightRequest(requestIds, message)

            // Success sets freightSent and the fragment finishes; a failure posts the exception to
            // the base class's errorMessage for the snackbar.
            when (val resource = repository.requestFreight(cargoRequestId, request)) {
                is Resource.Success -> freightSent.value = true
                is Resource.Failure -> errorMessage.postValue(resource.exception)
            }
        }
    }

    class ViewModelFactory(
        private val application: Application,
        private val cargoResponse: CargoCompanyKey,
        private val vessels: ArrayList<VesselSummary>,
        private val repository: VesselRepository
    ) : ViewModelProvider.AndroidViewModelFactory(application) {

        /**
         * modelClass is not checked: this always builds BatchFreightRequestViewModel, and the
         * unchecked cast assumes that is the type requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BatchFreightRequestViewModel(
                application, cargoResponse,
                vessels, repository
            ) as T
        }
    }
}
