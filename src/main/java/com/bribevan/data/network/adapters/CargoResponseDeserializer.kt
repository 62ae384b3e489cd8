/*
 * Builds a CargoResponse in two passes: a private Gson binds the whole object first, and the raw
 * JSON is then read again to set addedByUserId and the loading and unloading port lists. Those
 * three assignments come after binding, so they replace whatever reflection put in those fields.
 */
package com.bribevan.data.network.adapters

import app.util.parsePortResponses
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import java.lang.reflect.Type
import java.util.Date

class CargoResponseDeserializer : JsonDeserializer<CargoResponse> {

    /**
     * This Gson has only DateDeserializer registered, and the passed context is never used for
     * binding.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): CargoResponse {

        val cargoResponse: CargoResponse = gson.fromJson(json, CargoResponse::class.java)

        val addedByObj = json.asJsonObject.get("addedBy")
        // "addedBy" may be a nested object, whose "_id" is taken, or a bare id string. When the
        // key is absent or JSON null, addedByUserId keeps the value Gson bound.
        if (addedByObj != null && addedByObj != JsonNull.INSTANCE) {
            cargoResponse.addedByUserId = if (addedByObj.isJsonObject) {
                addedByObj.asJsonObject.get("_id").asString
            } else {
                addedByObj.asString
            }
        }

        // Only the loading entries pass the two date keys.
        cargoResponse.loading = parsePortResponses(
            gson,
            json,
            "loading",
            "loadingPort",
            "loadingPortDetails",
            "readinessDate",
            "cancellingDate",
        )

        cargoResponse.unloading = parsePortResponses(
            gson,
            json,
            "unloading",
            "unloadingPort",
            "unloadingPortDetails",
        )

        return cargoResponse
    }
}
