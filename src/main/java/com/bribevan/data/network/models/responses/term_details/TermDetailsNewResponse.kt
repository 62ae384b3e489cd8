/*
 * Gson model of one term-details record: only "_id" is non-null, while title, component and text
 * may be absent.
 */
package com.bribevan.data.network.models.responses.term_details

import com.google.gson.annotations.SerializedName

class TermDetailsNewResponse(
    @SerializedName("_id")
    val _id: String,

    @SerializedName("title")
    val title: String?,

    @SerializedName("component")
    val component: String?,

    @SerializedName("text")
    val text: String?
)
