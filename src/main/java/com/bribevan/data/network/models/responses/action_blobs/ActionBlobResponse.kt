/*
 * Gson model of a typed action carrying a bill of lading payload.
 */
package com.bribevan.data.network.models.responses.action_blobs

import com.google.gson.annotations.SerializedName

class ActionBlobResponse(
    @SerializedName("_id")
    val id: String,
    val type: String,
    val data: ActionBillOfLading
)
