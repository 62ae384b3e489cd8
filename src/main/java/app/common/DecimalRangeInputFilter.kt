/*
 * Android input filter that keeps an edit only if the resulting text parses to a number inside the
 * range and has at most two digits after its last dot or comma.
 */
package app.common

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import app.util.ViewUtils

class DecimalRangeInputFilter(
    private val min: Double = 0.0,
    private val max: Double = Double.MAX_VALUE
) : InputFilter {

    constructor(
        min: String,
        max: String
    ) : this(ViewUtils.parseDouble(min), ViewUtils.parseDouble(max))

    /**
     * Returning null keeps the edit and "" drops it, and deletions (an empty source) always pass.
     * Example: "12.3" plus a typed "45" gives "12.345"; 6 - 2 = 4 > 3, so the edit is rejected.
     */
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? = try {
        if (TextUtils.isEmpty(source)) {
            null
        } else {
            val number = StringBuilder(dest).apply {
                replace(dstart, dend, source.subSequence(start, end).toString())
                // When min is at least 1, the texts "0" and "0." are let through even though they
                // are below the range.
                if (min >= 1 && (this.toString() == "0" || this.toString() == "0.")) return null
            }

            val newValue = ViewUtils.parseDouble(number.toString())
            if (!isInRange(min, max, newValue) ||
                number.lastIndexOf(".") >= 0 && number.length - number.lastIndexOf(".") > 3 ||
                number.lastIndexOf(",") >= 0 && number.length - number.lastIndexOf(",") > 3
            ) "" else null
        }
    } catch (nfe: NumberFormatException) {
        ""
    }

    /**
     * The bounds may be given in either order.
     */
    private fun isInRange(a: Double, b: Double, c: Double): Boolean {
        return if (b > a) c in a..b else c in b..a
    }

    companion object
}
