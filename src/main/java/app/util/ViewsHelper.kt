package app.util

import java.text.DecimalFormat

/**
 * Number formatting shared by the format helpers in app.common.
 */
object ViewsHelper {

    /**
     * Shared and without grouping; callers set its fraction digits before each use.
     */
    val sDecimalFormat = DecimalFormat("0.#####")

    /**
     * Null gives nullValue and zero gives defaultValue; other values are written in full, e.g. 12.
     */
    fun formatIntegerWithDefaults(value: Int?, defaultValue: String?, nullValue: String?): String? = when (value) {
        null -> nullValue
        0 -> defaultValue
        else -> value.toString()
    }
}
