/*
 * Checks the Gson deserializer registered for DeadWeight. JSON numbers and numeric strings both
 * become doubles, while empty strings and absent keys leave the field null. A single non-numeric
 * string makes the whole parse throw NumberFormatException, even when the other fields are valid.
 */
package com.bribevan.data.network.adapters

import com.bribevan.data.network.models.vessel.DeadWeight
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DeadWeightDeserializerTest {

    private val gson = GsonBuilder().registerTypeAdapter(DeadWeight::class.java, DeadWeightDeserializer()).create()

    @Test
    fun readsNumbersAndNumericTextLeavingEmptyAndMissingValuesNull() {
        val deadWeight = gson.fromJson("""{"sDWT": "12.5", "tDWT": 7, "wDWT": "", "fTpi": 3.25}""", DeadWeight::class.java)

        assertEquals(12.5, deadWeight.sDWT!!, 0.0)
        assertEquals(7.0, deadWeight.tDWT!!, 0.0)
        assertNull(deadWeight.wDWT)
        assertNull(deadWeight.fDWT)
        assertEquals(3.25, deadWeight.fTpi!!, 0.0)
    }

    @Test(expected = NumberFormatException::class)
    fun nonNumericTextAbortsTheWholeObject() {
        // sDWT is valid here, so the exception can come only from sDraft.
        gson.fromJson("""{"sDWT": "12.5", "sDraft": "abc"}""", DeadWeight::class.java)
    }
}
