/*
 * Option of a time term; only defaultValue is declared non-null.
 */
package com.bribevan.data.network.models.responses.time_terms

class OptionResponse (
    val validations: String?,
    val validationError: String?,
    val values: List<String>?,
    val defaultValue: String,
    val termsLink : String?
)
