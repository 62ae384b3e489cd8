/*
 * Reads a cargo JSON object into a MyCargoResponse, then replaces its loading and unloading lists
 * with ones parsePortResponses builds from the same JSON. Only the loading side also passes the
 * readiness and cancelling date keys.
 */
package com.bribevan.data.network.adapters

import app.util.parsePortResponses
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import java.lang.reflect.Type
import java.util.Date

class MyCargoResponseDeserializer : JsonDeserializer<MyCargoResponse> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MyCargoResponse {
        // The private Gson has no MyCargoResponse adapter, so this call does not loop back into
        // deserialize.
        return gson.fromJson(json, MyCargoResponse::class.java).apply {
            loading = gson.parsePortResponses(json, "loading", "loadingPort", "loadingPortDetails",
                "readinessDate", "cancellingDate")
            unloading = gson.parsePortResponses(json, "unloading", "unloadingPort", "unloadingPortDetails")
        }
    }
}
