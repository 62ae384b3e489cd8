/*
 * Reads the launching intent of VesselDetailsActivity: an optional select-button flag and a
 * required details model.
 */
package app.di.vessel

import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.vessel_details.details.VesselDetailsModel

class VesselDetailsArgs {

    fun shouldShowSelectButton(activity: VesselDetailsActivity): Boolean {
        // False when the intent has no KEY_SHOW_SELECT_BUTTON extra, so the button stays off by
        // default.
        return activity.intent.getBooleanExtra("KEY_SHOW_SELECT_BUTTON", false)
    }

    fun getDetails(activity: VesselDetailsActivity): VesselDetailsModel {
        // The nullable cast turns a missing extra into null; an extra of another type throws
        // ClassCastException.
        val model = activity.intent.getSerializableExtra("KEY_DETAILS") as VesselDetailsModel?
        when (model) {
            null -> throw RuntimeException("need DetailsModel!")
            else -> return model
        }
    }
}
