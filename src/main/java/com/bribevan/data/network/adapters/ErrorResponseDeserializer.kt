/*
 * Binds an ErrorResponse with a plain Gson. When "messages" is an array, it rebuilds messages from
 * that array's non-null, non-object elements as strings, and replaces the bound value only if at
 * least one string was collected.
 */
package com.bribevan.data.network.adapters

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.responses.ErrorResponse
import java.lang.reflect.Type

class ErrorResponseDeserializer : JsonDeserializer<ErrorResponse> {
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): ErrorResponse {
        val errorResponse = Gson().fromJson<ErrorResponse>(json, ErrorResponse::class.java)
        json.asJsonObject.get("messages")?.let { jsonElem ->

            if (!jsonElem.isJsonNull && jsonElem.isJsonArray) {
                val errors = arrayListOf<String>()
                jsonElem.asJsonArray.forEach { elem ->
                    if (!elem.isJsonNull && !elem.isJsonObject) {
                        errors.add(elem.asString)
                    }
                }
                if (errors.isNotEmpty()) {
                    errorResponse.messages = errors
                }
            }
        }
        return errorResponse
    }
}
