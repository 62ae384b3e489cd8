/*
 * Converts a JSON string to a Date by its shape: digits only as epoch milliseconds, a
 * ten-character string with the "yyyy-MM-dd" pattern, and anything else with the ISO pattern that
 * has milliseconds and a zone offset.
 */
package com.bribevan.data.network.adapters

import android.text.TextUtils
import app.util.DateUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class ServerDateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val timeStampOrDate = json.asString

        // Length alone selects the second branch, so any ten-character string that is not all
        // digits is parsed as a plain date.
        return if (TextUtils.isDigitsOnly(timeStampOrDate)) {
            Date(timeStampOrDate.toLong())
        } else if (timeStampOrDate.length == 10) {
            // likely "yyyy-MM-dd"
            DateUtils.parseDateWithFormat(timeStampOrDate, "yyyy-MM-dd")
        } else {
            DateUtils.parseDateWithFormat(timeStampOrDate, "yyyy-MM-dd'T'HH:mm:ss.SSSX")
        }
    }
}
