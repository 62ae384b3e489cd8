/*
 * Gson model of one time-term condition; every field is a var so it can be changed after parsing,
 * and the last three may be null.
 */
package com.bribevan.data.network.models.responses.time_terms

import com.google.gson.annotations.SerializedName

class ConditionResponse(
    @SerializedName("index")
    var index: Int,

    @SerializedName("value")
    var value: String,

    @SerializedName("template")
    var template: String,

    @SerializedName("previousTemplatePart")
    var previousTemplatePart: String?,

    @SerializedName("valuesPrefix")
    var valuesPrefix: String?,

    @SerializedName("position")
    var position: Int?

)
