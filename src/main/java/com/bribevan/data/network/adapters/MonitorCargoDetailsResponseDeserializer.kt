/*
 * Binds a MonitorCargoDetailsResponse through a private Gson with DateDeserializer registered. It
 * then sets loadingPorts and unloadingPorts from parsePortResponses, which reads the "loading" and
 * "unloading" parts of the same raw JSON. These are the steps CargoResponseDeserializer uses,
 * without the addedBy handling.
 */
package com.bribevan.data.network.adapters

import app.util.parsePortResponses
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import java.lang.reflect.Type
import java.util.Date

class MonitorCargoDetailsResponseDeserializer : JsonDeserializer<MonitorCargoDetailsResponse> {

    private val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MonitorCargoDetailsResponse {
        // The port fields are set after this call, so their final values come only from
        // parsePortResponses, whatever reflection bound.
        val cargoResponse: MonitorCargoDetailsResponse = gson.fromJson(
            json,
            MonitorCargoDetailsResponse::class.java
        )

        cargoResponse.loadingPorts = parsePortResponses(
            gson,
            json,
            "loading",
            "loadingPort",
            "loadingPortDetails",
            "readinessDate",
            "cancellingDate",
        )

        // Unloading gets no readiness or cancelling date keys, unlike loading.
        cargoResponse.unloadingPorts = parsePortResponses(
            gson,
            json,
            "unloading",
            "unloadingPort",
            "unloadingPortDetails",
        )

        return cargoResponse
    }
}
