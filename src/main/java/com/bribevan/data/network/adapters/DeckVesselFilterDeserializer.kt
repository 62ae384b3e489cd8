/*
 * Builds a DeckVesselFilter with a private Gson that has DateDeserializer registered. It then
 * replaces currentPositions and portDestination with lists from parsePortOrRegions, which accepts
 * either a single object or an array for each key.
 */
package com.bribevan.data.network.adapters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.reflect.TypeToken
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

class DeckVesselFilterDeserializer : JsonDeserializer<DeckVesselFilter> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateDeserializer())
        .create()

    /**
     * The TypeToken keeps the generic type at runtime, so Gson fills the list with PortOrRegion
     * objects instead of maps.
     */
    private val portOrRegionListType: Type = object : TypeToken<ArrayList<PortOrRegion?>?>() {}.type

    /**
     * Returns null for a missing key, JSON null or a primitive. A single object becomes a one-item
     * list, and an array is parsed whole.
     */
    private fun JsonElement.parsePortOrRegions(key: String): List<PortOrRegion>? =
        asJsonObject.get(key)
            ?.takeIf { it != JsonNull.INSTANCE }?.run {
                when {
                    isJsonObject -> arrayListOf(gson.fromJson(this, PortOrRegion::class.java))
                    isJsonArray -> gson.fromJson<ArrayList<PortOrRegion>>(this, portOrRegionListType)
                    else -> null
                }
            }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): DeckVesselFilter {
        // Let Gson handle most of the model
        val filter = gson.fromJson(json, DeckVesselFilter::class.java)

        // Override specific fields manually
        filter.currentPositions = json.parsePortOrRegions("currentPositions")
        // Both fields are assigned even when their keys are absent, which replaces the reflected
        // values with null.
        filter.portDestination = json.parsePortOrRegions("portDestination")

        return filter
    }
}
