/*
 * Reads a DeadWeight from a JSON object key by key, giving each of its twenty-four fields a Double
 * or null. Entries whose value is JSON null are first dropped into a copy, so every later lookup
 * sees either no key or a real value. Each field then gets the same test: the key must hold a
 * primitive whose string form is not empty, and only then is asDouble read. A field whose key
 * fails the test is set to null explicitly, and keys not named here are ignored.
 */
package com.bribevan.data.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.bribevan.data.network.models.vessel.DeadWeight
import java.lang.reflect.Type

class DeadWeightDeserializer : JsonDeserializer<DeadWeight> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): DeadWeight {
        // Starts empty. Each field below is assigned on every call, so none keeps its constructor
        // value.
        val deadWeight = DeadWeight()
        // The input must be a JSON object, because asJsonObject throws IllegalStateException for
        // arrays and primitives.
        json.asJsonObject?.let { source ->
            val jsonObject = JsonObject().also { copy -> source.entrySet().filterNot { it.value.isJsonNull }.forEach { copy.add(it.key, it.value) } }
            // Traced: "sDWT": "45000.5" passes both checks and asDouble parses it to 45000.5;
            // "sDWT": "" fails the emptiness check and gives null; the number 45000 gives 45000.0;
            // a string such as "n/a" passes both checks, and asDouble then throws
            // NumberFormatException.
            deadWeight.sDWT =
                if (jsonObject.getAsJsonPrimitive("sDWT") != null && !jsonObject["sDWT"].asString.isNullOrEmpty()) jsonObject["sDWT"].asDouble else null
            deadWeight.tDWT =
                if (jsonObject.getAsJsonPrimitive("tDWT") != null && !jsonObject["tDWT"].asString.isNullOrEmpty()) jsonObject["tDWT"].asDouble else null
            deadWeight.wDWT =
                if (jsonObject.getAsJsonPrimitive("wDWT") != null && !jsonObject["wDWT"].asString.isNullOrEmpty()) jsonObject["wDWT"].asDouble else null
            deadWeight.fDWT =
                if (jsonObject.getAsJsonPrimitive("fDWT") != null && !jsonObject["fDWT"].asString.isNullOrEmpty()) jsonObject["fDWT"].asDouble else null
            // The same test applies to the Loaded keys. Lookups are case-sensitive, so a key
            // spelled "sloaded" is ignored and sLoaded becomes null.
            deadWeight.sLoaded =
                if (jsonObject.getAsJsonPrimitive("sLoaded") != null && !jsonObject["sLoaded"].asString.isNullOrEmpty()) jsonObject["sLoaded"].asDouble else null
            deadWeight.tLoaded =
                if (jsonObject.getAsJsonPrimitive("tLoaded") != null && !jsonObject["tLoaded"].asString.isNullOrEmpty()) jsonObject["tLoaded"].asDouble else null
            deadWeight.wLoaded =
                if (jsonObject.getAsJsonPrimitive("wLoaded") != null && !jsonObject["wLoaded"].asString.isNullOrEmpty()) jsonObject["wLoaded"].asDouble else null
            deadWeight.fLoaded =
                if (jsonObject.getAsJsonPrimitive("fLoaded") != null && !jsonObject["fLoaded"].asString.isNullOrEmpty()) jsonObject["fLoaded"].asDouble else null
            deadWeight.sDWCC =
                if (jsonObject.getAsJsonPrimitive("sDWCC") != null && !jsonObject["sDWCC"].asString.isNullOrEmpty()) jsonObject["sDWCC"].asDouble else null
            deadWeight.tDWCC =
                if (jsonObject.getAsJsonPrimitive("tDWCC") != null && !jsonObject["tDWCC"].asString.isNullOrEmpty()) jsonObject["tDWCC"].asDouble else null
            deadWeight.wDWCC =
                if (jsonObject.getAsJsonPrimitive("wDWCC") != null && !jsonObject["wDWCC"].asString.isNullOrEmpty()) jsonObject["wDWCC"].asDouble else null
            deadWeight.fDWCC =
                if (jsonObject.getAsJsonPrimitive("fDWCC") != null && !jsonObject["fDWCC"].asString.isNullOrEmpty()) jsonObject["fDWCC"].asDouble else null
            deadWeight.sDraft =
                if (jsonObject.getAsJsonPrimitive("sDraft") != null && !jsonObject["sDraft"].asString.isNullOrEmpty()) jsonObject["sDraft"].asDouble else null
            deadWeight.tDraft =
                if (jsonObject.getAsJsonPrimitive("tDraft") != null && !jsonObject["tDraft"].asString.isNullOrEmpty()) jsonObject["tDraft"].asDouble else null
            deadWeight.wDraft =
                if (jsonObject.getAsJsonPrimitive("wDraft") != null && !jsonObject["wDraft"].asString.isNullOrEmpty()) jsonObject["wDraft"].asDouble else null
            deadWeight.fDraft =
                if (jsonObject.getAsJsonPrimitive("fDraft") != null && !jsonObject["fDraft"].asString.isNullOrEmpty()) jsonObject["fDraft"].asDouble else null
            // Tpc and Tpi follow the same rule. An integer number such as 50 is stored as 50.0.
            deadWeight.sTpc =
                if (jsonObject.getAsJsonPrimitive("sTpc") != null && !jsonObject["sTpc"].asString.isNullOrEmpty()) jsonObject["sTpc"].asDouble else null
            deadWeight.tTpc =
                if (jsonObject.getAsJsonPrimitive("tTpc") != null && !jsonObject["tTpc"].asString.isNullOrEmpty()) jsonObject["tTpc"].asDouble else null
            deadWeight.wTpc =
                if (jsonObject.getAsJsonPrimitive("wTpc") != null && !jsonObject["wTpc"].asString.isNullOrEmpty()) jsonObject["wTpc"].asDouble else null
            deadWeight.fTpc =
                if (jsonObject.getAsJsonPrimitive("fTpc") != null && !jsonObject["fTpc"].asString.isNullOrEmpty()) jsonObject["fTpc"].asDouble else null
            deadWeight.sTpi =
                if (jsonObject.getAsJsonPrimitive("sTpi") != null && !jsonObject["sTpi"].asString.isNullOrEmpty()) jsonObject["sTpi"].asDouble else null
            deadWeight.tTpi =
                if (jsonObject.getAsJsonPrimitive("tTpi") != null && !jsonObject["tTpi"].asString.isNullOrEmpty()) jsonObject["tTpi"].asDouble else null
            deadWeight.wTpi =
                if (jsonObject.getAsJsonPrimitive("wTpi") != null && !jsonObject["wTpi"].asString.isNullOrEmpty()) jsonObject["wTpi"].asDouble else null
            deadWeight.fTpi =
                if (jsonObject.getAsJsonPrimitive("fTpi") != null && !jsonObject["fTpi"].asString.isNullOrEmpty()) jsonObject["fTpi"].asDouble else null
        }
        // The result is never null: an input of {}, or one with only null or empty values, gives a
        // DeadWeight with all twenty-four fields null.
        return deadWeight
    }
}
