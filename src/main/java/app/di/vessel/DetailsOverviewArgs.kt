/*
 * Reads the vessel details model that VesselStatusFragment receives through its arguments.
 */
package app.di.vessel

import com.bribevan.features.vessel_details.details.VesselDetailsModel
import com.bribevan.features.vessel_details.details.VesselStatusFragment

class DetailsOverviewArgs {

    fun getDetails(fragment: VesselStatusFragment): VesselDetailsModel {
        val arguments = fragment.getArguments()
        // Same lookup as for the details fragment: a missing bundle or KEY_DETAILS becomes null
        // and then throws.
        val model = if (arguments == null) null else arguments.getSerializable("KEY_DETAILS") as VesselDetailsModel?
        when (model) {
            null -> throw RuntimeException("need DetailsModel!")
            else -> return model
        }
    }
}
