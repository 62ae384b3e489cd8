/*
 * Reads the arguments of CommentsFragment: comments, a rating, its addition and a vessel id, each
 * stored under its own key. Every getter throws the same exception when its value is missing, so
 * the fragment has to be created with all four values set.
 */
package app.di.vessel

import app.vessel.comments.CommentsFragment
import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.data.network.models.vessel.Rating
import com.bribevan.data.network.models.vessel.RatingAddition

class VesselRatingArgs {

    fun getComments(fragment: CommentsFragment): Comments {
        val args = fragment.getArguments()
        // Both a null arguments bundle and an absent KEY_VESSEL_COMMENTS leave comments null.
        val comments = if (args != null) args.getParcelable<Comments>("KEY_VESSEL_COMMENTS") else null
        if (comments == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return comments
    }

    fun getRating(fragment: CommentsFragment): Rating {
        val args = fragment.getArguments()
        // Uses the same KEY_RATING as the rating fragment, so one bundle built for both fragments
        // fills both.
        val rating = if (args != null) args.getParcelable<Rating>("KEY_RATING") else null
        if (rating == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return rating
    }

    fun getRatingAddition(fragment: CommentsFragment): RatingAddition {
        val args = fragment.getArguments()
        // KEY_RATING_ADDITION is read as a parcelable; a missing value throws below instead of
        // returning null.
        val addition = if (args != null) args.getParcelable<RatingAddition>("KEY_RATING_ADDITION") else null
        if (addition == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return addition
    }

    fun getVesselId(fragment: CommentsFragment): String {
        val args = fragment.getArguments()
        // getString returns null only for a missing key, so every stored string, whatever its
        // content, is returned.
        val vessel_id = if (args != null) args.getString("KEY_VESSEL_ID") else null
        if (vessel_id == null) {
            throw RuntimeException("Need use newInstance!")
        }
        return vessel_id
    }
}
