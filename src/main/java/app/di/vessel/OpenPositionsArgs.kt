/*
 * Reads the arguments of VesselDetailsFragment2: an optional flag for showing open positions and a
 * required details model.
 */
package app.di.vessel

import com.bribevan.features.vessel_details.details.VesselDetailsFragment2
import com.bribevan.features.vessel_details.details.VesselDetailsModel

class OpenPositionsArgs {

    fun shouldShowOpenPositions(fragment: VesselDetailsFragment2): Boolean {
        val arguments = fragment.getArguments()
        // Defaults to false both when the fragment has no arguments and when KEY_OPEN_POSITIONS
        // was never put.
        return if (arguments == null) false else arguments.getBoolean("KEY_OPEN_POSITIONS", false)
    }

    fun getDetails(fragment: VesselDetailsFragment2): VesselDetailsModel {
        val arguments = fragment.getArguments()
        // A missing bundle or key gives null here, which the next step turns into an exception.
        val model = if (arguments == null) null else arguments.getSerializable("KEY_DETAILS") as VesselDetailsModel?
        when (model) {
            null -> throw RuntimeException("need DetailsModel!")
            else -> return model
        }
    }
}
