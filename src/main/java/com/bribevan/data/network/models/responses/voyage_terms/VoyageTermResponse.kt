/*
 * Gson model of one voyage term: its index, number and template, plus an option list that may be
 * null.
 */
package com.bribevan.data.network.models.responses.voyage_terms

import com.google.gson.annotations.SerializedName

class VoyageTermResponse(
    @SerializedName("index")
    val index: Int,

    @SerializedName("number")
    val number: Int,

    @SerializedName("options")
    val options: List<OptionResponse>?,

    @SerializedName("template")
    val template: String,

    )
