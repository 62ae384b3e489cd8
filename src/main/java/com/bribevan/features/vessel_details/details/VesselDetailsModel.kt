/*
 * Bundles vessel data and a vessel id with optional open position, freight request and cargo key
 * data and several display flags, as one Serializable object.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.cargo_request.cargo_details.FreightRequestResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.vessel.VesselFullDetails

import app.cargo.freight.CargoCompanyKey

import java.io.Serializable

class VesselDetailsModel(
    var vesselDetails: VesselFullDetails? = null,
    val openPosition: OpenPosition? = null,
    val freightRequest: FreightRequestResponse? = null,
    val freightCargo: CargoCompanyKey? = null,
    val vesselId: String? = null,
    private val refNo : String? = null,
    private val isShowChannels: Boolean = false,
    private val isMyVessel: Boolean = false,
    private val isMyFleet : Boolean = false,
    private val isDoNotSetTitle : Boolean = false
) : Serializable {

    /**
     * Builds a model from an id and the title flag only, leaving every other field null or false.
     */
    constructor(
        vesselId: String,
        doNotSetTitle: Boolean
    ) : this(
        vesselId = vesselId,
        isDoNotSetTitle = doNotSetTitle
    )

}
