/*
 * Deserializes a PortDetailsResponse with a private Gson built once per deserializer instance. The
 * context is ignored, so nested fields see only the date adapter on that Gson.
 */
package com.bribevan.data.network.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import java.lang.reflect.Type
import java.util.Date

/**
 * Dates here are read with ServerDateDeserializer, the only adapter registered on this
 * private Gson.
 */
class PortDetailsResponseDeserializer: JsonDeserializer<PortDetailsResponse> {

    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, ServerDateDeserializer()).create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PortDetailsResponse {
        // This Gson has no PortDetailsResponse adapter, so the read is reflective and does not
        // recurse into this deserializer.
        return gson.fromJson(json, PortDetailsResponse::class.java)
    }
}
