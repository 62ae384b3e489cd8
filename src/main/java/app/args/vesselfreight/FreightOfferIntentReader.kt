/*
 * Reads the vessel freight request parcelable from the offer viewer activity's launching intent,
 * throwing when the extra is absent so callers always get a non-null value.
 */
package app.args.vesselfreight

import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity

class FreightOfferIntentReader {

    fun readVesselFreightRequest(activity: FreightOfferViewerActivity): MyVesselFreightRequest {
        return activity.intent.getParcelableExtra("KEY_VESSEL_FREIGHT_REQUEST")
                ?: throw RuntimeException("This activity requires KEY_VESSEL_FREIGHT_REQUEST!")
    }

}
