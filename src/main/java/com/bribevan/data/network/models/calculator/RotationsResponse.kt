/*
 * Holds a route's distance and LS distance, along with its legs in list order.
 */
package com.bribevan.data.network.models.calculator

class RotationsResponse (
    val distance: Double,
    val lsDistance: Double,
    val legs: ArrayList<LegResponse>
)
