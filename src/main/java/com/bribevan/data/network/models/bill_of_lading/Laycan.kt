/*
 * Holds a date range read from the JSON keys "from" and "to".
 */
package com.bribevan.data.network.models.bill_of_lading

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Laycan(
    @SerializedName("from") val dateFrom: Date,
    @SerializedName("to") val dateTo: Date
) : Serializable
