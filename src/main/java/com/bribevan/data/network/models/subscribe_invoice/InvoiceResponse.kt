/*
 * Invoice as returned after creation: its "_id" is mapped to id, plus a link.
 */
package com.bribevan.data.network.models.subscribe_invoice

import com.google.gson.annotations.SerializedName

class InvoiceResponse(@SerializedName("_id") val id: String, val link: String)
