/*
 * Holds the vessel and cargo chosen elsewhere and loads the cargo's detailed record.
 * downloadCargoDetail runs the repository call inside viewModelScopeWithProgress. A success is
 * published through cargoDetail, and a failure's exception goes to the inherited errorMessage.
 */
package com.bribevan.features.voyage_offer.request

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.base.BaseViewModel
import app.data.Resource
import app.repository.CargoApi
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

class VoyageOfferViewModel(application: Application, private val repository: CargoApi) : BaseViewModel(application) {
    var vessel: VesselResponse? = null
    var cargo: CargoResponse? = null

    val cargoDetail = MutableLiveData<MonitorCargoDetailsResponse>()

    fun downloadCargoDetail() {
        viewModelScopeWithProgress {
            // cargo must be assigned before this call, because the !! throws a
            // NullPointerException when it is still null.
            val result = repository.getCargoRequestDetails(cargo!!.id)
            when (result) {
                is Resource.Success -> {
                    cargoDetail.value = result.value
                }

                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }
}
