/*
 * Gson model of a subscription account with ids, customer email, an integer balance, a public key
 * and its list of plans. Each plan is a nested SubscribePlan with start and end dates, amount,
 * currency, interval, status and product ids. Only currency and defaultPaymentMethodId are
 * declared nullable. Gson sets fields by reflection, so a non-null field can still hold null when
 * its key is missing from the JSON.
 */
package com.bribevan.data.network.models.responses.subscribe

import com.google.gson.annotations.SerializedName
import java.util.Date

class SubscribeAccount(
        @SerializedName("_id") val id: String,
        @SerializedName("companyId") val companyId: String,
        @SerializedName("customerEmail") val customerEmail: String,
        @SerializedName("customerId") val customerId: String,
        @SerializedName("balance") val balance: Int,
        @SerializedName("currency") val currency: String?,
        @SerializedName("plans") val plans: List<SubscribePlan>,
        @SerializedName("publicKey") val publicKey: String,
        @SerializedName("defaultPaymentMethod") val defaultPaymentMethodId: String?
) {

    /**
     * startAt and endAt are parsed as Date using whatever date format the Gson instance is
     * configured with.
     */
    class SubscribePlan(
            @SerializedName("subscriptionId") val subscriptionId: String,
            @SerializedName("planId") val planId: String,
            @SerializedName("startAt") val startAt: Date,
            @SerializedName("endAt") val endAt: Date,
            @SerializedName("amount") val amount: Int,
            @SerializedName("currency") val currency: String,
            @SerializedName("interval") val interval: String,
            @SerializedName("name") val name: String,
            @SerializedName("status") val status: String,
            @SerializedName("products") val products: List<String>
    )
}
