/*
 * Serves chat data from two sources: room and user lists come from the local database, while
 * changes, message history, initial rooms and users, discussion setup and pending messages come
 * from the network API and are converted into a Resource with toResult. Every suspend method wraps
 * its call in withContext on the IO dispatcher, so the DAO and request calls run off the caller's
 * thread.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.common.toResult
import app.repository.ChatApi as ChatRepository
import app.data.Resource
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomExtended
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.ChatApi
import com.bribevan.data.network.models.chat.ChatChanges
import com.bribevan.data.network.models.chat.MessageResponse
import com.bribevan.data.network.models.chat.PrepareDiscussionRequest
import com.bribevan.data.network.models.chat.PrepareDiscussionResponse
import com.bribevan.data.network.models.chat.RoomsAndUsers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatRepositoryImpl(
    private val requests: ChatApi,
    appDatabase: AppDatabase
) : ChatRepository {
    /**
     * All suspend methods share this one dispatcher, so changing it moves every database and
     * network call.
     */
    private val ioDispatcher = Dispatchers.IO
    private val roomDao = appDatabase.chatRoomDao
    private val userDao = appDatabase.chatUserDao

    /**
     * The DAO's LiveData is returned as is, with no dispatcher switch, because observers receive
     * its values rather than waiting on a call.
     */
    override fun getChatRooms(): LiveData<List<ChatRoomExtended>> =
        roomDao.observeAll()


    override suspend fun getChatRoom(roomId: String): ChatRoom? {
        return withContext(ioDispatcher) {
            roomDao.findById(roomId)
        }
    }

    override fun getChatUsers(): LiveData<List<ChatUserInfo>>  =
        userDao.observeAll()


    override suspend fun getChatChanges(from: String): Resource<ChatChanges> {
        return withContext(ioDispatcher) {
            requests.fetchChangesFrom(from).toResult()
        }
    }

    /**
     * roomId, before and limit are forwarded unchanged to fetchRoomHistory, and nothing is cached
     * locally.
     */
    override suspend fun getMessages(
        roomId: String,
        before: String,
        limit: Int
    ): Resource<List<MessageResponse>> {
        return withContext(ioDispatcher) {
            requests.fetchRoomHistory(roomId, before, limit).toResult()
        }

    }
    override suspend fun getRoomsAndUsers(): Resource<RoomsAndUsers> {
        return withContext(ioDispatcher) {
            requests.fetchInitialInfo().toResult()
        }
    }

    /**
     * Unlike the network methods, this reads the local user table and returns a plain list with no
     * Resource wrapper.
     */
    override suspend fun getUsersInRoom(roomId: String): List<ChatUserInfo> {
        return withContext(ioDispatcher) { userDao.getByRoom(roomId) }
    }

    override suspend fun prepareDiscussion(request: PrepareDiscussionRequest): Resource<PrepareDiscussionResponse> {
        return withContext(ioDispatcher) {
            requests.prepareDiscussion(request).toResult()
        }
    }

    override suspend fun getPendingMessages(): Resource<List<MessageResponse>> {
        return withContext(ioDispatcher) {
            requests.fetchInitialMessages().toResult()
        }
    }
}
