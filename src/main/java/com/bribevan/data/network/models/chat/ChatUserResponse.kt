/*
 * Holds one chat participant parsed from JSON, with "_id" mapped to id; name and surname may be
 * null.
 */
package com.bribevan.data.network.models.chat

import com.bribevan.data.network.models.vessel.Company
import com.google.gson.annotations.SerializedName

class ChatUserResponse(
        @SerializedName("_id")
        val id: String,
        @SerializedName("name")
        val name: String?,
        @SerializedName("surname")
        val surname: String?,
        @SerializedName("company")
        val company: Company
)
