/*
 * Holds a chat room's local state: creation fields, the current user's read date, the last message
 * preview, the unread count and state, plus request and reference data. The secondary constructor
 * copies a room response and then derives the user's read date from its per-user map through
 * updateUserReadState, which can be called again to refresh a room. The class is open so
 * ChatRoomExtended can add users.
 */
package com.bribevan.data.db.entities

import com.bribevan.data.network.models.chat.ChatRoomResponse
import com.bribevan.data.network.models.chat.ReferenceInfo
import com.bribevan.data.network.models.chat.RequestDataResponse

open class ChatRoom(
    val id: String,
    var refNo: String? = null,
    val createdAt: String? = null,
    val createdBy: String? = null,
    var userReadState: String? = null,
    var lastMessage: String? = null,
    var lastMessageSentAt: String? = null,
    var unreadCount: Int = 0,
    var state: Int = 0,
    val requestData: RequestDataResponse? = null,
    val referenceInfo: ReferenceInfo? = null
) {
    /**
     * lastMessage, lastMessageSentAt and unreadCount keep their defaults here. It throws if
     * the response id is null.
     */
    constructor(userId: String, roomResponse: ChatRoomResponse) : this(roomResponse.id,
            roomResponse.refNo, roomResponse.createdAt,
            roomResponse.createdBy, state = roomResponse.state,
            requestData = roomResponse.requestData, referenceInfo = roomResponse.referenceInfo
    ) {
        // Must run after the primary constructor has set createdAt, which the fallback reads.
        updateUserReadState(userId, roomResponse)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatRoom

        if (id != other.id) return false
        if (refNo != other.refNo) return false
        if (createdAt != other.createdAt) return false
        if (createdBy != other.createdBy) return false
        if (userReadState != other.userReadState) return false
        if (lastMessage != other.lastMessage) return false
        if (lastMessageSentAt != other.lastMessageSentAt) return false
        if (state != other.state) return false
        if (unreadCount != other.unreadCount) return false
        if (requestData != other.requestData) return false
        if (referenceInfo != other.referenceInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes four of the fields that equals compares, so equal rooms share a hash; reassigning
        // refNo changes the hash.
        var result = id.hashCode()
        result = 31 * result + (refNo?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        return result
    }

    // Falls back to the creation date when the user has no read state yet
    fun updateUserReadState(userId: String, roomResponse: ChatRoomResponse) {
        // A missing map keeps any earlier userReadState, while a map without this user sets it to
        // null.
        if (roomResponse.readState != null)
            userReadState = roomResponse.readState[userId]

        // Example: readState {u2: d} for user u1 gives null above, so the room counts as read at
        // createdAt.
        if (userReadState == null)
            userReadState = createdAt
    }

    companion object ChatRoomCompanion
}
