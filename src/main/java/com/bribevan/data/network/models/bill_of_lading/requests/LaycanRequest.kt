/*
 * Turns a date range into two UTC strings for a request body, and can be passed as Serializable.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import app.util.DateUtils
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable
import java.util.Date

class LaycanRequest(dateFrom: Date, dateTo: Date) :
    StringJsonRequest(), Serializable {
    /**
     * from is taken from the start of the first date's day, formatted with a pattern that ends in
     * a literal Z.
     */
    private val from: String = DateUtils.instance.let {
        return@let it.formatDateUtc(
            it.startOfDay(dateFrom),
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
    }
    /**
     * to is taken from the end of the last date's day, so a range from one date to the same date
     * still covers the whole day.
     */
    private val to: String = DateUtils.instance.let {
        return@let it.formatDateUtc(
            it.endOfDay(dateTo),
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
    }
}
