/*
 * Records when one user last read one chat room, as a room id, user id and date string. It also
 * splits a room response's read-state map into one record per user.
 */
package com.bribevan.data.db.entities

import com.bribevan.data.network.models.chat.ChatRoomResponse
import java.util.ArrayList

class ChatReadStates(
    val chatRoomId: String,
    val userId: String,
    val date: String
) {
    /**
     * Not part of equals or hashCode, so records with the same room, user and date match whatever
     * this id holds; toString still prints it.
     */
    var readStateId: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatReadStates

        if (chatRoomId != other.chatRoomId) return false
        if (userId != other.userId) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chatRoomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatReadStates{readStateId=$readStateId, chatRoomId='$chatRoomId', userId='$userId', date='$date'}"
    }

    companion object ChatReadStatesCompanion {
        fun fromRoomResponse(roomResponse: ChatRoomResponse): List<ChatReadStates> {
            // Example: a map of two users to dates yields two records sharing the response's room
            // id.
            val readStates = ArrayList<ChatReadStates>()

            // Creates one entry per user id and date pair in the map. A null readState gives an
            // empty list, never null. A null response id throws.
            roomResponse.readState?.forEach { (key, value) ->
                readStates.add(ChatReadStates(roomResponse.id, key, value))
            }

            return readStates
        }
    }

}
