/*
 * Writes a DeckVesselFilter by turning it into a tree with a private Gson that has DateSerializer
 * registered. It then copies the values under currentPositionsTmp and portDestinationTmp onto the
 * currentPositions and portDestination keys before converting the tree once more.
 */
package com.bribevan.data.network.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import java.lang.reflect.Type
import java.util.Date

class DeckVesselFilterSerializer : JsonSerializer<DeckVesselFilter> {

    private val gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .create()

    override fun serialize(
        src: DeckVesselFilter?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        return if (src == null) {
            JsonNull.INSTANCE
        } else {
            gson.toJsonTree(src).asJsonObject.apply {
                // add overwrites any existing key. The Tmp keys stay in the output, and a missing
                // Tmp key makes get return null, which add stores as JsonNull.
                add("currentPositions", get("currentPositionsTmp"))
                add("portDestination", get("portDestinationTmp"))
            }.let { gson.toJsonTree(it) }
        }
    }
}
