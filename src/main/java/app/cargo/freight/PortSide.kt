/*
 * Enumerates port sides; fromFlags picks one from two booleans, so pol false and alternative true
 * gives POD_ALTERNATIVE, and alternative defaults to false.
 */
package app.cargo.freight

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PortSide : Parcelable {
    POL, POL_ALTERNATIVE, POD, POD_ALTERNATIVE;

    companion object {
        fun fromFlags(pol: Boolean, alternative: Boolean = false) = when {
            alternative && pol -> POL_ALTERNATIVE
            pol -> POL

            alternative -> POD_ALTERNATIVE
            else -> POD
        }
    }
}
