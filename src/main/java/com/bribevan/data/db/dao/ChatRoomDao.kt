/*
 * Room DAO for chat rooms: it looks up one room, observes all rooms as ChatRoomExtended, and wipes
 * the chat tables through clearAll. Each delete query touches one table, and clearAll runs several
 * of them together in a single transaction.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomExtended

@Dao
interface ChatRoomDao {

    /**
     * Returns null when no room has the id.
     */
    @Query("SELECT * FROM ChatRooms WHERE id = :id")
    fun findById(id: String): ChatRoom?

    @Query("SELECT * FROM ChatRooms  order by  isGroup , jid ,lastMessageDate desc ")
    fun observeAll(): LiveData<List<ChatRoomExtended>>

    @Query("DELETE FROM ChatRooms")
    fun deleteRooms()

    @Query("DELETE FROM ChatMessages")
    fun deleteMessages()

    @Query("DELETE FROM ChatReadStates")
    fun deleteReadStates()

    @Query("DELETE FROM ChatRoomUsers")
    fun deleteUsers()

    @Query("DELETE FROM ChatRoomMessageLink")
    fun deleteMessageLinks()

    @Query("DELETE FROM ChatRooms")
    fun deleteAll()

    /**
     * Runs as one transaction, so a failure in any delete rolls all of them back and the chat
     * tables are not left half cleared; member and link rows go before messages and rooms.
     */
    @Transaction
    fun clearAll() {
        deleteUsers()
        deleteMessageLinks()
        deleteMessages()
        deleteRooms()
        deleteAll()
    }

}
