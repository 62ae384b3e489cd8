package com.bribevan.data.network

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.ChatMessage
import com.bribevan.data.db.entities.ChatReadStates
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.db.entities.ChatRoomUser
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.models.chat.ChatRoomResponse
import com.bribevan.data.network.models.chat.ChatUserResponse
import com.bribevan.data.network.models.chat.MessageResponse
import com.bribevan.data.network.models.chat.PrepareDiscussionResponse
import com.bribevan.data.network.models.chat.RoomsAndUsers
import app.data.Resource
import app.repository.ChatApi
import app.common.AppLogger
import app.common.Session
import app.util.DateUtils
import io.socket.client.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ChatSyncUtils private constructor(
  private val preferences: SharedPreferences,
  private val database: AppDatabase,
  private val session: Session,
  private val repository: ChatApi) {

  private val chatRoomDao = database.chatRoomDao
  private val chatRoomSyncDao = database.roomSyncDao
  private val chatMessageDao = database.chatMessageDao
  private val chatUserDao = database.chatUserDao
  private val ioDispatcher = Dispatchers.IO

  fun needsInitialization(): Boolean {
    // True until both the rooms-and-users step and the messages step have completed.
    return !preferences.getBoolean("PreferencesHelper.KEY_CHAT_ROOM_AND_USERS_IS_INITIALIZED", false)
          || !preferences.getBoolean("PreferencesHelper.KEY_CHAT_MESSAGES_IS_INITIALIZED", false)
  }

  /**
   * A TypeToken subclass keeps the List element type at runtime so Gson can build ChatRoomResponse
   * items.
   */
  private class ChatRoomListTypeToken : TypeToken<List<ChatRoomResponse>>()

  /**
   * Throws on a null syncId. saveMyNewMessage and updateMessages must build the id the same way,
   * or a pending message is never paired with its server copy.
   */
  private fun prefixLocalId(syncId: String?): String {
    return "localId_${syncId!!}"
  }

  private suspend fun setLastMessageAndUnreadCount(rooms: List<ChatRoom>, userId: String?) {
    withContext(ioDispatcher) {
      val db = database.openHelper.writableDatabase

      for (room in rooms) {
        //unread count
        val args = arrayOf(room.id, userId!!, room.userReadState!!)
        // Counts only messages from other users that are later than the user's read state. Both
        // are compared as text, so they need the same timestamp format for that order to hold. A
        // null userId or userReadState throws here.
        val unreadQuery = "SELECT COUNT(*) as cnt FROM ChatMessage WHERE chat_room_id = ? AND user_id <> ? AND sent_at > ?"
        db.query(unreadQuery, args)?.use { cursor->
          if (cursor.moveToFirst()) {
            room.unreadCount = cursor.getInt(0)
          }
        }

        //last message
        val lastMessageQuery = "SELECT content, sent_at FROM ChatMessage WHERE chat_room_id = ? ORDER BY sent_at DESC LIMIT 1"
        db.query(lastMessageQuery, arrayOf(room.id))?.use { cursor->
          if (cursor.moveToFirst()) {
            room.lastMessage = cursor.getString(cursor.getColumnIndex("content"))
            room.lastMessageSentAt = cursor.getString(cursor.getColumnIndex("sent_at"))
            // Set only when the room has at least one stored message. Rooms without messages keep
            // their previous lastMessage and state.
            room.state = 1
          }
        }
      }
    }
  }

  private suspend fun updateChatUsers(chatUserResponses: List<ChatUserResponse>?) {
    if (chatUserResponses.isNullOrEmpty()) return

    withContext(ioDispatcher) {
      val entities = chatUserResponses.map { ChatUserInfo(it) }
      chatUserDao.insertAll(entities)
    }
  }

  private suspend fun updateMessages(messageResponseList: List<MessageResponse>?) {
    if (messageResponseList.isNullOrEmpty()) return

    withContext(ioDispatcher) {
      val roomIdSet: MutableSet<String> = HashSet(messageResponseList.size)
      val messagesList = ArrayList<ChatMessage>(messageResponseList.size)
      val localMessages = chatMessageDao.getAll().toMutableList()
      val syncedMessages: MutableList<String> = ArrayList(localMessages.size)
      var lastMessageResponse: MessageResponse? = null
      for (messageResponse in messageResponseList) {
        val messageEntity = ChatMessage(messageResponse)
        messagesList.add(messageEntity)
        roomIdSet.add(messageResponse.roomId)

        // Own messages are paired with a locally saved pending copy by syncId. The pending copy's
        // id is rebuilt as "localId_<syncId>" so syncMessages can find it.
        if (TextUtils.equals(messageResponse.senderId, session.id)) {
          if (localMessages.isEmpty()) continue

          val iterator = localMessages.iterator()
          while (iterator.hasNext()) {
            val localMessage = iterator.next()
            if (TextUtils.equals(messageResponse.syncId, localMessage.syncId)) {
              syncedMessages.add(prefixLocalId(messageEntity.syncId))
              // Removing the matched local message means each pending copy pairs with at most one
              // server message, and later searches scan fewer rows.
              iterator.remove()
              break
            }
          }
        } else if (lastMessageResponse?.let { messageResponse.sentAt > it.sentAt } != false) {
          lastMessageResponse = messageResponse
        }
      }

      // Messages are written before the rooms are reloaded, so the unread counts and last messages
      // computed next include this batch.
      chatMessageDao.syncMessages(syncedMessages, messagesList)
      val chatRooms = chatRoomSyncDao.getRoomsByIds(roomIdSet)
      setLastMessageAndUnreadCount(chatRooms, session.id)
      chatRoomSyncDao.updateRooms(chatRooms)
    }
  }

  private suspend fun updateRooms(list: List<ChatRoomResponse>?) {
    if (list.isNullOrEmpty()) return

    val roomIds: ArrayList<String> = ArrayList(list.size)
    val newRoomsList: ArrayList<ChatRoom> = ArrayList(list.size)
    val newReadStatesList: ArrayList<ChatReadStates> = ArrayList()
    val newRoomUsersList: ArrayList<ChatRoomUser> = ArrayList()

    for (roomResponse in list) {
      newRoomsList.add(ChatRoom(session.id!!, roomResponse))
      newReadStatesList.addAll(ChatReadStates.fromRoomResponse(roomResponse))
      newRoomUsersList.addAll(ChatRoomUser.fromRoomResponse(roomResponse))
      roomIds.add(roomResponse.id)
    }
    // Counts come from messages already in the database and are set on the new objects before
    // replaceRooms stores them.
    setLastMessageAndUnreadCount(newRoomsList, session.id)

    withContext(ioDispatcher) {
      chatRoomSyncDao.replaceRooms(roomIds, newRoomsList, newReadStatesList, newRoomUsersList)
    }
  }

  suspend fun saveMyNewMessage(roomId: String?, senderId: String?, syncId: String?, content: String?) {
    val localId = prefixLocalId(syncId)
    val sentAt = DateUtils.currentIsoTimestamp()
    val chatMessage = ChatMessage(localId, roomId!!, senderId!!, sentAt, content!!, syncId, true)
    withContext(ioDispatcher) {
      chatMessageDao.insert(chatMessage)
    }
  }

  @Suppress("BooleanMethodIsAlwaysInverted")
  fun sendChatMessage(socket: Socket, roomId: String, syncId: String?, message: String): Boolean {
    val data = JSONObject()
    var result = true
    try {
      data.put("content", message)
      data.put("syncId", syncId)
      // roomId and the payload go out as two separate event arguments.
      socket.emit("chat:sendMessage", roomId, data)
    } catch (e: JSONException) {
      AppLogger.logThrowable(e)
      result = false
    }
    // False only when building the JSON fails. The emit call itself is not checked.
    return result
  }

  @Suppress("BooleanMethodIsAlwaysInverted")
  fun setReadTimestamp(socket: Socket, roomId: String, timestamp: Long): Boolean {
    val timestampObj = JSONObject()
    var result = true
    try {
      timestampObj.put(roomId, timestamp)
      socket.emit("chat:setReadTimestamp", timestampObj)
    } catch (e: JSONException) {
      AppLogger.logThrowable(e)
      result = false
    }
    return result
  }

  suspend fun sendNotSyncedMessages(socked: Socket) {
    withContext(ioDispatcher) {
      val localMessages = chatMessageDao.getAll()
      for (message in localMessages) {
        // Each message is sent again with its stored syncId, which updateMessages later uses to
        // pair the server copy with the local one.
        sendChatMessage(socked, message.roomId, message.syncId, message.content)
      }
    }
  }

  suspend fun chatInitialization() {
    withContext(ioDispatcher) {
      val response = repository.getRoomsAndUsers()
      // Throwing here leaves the initialized flag unset, so needsInitialization stays true and
      // initialization can run again.
      if (response !is Resource.Success) {
        throw Throwable("chatInitialization RoomsAndUsers is null")
      }
      val roomsAndUsers = response.value

      chatRoomDao.deleteReadStates()

      updateChatUsers(roomsAndUsers.chatUsers)

      val responseRooms = roomsAndUsers.chatRooms
      if (!responseRooms.isNullOrEmpty()) {
        val roomsList: MutableList<ChatRoom> = ArrayList()
        val userAccessList: MutableList<ChatRoomUser> = ArrayList()
        val readStateList: MutableList<ChatReadStates> = ArrayList()

        for (roomResponse in responseRooms) {
          roomsList.add(ChatRoom(session.id!!, roomResponse))
          userAccessList.addAll(ChatRoomUser.fromRoomResponse(roomResponse))
          readStateList.addAll(ChatReadStates.fromRoomResponse(roomResponse))
        }
        chatRoomSyncDao.syncAll(roomsList, readStateList, userAccessList)
      }

      preferences.edit {
        putBoolean("PreferencesHelper.KEY_CHAT_ROOM_AND_USERS_IS_INITIALIZED", true)
        // The device time becomes the first starting point for downloadChatChanges.
        putString("PreferencesHelper.KEY_CHAT_LAST_CHANGE_LOAD_DATE", DateUtils.currentIsoTimestamp())
      }
    }
  }

  suspend fun updateMessagesFromJson(json: String) {
    val type = object : TypeToken<List<MessageResponse>>() {}.type
    val messageResponseList: List<MessageResponse>? = Gson().fromJson(json, type)
    updateMessages(messageResponseList)
  }

  suspend fun chatPrepareDiscussion(response: PrepareDiscussionResponse) {
    val restrictedUsers = response.restrictedUsers
    val readState = ArrayMap<String, String>()
    val participantIds: MutableList<String> = ArrayList()

    for (user in restrictedUsers) {
      participantIds.add(user.id)
      // Every participant's read state starts at the room's creation time.
      readState[user.id] = response.createdAt
    }

    val chatRoomResponse = ChatRoomResponse(
      response.id, response.refNo, response.requestData,
      readState, response.createdAt, participantIds,
      response.createdBy, referenceInfo = response.referenceInfo
    )

    updateChatUsers(restrictedUsers)
    updateRooms(arrayListOf(chatRoomResponse))
  }

  suspend fun chatRoomsChanged(json: String) {
    val chatRoomList: List<ChatRoomResponse>? = Gson().fromJson(json, ChatRoomListTypeToken().type)
    if (chatRoomList.isNullOrEmpty()) return

    val updateRoomsList: MutableList<ChatRoom> = ArrayList()
    val readStatesListNew: MutableList<ChatReadStates> = ArrayList()
    val readStatesForDelete: MutableList<ChatReadStates> = ArrayList()
    val roomUsersListNew: MutableList<ChatRoomUser> = ArrayList()
    val roomUsersListDelete: MutableList<ChatRoomUser> = ArrayList()

    withContext(ioDispatcher) {
      for (roomResponse in chatRoomList) {
        // Rooms not yet stored locally are skipped; this path only changes existing rooms.
        val chatRoom = chatRoomDao.findById(roomResponse.id) ?: continue

        // An empty refNo in the change leaves the stored one as it is.
        if (!TextUtils.isEmpty(roomResponse.refNo)) {
          chatRoom.refNo = roomResponse.refNo
        }

        val readStateResponse = roomResponse.readState
        if (!readStateResponse.isNullOrEmpty()) {
          // Read states and room users are replaced as whole sets. The stored rows for the room
          // are collected for deletion and the response rows are inserted in their place.
          readStatesListNew.addAll(ChatReadStates.fromRoomResponse(roomResponse))
          readStatesForDelete.addAll(chatRoomSyncDao.getReadStatesByRoom(roomResponse.id))
          // The user's read state is updated before setLastMessageAndUnreadCount runs below, so
          // the unread count uses the new read time.
          chatRoom.updateUserReadState(session.id!!, roomResponse)
          chatRoom.state = 1
        }

        val restrictedUsers = roomResponse.restrictedUsers
        if (!restrictedUsers.isNullOrEmpty()) {
          roomUsersListNew.addAll(ChatRoomUser.fromRoomResponse(roomResponse))
          roomUsersListDelete.addAll(chatRoomSyncDao.getRoomUsersByRoom(roomResponse.id))
        }
        updateRoomsList.add(chatRoom)
      }

      setLastMessageAndUnreadCount(updateRoomsList, session.id)

      chatRoomSyncDao.applyDelta(updateRoomsList, readStatesForDelete, readStatesListNew,
        roomUsersListDelete, roomUsersListNew)
    }
  }

  suspend fun deleteAllChatData() {
    withContext(Dispatchers.IO) {
      chatRoomDao.deleteReadStates()
    }
    // Clearing both flags makes needsInitialization return true. The null date sends
    // downloadChatChanges back to the current time.
    preferences.edit {
      putBoolean("PreferencesHelper.KEY_CHAT_ROOM_AND_USERS_IS_INITIALIZED", false)
      putBoolean("PreferencesHelper.KEY_CHAT_MESSAGES_IS_INITIALIZED", false)
      putString("PreferencesHelper.KEY_CHAT_LAST_CHANGE_LOAD_DATE", null)
    }
  }

  suspend fun downloadChatChanges() {
    withContext(ioDispatcher) {
      // With no stored date, for example after deleteAllChatData, changes are requested from the
      // current time.
      val lastEventTimeStamp = preferences.getString("PreferencesHelper.KEY_CHAT_LAST_CHANGE_LOAD_DATE",
        DateUtils.currentIsoTimestamp())

      val chatChanges = repository.getChatChanges(lastEventTimeStamp!!).let { response ->
        when (response) {
          is Resource.Success -> response.value
          else -> null
        }
      } ?: return@withContext

      updateChatUsers(chatChanges.chatUsers)
      // Rooms are written before messages so that getRoomsByIds in updateMessages finds rooms that
      // arrive in the same change set.
      updateRooms(chatChanges.chatRooms)
      updateMessages(chatChanges.messages)

      // The server's syncTime, not the device clock, becomes the starting point of the next
      // request.
      preferences.edit {
        putString("PreferencesHelper.KEY_CHAT_LAST_CHANGE_LOAD_DATE", chatChanges.syncTime)
      }
    }
  }

  suspend fun downloadMessagesFromHistory(roomId: String?, before: String?) {
    withContext(ioDispatcher) {
      // Fetches at most 25 messages per call.
      val response = repository.getMessages(roomId!!, before!!, 25)
      if (response is Resource.Success) {
        val messageResponseList = response.value
        AppLogger.logMessage("downloadMessagesFromHistory: size:${messageResponseList.size}")
        if (messageResponseList.isNotEmpty()) {
          val entities = messageResponseList.map { ChatMessage(it) }
          chatMessageDao.insertAll(entities)
        }
      }
    }
  }

  suspend fun incrementalUpdate(json: String) {
    val changes = Gson().fromJson(json, RoomsAndUsers::class.java)

    // Users are stored even when the update has no rooms.
    updateChatUsers(changes.chatUsers)

    val responseRooms = changes.chatRooms
    if (responseRooms.isNullOrEmpty()) return

    val newRoomsList: ArrayList<ChatRoom> = ArrayList()
    val newRoomUsersList: ArrayList<ChatRoomUser> = ArrayList()
    val newReadStatesList: ArrayList<ChatReadStates> = ArrayList()

    for (roomResponse in responseRooms) {
      newRoomsList.add(ChatRoom(session.id!!, roomResponse))
      newRoomUsersList.addAll(ChatRoomUser.fromRoomResponse(roomResponse))
      newReadStatesList.addAll(ChatReadStates.fromRoomResponse(roomResponse))
    }

    withContext(ioDispatcher) {
      setLastMessageAndUnreadCount(newRoomsList, session.id)
      chatRoomSyncDao.syncAll(newRoomsList, newReadStatesList, newRoomUsersList)
    }
  }

  suspend fun messagesInitialization() {
    withContext(ioDispatcher) {
      val response = repository.getPendingMessages()
      if (response !is Resource.Success) {
        throw Throwable("chatInitialization messageResponseList is null")
      }
      val messageResponseList = response.value

      // The messages flag is set even when no pending messages come back.
      if (!messageResponseList.isEmpty()) {
        val roomIdSet: MutableSet<String> = HashSet(messageResponseList.size)
        val messagesList = ArrayList<ChatMessage>(messageResponseList.size)
        for (messageResponse in messageResponseList) {
          messagesList.add(ChatMessage(messageResponse))
          roomIdSet.add(messageResponse.roomId)
        }
        chatMessageDao.insertAll(messagesList)
        val chatRooms = chatRoomSyncDao.getRoomsByIds(roomIdSet)
        setLastMessageAndUnreadCount(chatRooms, session.id)
        chatRoomSyncDao.updateRooms(chatRooms)
      }

      preferences.edit {
        putBoolean("PreferencesHelper.KEY_CHAT_MESSAGES_IS_INITIALIZED", true)
      }
    }
  }

  companion object {
    private lateinit var instance: ChatSyncUtils

    fun getInstance(preferences: SharedPreferences, appDatabase: AppDatabase,
          session: Session, repository: ChatApi): ChatSyncUtils {
      // Only the first call's arguments are used. Later calls return that same instance and ignore
      // theirs.
      if (!::instance.isInitialized) {
        instance = ChatSyncUtils(preferences, appDatabase, session, repository)
      }
      return instance
    }
  }
}
