/*
 * Gson maps the subscription plan JSON into two lists keyed by billing period, year and month,
 * each holding SubscribePlan entries.
 */
package com.bribevan.data.network.models.responses.subscribe

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubscribePlansResponse(
    @SerializedName("year")
    val year: List<SubscribePlan>,
    @SerializedName("month")
    val month: List<SubscribePlan>
) {
    data class SubscribePlan(
        @SerializedName("id") val id: String,
        @SerializedName("amount") val amount: Int,
        @SerializedName("currency") val currency: String,
        @SerializedName("interval") val interval: String,//[year,month]
        @SerializedName("name") val name: String,
        @SerializedName("products") val products: List<String>//[connect,marketplace]
    ) : Serializable

    /**
     * The values a plan's interval and products strings are expected to hold, so callers can
     * compare against these instead of retyping the literals.
     */
    companion object {
        const val INTERVAL_MONTH = "month"
        const val INTERVAL_YEAR = "year"
        const val PRODUCT_CONNECT = "connect"
        const val PRODUCT_MARKETPLACE = "marketplace"
    }
}
