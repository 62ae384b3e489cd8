/*
 * Turns a JSON value into a Date by reading its string form: an all-digit string is taken as epoch
 * milliseconds, and any other string goes to DateUtils.parseIsoDateUtc.
 */
package com.bribevan.data.network.adapters

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.util.DateUtils
import java.lang.reflect.Type
import java.util.Date

class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val timeStampOrDate = json.asString

        // The isNotEmpty check sends an empty string to the ISO parser instead of to toLong.
        return if (timeStampOrDate.isNotEmpty() && TextUtils.isDigitsOnly(timeStampOrDate)) {
            Date(timeStampOrDate.toLong())
        } else {
            DateUtils.parseIsoDateUtc(timeStampOrDate)
        }
    }
}
