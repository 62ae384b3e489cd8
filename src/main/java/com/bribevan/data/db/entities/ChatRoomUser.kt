/*
 * Links one user id to one chat room, and builds these links from a room response's restricted
 * user list.
 */
package com.bribevan.data.db.entities

import com.bribevan.data.network.models.chat.ChatRoomResponse
import java.util.ArrayList

class ChatRoomUser(
    val chatRoomId: String,
    val userId: String
) {
    /**
     * Left out of equals and hashCode, so links compare only by room and user id, whatever this
     * number holds.
     */
    var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatRoomUser

        if (chatRoomId != other.chatRoomId) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chatRoomId.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    companion object ChatRoomUserCompanion {
        fun fromRoomResponse(roomResponse: ChatRoomResponse): List<ChatRoomUser> {
            val chatRoomUsers = ArrayList<ChatRoomUser>()

            // Creates one entry per restricted user id and keeps duplicates. A null
            // restrictedUsers gives an empty list. A null response id throws.
            roomResponse.restrictedUsers?.map { ChatRoomUser(roomResponse.id, it) }
                    ?.let { chatRoomUsers.addAll(it) }

            // Example: restrictedUsers [a, a, b] gives three links, two of them equal.
            return chatRoomUsers
        }
    }
}
