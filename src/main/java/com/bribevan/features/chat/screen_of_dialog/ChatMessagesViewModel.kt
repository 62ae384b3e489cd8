/*
 * Drives a chat dialog screen. It opens a room either by reference through prepareDiscussion or by
 * an already known room id, then publishes the room id, creation time and members through
 * LiveData. Messages are paged from the local database, and the boundary callback asks the server
 * for history whenever the local list runs out. The roomId LiveData must hold a value before
 * showChatByRoomId runs and before paging reaches a boundary, because both read it with !!.
 * Likewise referenceId and referenceType must be set before showChatByRef.
 */
package com.bribevan.features.chat.screen_of_dialog

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import app.base.BaseViewModel
import app.common.AppLogger
import app.data.Resource
import app.repository.ChatApi
import app.repository.VesselRepository
import app.socket.SocketStatusLiveData
import app.util.DateUtils

import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.ChatMessage
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.models.chat.PrepareDiscussionRequest
import com.bribevan.data.network.models.chat.PrepareDiscussionResponse
import com.bribevan.data.network.models.chat.ReferenceInfo
import com.bribevan.data.network.models.chat.RequestDataResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatMessagesViewModel(
        application: Application,
        private val appDatabase: AppDatabase,
        private val chatRepository: ChatApi,
        private val vesselRepository: VesselRepository,
        private var chatSyncUtils: ChatSyncUtils,
        val socketConnectionLiveData: SocketStatusLiveData
) : BaseViewModel(application) {

    init {
        AppLogger.logDebug("ChatMessagesViewModel:$this")
    }

    /**
     * Stays null until createPagedList runs. Later calls keep the first list, so a different room
     * or user passed afterwards is ignored.
     */
    var pagedList: LiveData<PagedList<ChatMessage>>? = null
        private set

    val isLoading = MutableLiveData<Boolean>()
    val members = MutableLiveData<List<ChatUserInfo>>()
    val createdAt = MutableLiveData<Long>()
    val roomId = MutableLiveData<String>()
    val vessel = MutableLiveData<VesselResponse>()

    var requestData: RequestDataResponse? = null
    var referenceInfo: ReferenceInfo? = null
    /**
     * Both are read with !! in showChatByRef, so they have to be assigned first.
     */
    var referenceId: String? = null
    var referenceType: String? = null

    /**
     * Pages hold 20 items without placeholders. The next load is triggered once the user is within
     * 10 items of the end of the loaded data.
     */
    private val pagedConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(20)
            .setPageSize(20)
            .setPrefetchDistance(10)
            .build()

    /**
     * Posts the room id and the parsed creation time, stores the request and reference data, and
     * then fetches the members of the same room.
     */
    private suspend fun handlePrepareResponse(data: PrepareDiscussionResponse) {
        roomId.postValue(data.id)
        createdAt.postValue(DateUtils.parseIsoMillis(data.createdAt))

        requestData = data.requestData
        referenceInfo = data.referenceInfo

        loadUsersList(data.id)
    }

    fun showChatByRef() {
        viewModelScopeWithProgress {
            val result = chatRepository.prepareDiscussion(PrepareDiscussionRequest(referenceId!!, referenceType!!))
            when (result) {
                is Resource.Success -> {
                    // The sync utilities receive the server response before this view model
                    // updates its own state from it.
                    chatSyncUtils.chatPrepareDiscussion(result.value)
                    handlePrepareResponse(result.value)
                }
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    fun showChatByRoomId() {
        viewModelScopeWithProgress {
            // Relies on roomId having been set beforehand, for example by the screen that opens
            // the chat.
            val room = chatRepository.getChatRoom(roomId.value!!)

            if (room == null) {
                isLoading.value = true
            } else {
                this@ChatMessagesViewModel.requestData = room.requestData
                referenceInfo = room.referenceInfo
                // On this path the timestamp shown as createdAt comes from the room's
                // userReadState string, parsed as an ISO time.
                createdAt.postValue(DateUtils.parseIsoMillis(room.userReadState!!))
                loadUsersList(roomId.value!!)
            }
        }
    }

    fun downloadVesselRequest(id: String) {
        viewModelScopeWithProgress {
            when (val result = vesselRepository.getVessel(id)) {
                is Resource.Success -> vessel.value = result.value!!
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }

    private fun loadMessagesFromServer(itemAtEnd: ChatMessage?) {
        // Runs on the IO dispatcher. Any failure is logged and posted to errorMessage, so the
        // boundary callback never sees an exception.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Without a loaded message, history is requested from the current time
                val lastSyncId = itemAtEnd?.sentAt
                        ?: DateUtils.currentIsoTimestamp()
                chatSyncUtils.downloadMessagesFromHistory(roomId.value!!, lastSyncId)
            } catch (e: Throwable) {
                AppLogger.logThrowable(e)
                errorMessage.postValue(e)
            }
        }
    }

    /**
     * Picks the query from userId: a null or empty value pages every message in the room, and any
     * other value pages only that user's messages.
     */
    fun createPagedList(roomId: String, userId: String? = null) {
        if (pagedList == null) {
            val dataFactory = if (TextUtils.isEmpty(userId)) {
                appDatabase.chatMessageDao.getPagedByRoom(roomId)
            }
            else {
                appDatabase.chatMessageDao.getPagedByRoomAndUser(roomId, userId!!)
            }

            pagedList = LivePagedListBuilder(dataFactory, pagedConfig)
                    .setBoundaryCallback(object : PagedList.BoundaryCallback<ChatMessage>() {
                        // With an empty local table, loadMessagesFromServer(null) starts the
                        // history request from the current time.
                        override fun onZeroItemsLoaded() {
                            loadMessagesFromServer(null)
                        }

                        // Uses the sentAt of the last loaded message as the point from which the
                        // next history batch is requested.
                        override fun onItemAtEndLoaded(itemAtEnd: ChatMessage) {
                            loadMessagesFromServer(itemAtEnd)
                        }
                    })
                    .build()
        }
    }

    private suspend fun loadUsersList(roomId: String) {
        // The repository call runs on the IO dispatcher, and the caller stays suspended until the
        // members have been posted.
        withContext(Dispatchers.IO) {
            // postValue is used because this runs in the Dispatchers.IO context.
            members.postValue(chatRepository.getUsersInRoom(roomId))
        }
    }
}
