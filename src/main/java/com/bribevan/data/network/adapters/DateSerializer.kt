/*
 * Writes a Date as a JSON string through formatDateTime with SERVER_DATE_TIME, and writes a null
 * Date as JSON null.
 */
package com.bribevan.data.network.adapters

import app.common.DateFormatType
import app.common.formatDateTime
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class DateSerializer : JsonSerializer<Date> {
    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // JsonNull keeps the output a valid element instead of calling formatDateTime on null.
        return if (src == null) {
            JsonNull.INSTANCE
        } else {
            JsonPrimitive(src.formatDateTime(DateFormatType.SERVER_DATE_TIME))
        }
    }
}
