/*
 * Requests prices for a list of port id strings with the given ship parameters.
 */
package com.bribevan.data.network.models.calculator

import com.bribevan.data.network.models.requests.StringJsonRequest

class PriceByPortsRequest(
    val portList: List<String>,
    val shipParam: ShipParam) : StringJsonRequest() {
    /**
     * Every ShipParam field is optional; the strings default to null and dwtSummer defaults to
     * 0.0.
     */
    class ShipParam(
        val vesselId: String? = null,
        val dwtSummer: Double = 0.0,
        val ourGroup: String? = null,
        val dwtGroupName: String? = null
    )
}
