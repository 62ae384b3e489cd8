/*
 * Holds one error entry of a response; the JSON key messages_decode fills messages, and any key
 * missing from the JSON leaves its field null.
 */
package com.bribevan.data.network.models.responses

import com.google.gson.annotations.SerializedName

class ErrorResponse(
    @SerializedName("field") val field: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("messages_decode") var messages: List<String>? = null
)
