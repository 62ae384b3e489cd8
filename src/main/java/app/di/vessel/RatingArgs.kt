/*
 * Reads the arguments of VesselRatingFragment: a rating, its addition and a vessel id, each stored
 * under its own key. Each getter throws the same exception when the bundle or its key is missing,
 * so the fragment must be created with all three values set.
 */
package app.di.vessel

import app.vessel.comments.VesselRatingFragment
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition

class RatingArgs {

    fun getRating(fragment: VesselRatingFragment): Rating {
        val args = fragment.getArguments()
        // Null arguments and a missing KEY_RATING both leave rating null.
        val rating = if (args != null) args.getParcelable<Rating>("KEY_RATING") else null
        if (rating == null) {
            // After this throw, Kotlin smart-casts rating to non-null, which lets the return type
            // be non-nullable.
            throw RuntimeException("Need use newInstance!")
        }
        return rating
    }

    fun getRatingAddition(fragment: VesselRatingFragment): RatingAddition {
        val args = fragment.getArguments()
        val addition = if (args != null) args.getParcelable<RatingAddition>("KEY_RATING_ADDITION") else null
        if (addition == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return addition
    }

    fun getVesselId(fragment: VesselRatingFragment): String {
        val args = fragment.getArguments()
        // getString yields null for a missing key, so only an absent id is rejected; any stored
        // string passes.
        val vessel_id = if (args != null) args.getString("KEY_VESSEL_ID") else null
        if (vessel_id == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return vessel_id
    }
}
