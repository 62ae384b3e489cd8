/*
 * Gson model of an option in a voyage term: the allowed values, a default, a validation rule, and
 * optional error texts and terms link.
 */
package com.bribevan.data.network.models.responses.voyage_terms

import com.google.gson.annotations.SerializedName

class OptionResponse(
    @SerializedName("values")
    val values: List<String>,

    @SerializedName("defaultValue")
    val defaultValue: String,

    @SerializedName("validations")
    val validations: String,

    @SerializedName("validationErrors")
    val validationErrors: ValidationErrorsResponse?,

    @SerializedName("termsLink")
    val termsLink: String?,

    ) {
        /**
         * Error messages keyed by validation rule; only "isNumeric" is mapped.
         */
        class ValidationErrorsResponse(
            @SerializedName("isNumeric")
            val isNumeric: String?,
        )
}
