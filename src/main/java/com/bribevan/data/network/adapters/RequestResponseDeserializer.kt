/*
 * Reads a RequestResponse with a private Gson that knows only DateDeserializer. It then overwrites
 * loadingPorts and unloadingPorts with lists that parsePortResponses builds from the raw JSON.
 */
package com.bribevan.data.network.adapters

import app.util.parsePortResponses
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.responses.bids.RequestResponse
import java.lang.reflect.Type
import java.util.Date

class RequestResponseDeserializer: JsonDeserializer<RequestResponse> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RequestResponse {
        return gson.fromJson(json, RequestResponse::class.java).apply {
            // The loading side also passes the readinessDate and cancellingDate keys, while the
            // unloading side passes only the port and details keys.
            loadingPorts = gson.parsePortResponses(json, "loading", "loadingPort", "loadingPortDetails",
                "readinessDate", "cancellingDate")
            unloadingPorts = gson.parsePortResponses(json, "unloading", "unloadingPort", "unloadingPortDetails")
        }
    }
}
