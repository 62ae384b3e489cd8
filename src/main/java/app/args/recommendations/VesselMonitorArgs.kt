/*
 * Reads the vessel response that a recommended cargoes fragment was created with, throwing when
 * its arguments or the KEY_VESSEL entry are missing.
 */
package app.args.recommendations

import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesFragment

class VesselMonitorArgs {

    fun readVesselResponse(fragment: RecommendedCargoesFragment): VesselResponse {
        return fragment.arguments?.getParcelable("KEY_VESSEL")
                ?: throw RuntimeException("Need use newInstance!")
    }

}
