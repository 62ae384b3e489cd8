/*
 * Deserializes VesselFullDetails through a private Gson holding DeadWeightDeserializer and the
 * date adapters. The context is ignored, so nested fields see only these adapters.
 */
package com.bribevan.data.network.adapters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.vessel.DeadWeight
import com.bribevan.data.network.models.vessel.VesselFullDetails
import java.lang.reflect.Type
import java.util.Date

class VesselFullDetailsDeserializer : JsonDeserializer<VesselFullDetails> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DeadWeight::class.java, DeadWeightDeserializer())
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): VesselFullDetails {
        // This Gson has no VesselFullDetails adapter, so the call stays reflective instead of
        // recursing.
        return gson.fromJson(json, VesselFullDetails::class.java)
    }
}
