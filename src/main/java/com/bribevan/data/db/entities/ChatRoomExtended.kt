/*
 * Extends a chat room with its list of room users, attached after construction, and folds that
 * list into equality and hashing on top of the base room's fields.
 */
package com.bribevan.data.db.entities

import com.bribevan.data.network.models.chat.ReferenceInfo
import com.bribevan.data.network.models.chat.RequestDataResponse

class ChatRoomExtended(
    id: String,
    refNo: String?,
    createdAt: String?,
    createdBy: String?,
    userReadState: String?,
    lastMessage: String?,
    lastMessageSentAt: String?,
    unreadCount: Int,
    state: Int,
    requestData: RequestDataResponse?,
    referenceInfo: ReferenceInfo?
) : ChatRoom(id, refNo, createdAt, createdBy, userReadState, lastMessage, lastMessageSentAt, unreadCount, state, requestData, referenceInfo) {
    /**
     * Must be assigned before equals or hashCode run, since both read it and an unset lateinit
     * throws.
     */
    lateinit var chatRoomUsers: List<ChatRoomUser>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ChatRoomExtended

        if (chatRoomUsers != other.chatRoomUsers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + chatRoomUsers.hashCode()
        return result
    }


}
