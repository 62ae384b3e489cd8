/*
 * Holds prices for one required portId. These are optional fuel prices for mgo, ifo180 and ifo380,
 * a pda entry with a DWT group name and average USD port costs per day, a time-charter price and a
 * group string. Every part except portId may be null.
 */
package com.bribevan.data.network.models.calculator

class PriceByPort(
    val fuel: FuelInfo? = null,
    val portId: String,
    val ourGroup: String? = null,
    val pda: Pda? = null,
    val tc: TimeCharter? = null
    ) {
    class Pda(
        val nameDwtGroup: String? = null,
        val averagePortCostsUsdDay: Double? = null,
    )
    /**
     * Unlike the other nested classes, FuelInfo requires its id, its name and its price set.
     */
    class FuelInfo(
        val _id: String,
        val name: String,
        val fuel: FuelPrices
    )
    class TimeCharter(
        val nameDwtGroup: String? = null,
        val price: Double? = null
    )
    class FuelPrices(
        val mgo: Double? = null,
        val ifo180: Double? = null,
        val ifo380: Double? = null
    )
}
