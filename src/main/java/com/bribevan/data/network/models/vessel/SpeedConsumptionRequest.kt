/*
 * Request body that sends a list of SpeedConsumption entries under the JSON key
 * speedConsumptionV2, with an optional windScale and a required isSpeedConsumptionV2Private flag.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.util.ArrayList

class SpeedConsumptionRequest(
    @SerializedName("speedConsumptionV2")
    val speedConsumption: ArrayList<SpeedConsumption>? = null,
    var windScale: Int? = null,
    val isSpeedConsumptionV2Private: Boolean
) : StringJsonRequest()
