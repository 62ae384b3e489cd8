/*
 * Holds one chat message as stored locally, built either field by field or from a network message
 * response, which always starts unsynced. Its companion supplies a DiffUtil callback that matches
 * list rows by id and redraws a row when any field differs, relying on the full equals below.
 */
package com.bribevan.data.db.entities

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.bribevan.data.network.models.chat.MessageResponse

class ChatMessage(
    val id: String,
    val roomId: String,
    val senderId: String,
    val sentAt: String,
    val content: String,
    val syncId: String?,
    val isSynced: Boolean = false
) {

    companion object ChatMessageCompanion {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ChatMessage> = object : DiffUtil.ItemCallback<ChatMessage>() {
            // Message details may have changed if reloaded from the database,
            // but ID is fixed.
            override fun areItemsTheSame(
                oldItem: ChatMessage, newItem: ChatMessage
            ) = TextUtils.equals(oldItem.id, newItem.id)

            // Unlike areItemsTheSame, this compares every field via equals.
            override fun areContentsTheSame(
                oldItem: ChatMessage, newItem: ChatMessage
            ) = oldItem == newItem
        }
    }

    constructor(msg: MessageResponse) : this(msg.id, msg.roomId, msg.senderId,
            msg.sentAt, msg.content, msg.syncId, false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatMessage

        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (senderId != other.senderId) return false
        if (sentAt != other.sentAt) return false
        if (content != other.content) return false
        if (syncId != other.syncId) return false
        // Includes the sync flag, so marking a message synced makes DIFF_CALLBACK report changed
        // contents and rebind the row.
        if (isSynced != other.isSynced) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes only id and syncId. Both are also compared in equals, so equal messages always
        // share a hash, while messages that differ only in content may collide.
        var result = id.hashCode()
        result = 31 * result + (syncId?.hashCode() ?: 0)
        return result
    }
}
