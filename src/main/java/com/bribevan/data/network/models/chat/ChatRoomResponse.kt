/*
 * Holds one chat room parsed from JSON, with "_id" mapped to id; readState is a string-to-string
 * map, and restrictedUsers holds user id strings.
 */
package com.bribevan.data.network.models.chat

import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName

class ChatRoomResponse(
        @SerializedName("_id")
        val id: String,
        val refNo: String?,
        val requestData: RequestDataResponse? = null,
        val readState: ArrayMap<String, String>?,
        val createdAt: String,
        val restrictedUsers: List<String>?,
        val createdBy: String,
        val state: Int = 0,
        val referenceInfo: ReferenceInfo? = null
)
