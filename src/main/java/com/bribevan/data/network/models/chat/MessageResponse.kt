/*
 * Holds one chat message parsed from JSON, with "_id" mapped to id; sender, room and sentAt are
 * plain strings, and syncId is optional.
 */
package com.bribevan.data.network.models.chat

import com.google.gson.annotations.SerializedName

 class MessageResponse(
        @SerializedName("_id")
        val id: String,
        @SerializedName("senderId")
        val senderId: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("roomId")
        val roomId: String,
        @SerializedName("sentAt")
        val sentAt: String,
        @SerializedName("syncId")
        val syncId: String? = null
)
