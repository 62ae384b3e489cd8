/*
 * Gives one sync batch its sync time and messages, plus the rooms and users inherited from
 * RoomsAndUsers.
 */
package com.bribevan.data.network.models.chat

import com.google.gson.annotations.SerializedName

class ChatChanges(
        @SerializedName("syncTime")
        val syncTime: String,
        @SerializedName("messages")
        val messages: List<MessageResponse>
) : RoomsAndUsers() {
}
