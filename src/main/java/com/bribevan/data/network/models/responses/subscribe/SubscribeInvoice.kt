/*
 * Gson model of a subscription invoice. Its lines field nests a Lines wrapper whose data list
 * holds LineItem entries, and each entry may carry a Period. Total, balance and amount are plain
 * Ints, and the receipt and page links may be null. Metadata and plan stay as raw JsonObject trees
 * instead of typed classes, so callers read their keys by name.
 */
package com.bribevan.data.network.models.responses.subscribe

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.Date

class SubscribeInvoice(
        @SerializedName("id") val id: String,
        @SerializedName("createdAt") val createdAt: Date,
        @SerializedName("paid") val isPaid: Boolean,
        @SerializedName("total") val total: Int,
        @SerializedName("currency") val currency: String,
        @SerializedName("balance") val balance: Int,
        @SerializedName("invoiceReceipt") val invoiceReceipt: String?,
        @SerializedName("invoicePage") val invoicePage: String?,
        @SerializedName("status") val status: String,
        @SerializedName("lines") val lines: Lines
) {

    /**
     * Wraps the JSON list object, with objectType taken from the "object" key and the items from
     * "data".
     */
    class Lines(
            @SerializedName("object") val objectType: String,
            @SerializedName("data") val data: List<LineItem>
    )

    /**
     * Unlike the invoice's camelCase keys, this maps the snake_case JSON keys invoice_item and
     * livemode.
     */
    class LineItem(
            @SerializedName("id") val id: String,
            @SerializedName("amount") val amount: Int,
            @SerializedName("currency") val currency: String,
            @SerializedName("description") val description: String,
            @SerializedName("discountable") val isDiscountable: Boolean,
            @SerializedName("invoice_item") val invoiceItem: String,
            @SerializedName("livemode") val isLivemode: Boolean,
            @SerializedName("metadata") val metadata: JsonObject,
            @SerializedName("period") val period: Period?,
            @SerializedName("plan") val plan: JsonObject,
            @SerializedName("proration") val isProration: Boolean,
            @SerializedName("type") val type: String
    )

    /**
     * Start and end are kept as the Ints received. A line item's period may be null, so callers
     * must check before reading them.
     */
    class Period(
            @SerializedName("start") val start: Int,
            @SerializedName("end") val end: Int
    )
}
