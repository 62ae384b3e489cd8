/*
 * Turns a JSON validation object into ValidationErrors. A plain Gson instance first fills the
 * named fields. Then the value of the first key starting with max is stripped to digits, parsed,
 * and stored as maxValue. If no such key exists, maxValue keeps whatever Gson set.
 */
package app.model

import app.util.InputUtils
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ValidationErrorsDeserializer : JsonDeserializer<ValidationErrors> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ValidationErrors {
        val obj = json.asJsonObject
        val ve = Gson().fromJson(json, ValidationErrors::class.java)
        // The first key starting with "max" supplies the maximum value
        var maxValueStr: String? = null
        for ((key, value) in obj.entrySet()) {
            if (key.startsWith("max")) {
                // asString returns a JSON number as its text, and throws if the value is an object
                // or array.
                maxValueStr = value.asString
                break
            }
        }
        if (maxValueStr != null) {
            ve.setMaxValue(InputUtils.parseDouble(InputUtils.digitsOnly(maxValueStr)))
        }
        return ve
    }
}
