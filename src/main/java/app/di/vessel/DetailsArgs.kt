/*
 * Reads the vessel details model that VesselDetailsFragment receives through its arguments.
 */
package app.di.vessel

import com.bribevan.features.vessel_details.details.VesselDetailsFragment
import com.bribevan.features.vessel_details.details.VesselDetailsModel

class DetailsArgs {

    fun getDetails(fragment: VesselDetailsFragment): VesselDetailsModel {
        val arguments = fragment.getArguments()
        // The nullable cast lets a missing bundle or key fall through as null, but a value of
        // another type throws ClassCastException.
        val model = if (arguments == null) null else arguments.getSerializable("KEY_DETAILS") as VesselDetailsModel?
        when (model) {
            null -> throw RuntimeException("need DetailsModel!")
            else -> return model
        }
    }
}
