/*
 * Declares chat access. Network calls wrapped in Resource cover rooms and users, changes since a
 * given change id, pending and paged messages, and discussion setup. Alongside them, LiveData
 * streams and plain lookups return rooms and users as database entities.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.data.Resource
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomExtended
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.models.chat.ChatChanges
import com.bribevan.data.network.models.chat.MessageResponse
import com.bribevan.data.network.models.chat.PrepareDiscussionRequest
import com.bribevan.data.network.models.chat.PrepareDiscussionResponse
import com.bribevan.data.network.models.chat.RoomsAndUsers

interface ChatApi {

    suspend fun getRoomsAndUsers(): Resource<RoomsAndUsers>
    /**
     * These return LiveData rather than Resource, so observers receive updates as the data changes
     * instead of a single result.
     */
    fun getChatRooms(): LiveData<List<ChatRoomExtended>>
    fun getChatUsers(): LiveData<List<ChatUserInfo>>
    /**
     * The payload is nullable, so a successful result may carry no changes.
     */
    suspend fun getChatChanges(lastChatChangeId: String): Resource<ChatChanges?>
    suspend fun getPendingMessages(): Resource<List<MessageResponse>>
    suspend fun getMessages(chatRoom: String, from: String, count: Int): Resource<List<MessageResponse>>
    /**
     * There is no Resource wrapper here, so a missing room comes back as null.
     */
    suspend fun getChatRoom(chatRoomId: String): ChatRoom?
    suspend fun getUsersInRoom(roomId: String): List<ChatUserInfo>
    suspend fun prepareDiscussion(contact: PrepareDiscussionRequest): Resource<PrepareDiscussionResponse>

}
