/*
 * Holds a changed request's loading and unloading ports, freight, and cancelling and readiness
 * dates, which Gson fills from the JSON keys named in each annotation.
 */
package com.bribevan.data.network.models.contract

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.my_vessel_freight_requests.Freight
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import java.util.Date

class ChangedRequestLite(
    @SerializedName("loadingPort")
    val loadingPort: SimplePortReference,
    @SerializedName("unloadingPort")
    val unloadingPort: SimplePortReference,
    @SerializedName("freight")
    val freight: Freight,
    @SerializedName("cancellingDate")
    val cancellingDate: Date,
    @SerializedName("readinessDate")
    val readinessDate: Date
)
