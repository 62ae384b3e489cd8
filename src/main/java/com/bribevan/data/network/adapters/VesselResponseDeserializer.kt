/*
 * Reads a VesselResponse with a private Gson that knows only DateDeserializer. It then fills
 * addedByUserId from the raw addedBy entry, which can arrive in either of two shapes.
 */
package com.bribevan.data.network.adapters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import java.lang.reflect.Type
import java.util.Date

class VesselResponseDeserializer: JsonDeserializer<VesselResponse> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): VesselResponse {
        return gson.fromJson(json, VesselResponse::class.java).apply {
            // "addedBy" is either a user object or a plain user id
            json.asJsonObject["addedBy"]
                ?.takeIf { !it.isJsonNull }
                ?.let {
                    // For example, an object whose _id is u7 and the plain string u7 both give u7.
                    addedByUserId = if (it.isJsonObject) {
                        it.asJsonObject["_id"].asString
                    } else {
                        it.asString
                    }
                }
        }
    }
}
