/*
 * Fetches vessel details, cargo details, and leg rotations with per-port prices from a
 * VesselCalculatorApi, and publishes them through LiveData. Each request failure goes to
 * errorMessage. Callers must set cargoId and vesselId before the download methods that use them,
 * because those methods unwrap them with !!. Every load method records its kind in lastLoadType,
 * and the rotations load also keeps its LegRequest, so retryLastRequest can rerun the latest load
 * with the same inputs.
 */
package com.bribevan.features.calculator.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.Resource
import app.repository.VesselCalculatorApi
import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.PriceByPort
import com.bribevan.data.network.models.calculator.PriceByPortsRequest
import com.bribevan.data.network.models.calculator.RotationsResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.vessel.VesselDetails
import kotlinx.coroutines.async

class CalcMainViewModel(
        application: Application,
        private val repository: VesselCalculatorApi
) : BaseViewModel(application) {
    var cargoId: String? = null
    var vesselId: String? = null
    val rotationsLiveData by lazy { MutableLiveData<Pair<RotationsResponse, ArrayList<PriceByPort>>>() }
    val vesselDetailsLiveData by lazy { MutableLiveData<VesselDetails?>() }
    val cargoDetailsLiveData by lazy { MutableLiveData<MonitorCargoDetailsResponse?>() }

    var vesselDetails: VesselDetails? = null

    private var lastLegRequest: LegRequest? = null
    private var lastLoadType: LoadType? = null

    private enum class LoadType {
        VESSEL_DETAILS, CARGO_DETAILS, CARGO_AND_VESSEL_DETAILS, ROTATIONS_AND_PRICES_WITH_DISBURSEMENTS
    }

    fun downloadCargoAndVesselDetails() {
        // The kind is recorded before the request starts, so a retry repeats this load whether it
        // failed, succeeded or is still running.
        lastLoadType = LoadType.CARGO_AND_VESSEL_DETAILS
        viewModelScopeWithProgress {
            // Both requests run at the same time, so the wait depends on the slower one. Each
            // result is awaited and handled even when the other one failed.
            val vesselDetailsDeferred = async {
                repository.getVesselDetails(vesselId!!)
            }
            val cargoDetailsDeferred = async {
                repository.getCargoDetails(cargoId!!)
            }

            var vesselDetails: VesselDetails? = null
            when (val res = vesselDetailsDeferred.await()) {
                is Resource.Success -> {
                    vesselDetails = res.value.vesselDetails
                }
                is Resource.Failure -> {
                    errorMessage.postValue(res.exception)
                }
            }

            var cargoDetails: MonitorCargoDetailsResponse? = null
            when (val res = cargoDetailsDeferred.await()) {
                is Resource.Success -> {
                    cargoDetails = res.value
                }
                is Resource.Failure -> {
                    // When both requests fail, two errors are posted one after the other. LiveData
                    // postValue may deliver only the later one if both arrive before the main
                    // thread runs.
                    errorMessage.postValue(res.exception)
                }
            }
            // Publish only when both requests succeeded
            if (vesselDetails != null && cargoDetails != null) {
                // Both values are set one after the other with value, so vessel observers are
                // notified before cargo observers.
                vesselDetailsLiveData.value = vesselDetails
                cargoDetailsLiveData.value = cargoDetails
            }
        }
    }

    fun downloadCargoDetail() {
        lastLoadType = LoadType.CARGO_DETAILS
        viewModelScopeWithProgress {
            when (val res = repository.getCargoDetails(cargoId!!)) {
                is Resource.Success -> {
                    cargoDetailsLiveData.value = res.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(res.exception)
                }
            }
        }
    }

    fun downloadVesselDetails() {
        lastLoadType = LoadType.VESSEL_DETAILS
        viewModelScopeWithProgress {
            when (val res = repository.getVesselDetails(vesselId!!)) {
                is Resource.Success -> {
                    vesselDetailsLiveData.value = res.value.vesselDetails
                }
                is Resource.Failure -> {
                    errorMessage.postValue(res.exception)
                }
            }
        }
    }

    fun loadRotationsAndPricesWithDisbursements(legRequest: LegRequest) {
        lastLoadType = LoadType.ROTATIONS_AND_PRICES_WITH_DISBURSEMENTS
        lastLegRequest = legRequest
        viewModelScopeWithProgress {
            // Prices are requested only after rotations succeed. A rotations failure posts its
            // error and publishes nothing.
            when (val rotationsRes = repository.getRotations(legRequest)) {
                is Resource.Failure -> {
                    errorMessage.postValue(rotationsRes.exception)
                }
                is Resource.Success -> {
                    val rotations = rotationsRes.value!!
                    // The ship id comes from the vesselDetails property when it is set, otherwise
                    // from vesselId. For example, null details with vesselId "v1" sends "v1".
                    val shipParam = PriceByPortsRequest.ShipParam(vesselDetails?.id ?: vesselId)
                    // Canals are skipped when requesting port prices
                    val portIds = rotations.legs
                            .filter { !it.port.isCanal }
                            .mapTo(ArrayList()) { it.port.id }
                    // For legs at port A, a canal C and port B, the request carries [A, B] in leg
                    // order.
                    val priceByPortsRequest = PriceByPortsRequest(portIds, shipParam)
                    when (val portsRes = repository.getPricesByPorts(priceByPortsRequest)) {
                        is Resource.Success -> {
                            // Rotations and prices are published together as one Pair, so
                            // observers never get rotations without their prices.
                            rotationsLiveData.postValue(Pair(rotations, portsRes.value))
                        }
                        is Resource.Failure -> {
                            errorMessage.postValue(portsRes.exception)
                        }
                    }
                }
            }
        }
    }

    fun retryLastRequest() {
        when(lastLoadType) {
            LoadType.VESSEL_DETAILS -> downloadVesselDetails()
            LoadType.CARGO_DETAILS -> downloadCargoDetail()
            LoadType.CARGO_AND_VESSEL_DETAILS -> downloadCargoAndVesselDetails()
            // lastLegRequest is assigned together with this load type, so it is non-null whenever
            // this branch runs.
            LoadType.ROTATIONS_AND_PRICES_WITH_DISBURSEMENTS -> loadRotationsAndPricesWithDisbursements(lastLegRequest!!)
            // No load has started yet, so there is nothing to retry.
            null -> {}
        }
    }
}
