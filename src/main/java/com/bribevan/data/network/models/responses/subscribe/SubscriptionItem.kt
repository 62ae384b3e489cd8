/*
 * One subscription record: Gson reads id from the JSON key _id, every other field is nullable, and
 * amount is text.
 */
package com.bribevan.data.network.models.responses.subscribe

import com.google.gson.annotations.SerializedName
import java.util.Date

data class SubscriptionItem(
    @SerializedName("_id")
    val id: String,
    val addedAt: Date?,
    val from: Date?,
    val to: Date?,
    val packageType: String?,
    val statusCode: String?,
    val statusText: String?,
    val amount: String?,
    val transaction: String?,
    val currency: String?,
)
