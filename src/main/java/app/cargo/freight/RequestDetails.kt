/*
 * Holds the vessel, freight and offers request responses of a cargo request together with visible
 * and editable flags, all read through getters only. The responses start as null and both flags
 * start as false.
 */
package app.cargo.freight

import com.bribevan.data.network.models.cargo_request.cargo_details.FreightRequestResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.OffersRequestResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.VesselRequestResponse

class RequestDetails {
    private var vesselRequest: VesselRequestResponse? = null
    private var freightRequest: FreightRequestResponse? = null
    private var offersRequest: OffersRequestResponse? = null

    private var visible = false

    private var editable = false

    fun getFreightRequest(): FreightRequestResponse? {
        return freightRequest
    }

    fun getOffersRequest(): OffersRequestResponse? {
        return offersRequest
    }

    fun getVesselRequest(): VesselRequestResponse? {
        return vesselRequest
    }

    fun isEditable(): Boolean {
        return editable
    }

    fun isVisible(): Boolean {
        return visible
    }
}
