/*
 * Room DAO for chat messages. Messages belong to rooms through the ChatRoomMessageLink table, and
 * the paged queries read a room's messages through that link, newest link date first. Writes are
 * upserts, and syncMessages applies a server batch in one transaction.
 */
package com.bribevan.data.db.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.ChatMessage

@Dao
abstract class ChatMessageDao {

    @Query("SELECT * FROM ChatMessages")
    abstract fun getAll(): List<ChatMessage>

    @Query(
        """
        SELECT cm.* FROM ChatMessages AS cm 
        INNER JOIN ChatRoomMessageLink AS cml ON (cm.messageId = cml.messageId) 
        WHERE cml.roomId = :roomId ORDER BY cml.date DESC"""
    )
    /**
     * Returns a DataSource.Factory so a paged list can load in pages; a message linked to the room
     * more than once appears once per link.
     */
    abstract fun getPagedByRoom(roomId: String): DataSource.Factory<Int, ChatMessage>

    @Query(
        """
        SELECT cm.* FROM ChatMessages AS cm 
        INNER JOIN ChatRoomMessageLink AS cml ON (cm.messageId = cml.messageId) 
        INNER JOIN ChatRoomUsers AS cru ON (cru.roomId = cml.roomId) 
        WHERE cru.userId = :userId AND cml.roomId = :roomId ORDER BY cml.date DESC"""
    )
    /**
     * Same result as getPagedByRoom, but only when :userId has a ChatRoomUsers row for that room;
     * a user who is not in the room gets an empty list.
     */
    abstract fun getPagedByRoomAndUser(
        userId: String,
        roomId: String
    ): DataSource.Factory<Int, ChatMessage>

    /**
     * Removes only message rows; link rows in ChatRoomMessageLink are not touched by this query.
     */
    @Query("DELETE FROM ChatMessages WHERE messageId IN (:ids)")
    abstract fun deleteByIds(ids: List<String>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(chatMessage: ChatMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(chatMessages: List<@JvmSuppressWildcards ChatMessage>)

    /**
     * Deletes the listed ids, then upserts the new messages, all in one transaction; a message
     * that is both deleted and re-sent ends up present with its new content.
     */
    @Transaction
    open fun syncMessages(
        syncedMessagesIds: List<String>,
        chatMessages: List<@JvmSuppressWildcards ChatMessage>
    ) {
        // The delete is skipped when there are no synced ids, so only the insert runs.
        if (syncedMessagesIds.isNotEmpty()) deleteByIds(syncedMessagesIds)
        insertAll(chatMessages)
    }
}
