/*
 * Reads the cargo response that a recommended vessels fragment was created with, throwing when its
 * arguments or the KEY_CARGO entry are missing.
 */
package app.args.recommendations

import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragment

class CargoMonitorArgs {

    fun readCargoResponse(fragment: RecommendedVesselsFragment): CargoResponse {
        return fragment.arguments?.getParcelable("KEY_CARGO")
                ?: throw RuntimeException("Need use newInstance!")
    }

}
