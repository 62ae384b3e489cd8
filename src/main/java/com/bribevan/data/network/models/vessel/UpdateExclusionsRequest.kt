/*
 * Request body with two optional lists of ExclusionRequest; Gson names the cargo list
 * cargoExclusionsV2 in JSON, unlike the Kotlin property.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

class UpdateExclusionsRequest(
    @SerializedName("cargoExclusionsV2")
    val cargoExclusions: List<ExclusionRequest>? = null,
    @SerializedName("tradingRestrictions")
    val tradingRestrictions: List<ExclusionRequest>? = null
) : StringJsonRequest()
