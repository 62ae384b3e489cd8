/*
 * Builds the body for a new open position. The vessel and user ids are sent as "vessel" and
 * "user", and the port or area and the time range are nested as an "open" object.
 */
package com.bribevan.data.network.models.requests

import com.google.gson.annotations.SerializedName

class NewVesselOpenPositionRequest(
    @SerializedName("vessel") private val vesselId: String,
    @SerializedName("user") private val userId: String,
    portOrAreaId: String,
    fromMillis: Long,
    untilMillis: Long,
    private val preferredCargo: String?,
    val maintenance: String? = null,
    val userStatus: String? = null
) {
    /**
     * preferredCargo stays on the outer object, so the nested request gets its default null.
     */
    @SerializedName("open")
    private val open: VesselOpenPositionRequest = VesselOpenPositionRequest(
        portOrAreaId, fromMillis, untilMillis
    )
}
