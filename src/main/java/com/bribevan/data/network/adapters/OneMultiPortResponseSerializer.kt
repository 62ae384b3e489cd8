/*
 * Writes a OneMultiPortResponse as a hand-built JSON object: the port is reduced to its id,
 * details pass through, disabled is always false, and both dates are formatted as SERVER_DATE_TIME
 * strings.
 */
package com.bribevan.data.network.adapters

import app.common.DateFormatType
import app.common.formatDateTime
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import java.lang.reflect.Type

class OneMultiPortResponseSerializer : JsonSerializer<OneMultiPortResponse> {
    override fun serialize(
        src: OneMultiPortResponse,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            // A missing port or id is written as JSON null, because addProperty stores a null
            // string as JsonNull.
            addProperty("port", src.port?.id)
            addProperty("details", src.details)
            addProperty("disabled", false)
            addProperty("readinessDate", src.readinessDate.formatDateTime(DateFormatType.SERVER_DATE_TIME))
            addProperty("cancellingDate", src.cancellingDate.formatDateTime(DateFormatType.SERVER_DATE_TIME))
        }
    }
}
