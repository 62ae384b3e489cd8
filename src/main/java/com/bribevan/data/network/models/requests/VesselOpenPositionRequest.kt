/*
 * Request body for an open position at a port or area. The millisecond range is formatted into
 * from and until strings.
 */
package com.bribevan.data.network.models.requests

import app.util.DateUtils

class VesselOpenPositionRequest(private val where: String,
                                fromMillis: Long,
                                untilMillis: Long,
                                private val preferredCargo: String? = null) : StringJsonRequest() {

    /**
     * The pattern puts a literal Z after the milliseconds.
     */
    private val from = DateUtils.instance.formatMillis(fromMillis, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val until = DateUtils.instance.formatMillis(untilMillis, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
}
