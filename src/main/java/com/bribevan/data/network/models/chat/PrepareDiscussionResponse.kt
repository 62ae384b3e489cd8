/*
 * Holds a discussion room parsed from JSON; unlike ChatRoomResponse, restrictedUsers holds full
 * ChatUserResponse objects rather than id strings, and refNo is non-null.
 */
package com.bribevan.data.network.models.chat

import com.google.gson.annotations.SerializedName

class PrepareDiscussionResponse(
        @SerializedName("_id")
        val id: String,
        val refNo: String,
        val restrictedUsers: List<ChatUserResponse>,
        val createdAt: String,
        val createdBy: String,
        val requestData: RequestDataResponse? = null,
        val referenceInfo: ReferenceInfo? = null
)
