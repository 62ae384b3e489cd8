/*
 * Room DAO that keeps local chat rooms, their read states and their member links in step with a
 * remote source. Small methods each touch one table, and three transactional methods combine them:
 * syncAll upserts a full batch, replaceRooms drops and rewrites given rooms, and applyDelta
 * updates rooms and swaps specific read-state and member rows. Because each combined method is one
 * transaction, LiveData observers see its changes only after it commits, never half applied.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.bribevan.data.db.entities.ChatReadStates
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomUser

@Dao
abstract class RoomSyncDao {

    @Query(
        """
        SELECT * FROM ChatRooms r, ChatRoomUsers u, ChatReadStates s 
        WHERE r.id = u.roomId AND s.roomId = r.id AND u.userId = s.userId
    """
    )
    /**
     * Emits a room once per pair of member row and read state for the same user, so a room with
     * three members who each have a read state appears three times.
     */
    abstract fun observeRooms(): LiveData<List<ChatRoom>>

    @Query(
        """
        SELECT * FROM ChatRooms r, ChatRoomUsers u, ChatReadStates s 
        WHERE r.id = s.roomId AND u.userId = s.userId
        AND r.ref IN (:ids)
    """
    )
    /**
     * Selects rooms whose ref column, not id, is in the set; an empty set returns an empty list.
     */
    abstract fun getRoomsByIds(ids: Set<String>): List<ChatRoom>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertRooms(chatRooms: List<ChatRoom>)

    /**
     * Matches stored rows by primary key; rooms not yet stored are not inserted by this call.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateRooms(chatRooms: List<ChatRoom>)

    @Query("DELETE FROM ChatRooms WHERE id IN (:ids)")
    abstract fun deleteRoomsByIds(ids: List<String>)

    /**
     * Deletes from ChatReadStates for the given room ids; message rows are not touched.
     */
    @Query("DELETE FROM ChatReadStates WHERE roomId IN (:ids)")
    abstract fun deleteMessagesByRoomIds(ids: List<String>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertReadStates(readStates: List<ChatReadStates>)

    @Delete
    abstract fun deleteReadStates(readStates: List<ChatReadStates>)

    @Query("SELECT * FROM ChatReadStates WHERE roomId = :id")
    abstract fun getReadStatesByRoom(id: String): List<ChatReadStates>

    @Query("SELECT * FROM ChatRoomUsers WHERE roomId = :id")
    abstract fun getRoomUsersByRoom(id: String): List<ChatRoomUser>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertRoomUsers(chatUsers: List<ChatRoomUser>)

    @Delete
    abstract fun deleteRoomUsers(chatUsers: List<ChatRoomUser>)

    /**
     * Upserts rooms, then read states, then member links, in one transaction; nothing is deleted,
     * so rows missing from the batch stay.
     */
    @Transaction
    open fun syncAll(
        newRooms: List<ChatRoom>,
        newReadStates: List<ChatReadStates>,
        newRoomUsers: List<ChatRoomUser>
    ) {
        insertRooms(newRooms)
        insertReadStates(newReadStates)
        insertRoomUsers(newRoomUsers)
    }

    /**
     * Deletes the listed rooms and their read states before inserting, so a room id missing from
     * newRooms ends up gone. Member rows for these ids are not deleted here; inserted ones replace
     * rows with the same key.
     */
    @Transaction
    open fun replaceRooms(
        roomIds: List<String>,
        newRooms: List<ChatRoom>,
        newReadStates: List<ChatReadStates>,
        newRoomUsers: List<ChatRoomUser>
    ) {
        deleteRoomsByIds(roomIds)
        deleteMessagesByRoomIds(roomIds)
        insertRooms(newRooms)
        insertReadStates(newReadStates)
        insertRoomUsers(newRoomUsers)
    }

    /**
     * Each delete runs before the matching insert, so a row that is in both the delete list and
     * the new list ends up present with the new values.
     */
    @Transaction
    open fun applyDelta(
        updateRooms: List<ChatRoom>,
        deleteReadStates: List<ChatReadStates>,
        newReadStates: List<ChatReadStates>,
        deleteRoomUsers: List<ChatRoomUser>,
        newRoomUsers: List<ChatRoomUser>
    ) {
        updateRooms(updateRooms)
        deleteReadStates(deleteReadStates)
        insertReadStates(newReadStates)
        deleteRoomUsers(deleteRoomUsers)
        insertRoomUsers(newRoomUsers)
    }
}
