/*
 * Groups four optional string lists parsed by Gson; the JSON keys speed, abbreviation and term map
 * onto plural property names.
 */
package com.bribevan.data.network.models.responses

import com.google.gson.annotations.SerializedName

class TermsEntities(
        @SerializedName("dimensions") val dimensions: List<String>? = null,
        @SerializedName("speed") val speeds: List<String>? = null,
        @SerializedName("abbreviation") val abbreviations: List<String>? = null,
        @SerializedName("term") val terms: List<String>? = null
)
