/*
 * Checks that a chat room written through the sync DAO reads back unchanged through the room DAO,
 * and that deleteReadStates then removes it. Every database call runs on Dispatchers.IO inside
 * runBlocking, and only the results come back to the test thread for the assertions.
 */
package com.bribevan.data.db

import androidx.test.core.app.ApplicationProvider
import com.bribevan.data.db.entities.ChatReadStates
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun chatRoomStoredBySyncDaoReadsBackThroughRoomDao() = runBlocking {
        val database = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
        // The room is compared whole with assertEquals, so every field that equality covers has to
        // survive the write and read.
        val room = ChatRoom("room1", "REF-1", "2024-01-01T10:00:00Z", "u1", "2024-01-01T11:00:00Z",
            "hello", "2024-01-01T12:00:00Z", 2, 1)

        // Room refuses queries on the main thread, where the test runs.
        val (stored, users) = withContext(Dispatchers.IO) {
            // Rooms, read states and room users are written in one syncAll call.
            database.roomSyncDao.syncAll(listOf(room), listOf(ChatReadStates("room1", "u2", "2024-01-01T11:00:00Z")),
                listOf(ChatRoomUser("room1", "u2")))
            database.chatRoomDao.findById("room1") to database.roomSyncDao.getRoomUsersByRoom("room1")
        }

        assertEquals(room, stored)
        assertEquals(listOf(ChatRoomUser("room1", "u2")), users)

        // deleteReadStates clears every chat table.
        withContext(Dispatchers.IO) { database.chatRoomDao.deleteReadStates() }
        // A null here shows the room row itself is gone, not just its read states.
        assertNull(withContext(Dispatchers.IO) { database.chatRoomDao.findById("room1") })
    }
}
