/*
 * Reads a PreferencesTemplate in two steps: first its own fields, then the entry named by its
 * type, which is read as the class given to the constructor.
 */
package com.bribevan.data.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import java.lang.reflect.Type

class PreferencesTemplateDeserializer<T>(
    private val clazz: Class<T>
): JsonDeserializer<PreferencesTemplate<T>> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PreferencesTemplate<T> {
        // The value is stored under the key named by the template's type
        return context.deserialize<PreferencesTemplate<T>>(json, PreferencesTemplate::class.java).also {
            // A missing key yields a null element, and the context turns that into a null value.
            it.value = context.deserialize(json.asJsonObject[it.type], clazz)
        }
    }
}
