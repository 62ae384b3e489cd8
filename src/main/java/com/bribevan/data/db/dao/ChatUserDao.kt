/*
 * Room DAO for chat user profiles: it upserts user rows, observes them all as LiveData, and lists
 * the members of a room.
 */
package com.bribevan.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bribevan.data.db.entities.ChatUserInfo

@Dao
abstract class ChatUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(chatUsers: List<ChatUserInfo>)

    @Query("SELECT * FROM ChatUsers")
    abstract fun observeAll(): LiveData<List<ChatUserInfo>>

    @Query(
        """
        SELECT * FROM ChatUsers u, ChatRoomUsers ru, ChatRooms r
        WHERE ru.userId = u.id AND r.id = ru.roomId 
        AND r.id = :id AND ru.active = 1
        AND u.id != r.ownerId
    """
    )
    /**
     * Joins users to room membership and to the room itself, keeps only active members (ru.active
     * = 1) and drops the room's owner. For example, a room owned by A with active members A, B and
     * C returns B and C.
     */
    abstract fun getByRoom(id: String): List<ChatUserInfo>
}
