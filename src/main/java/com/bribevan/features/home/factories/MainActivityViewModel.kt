/*
 * Backs the main screen by exposing the database's observed chat rooms and LiveData for action
 * blob, logout and notification results. downloadActionBlob and logoutFromServer each record
 * themselves in lastRequest before running under viewModelScopeWithProgress, so retryLastRequest
 * can replay the latest one with its arguments. Their failures go to errorMessage, while
 * silentNotificationDataCheck shows no progress and only logs errors.
 */
package com.bribevan.features.home.factories

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.Session
import app.common.toResult
import app.data.Resource
import app.repository.ReferenceRepository
import app.repository.SettingsRepository
import com.bribevan.app.App
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.NotificationData
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.action_blobs.ActionBlobResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivityViewModel(
        application: Application,
        appDatabase: AppDatabase,
        private val session: Session,
        private val chatSyncUtils: ChatSyncUtils,
        private val restClient: BribeVanApi,
        private val userRepository: SettingsRepository,
        private val repository: ReferenceRepository

) : BaseViewModel(application) {


    /**
     * Stays null until downloadActionBlob or logoutFromServer is first called; retryLastRequest
     * then does nothing.
     */
    private var lastRequest: LastRequest? = null

    val notificationData = MutableLiveData<NotificationData>()
    val actionBlobResponse = MutableLiveData<ActionBlobResponse>()
    val chats: LiveData<List<ChatRoom>> = appDatabase.roomSyncDao.observeRooms()
    val logoutResponse = MutableLiveData<MessageResponse>()



    fun downloadActionBlob(strategy: String) {
        lastRequest = LastRequest.DownloadActionBlob(strategy)
        viewModelScopeWithProgress {
            // The request and its conversion to Resource run on the IO dispatcher; the result is
            // handled after withContext returns to the launching context.
            val result = withContext(Dispatchers.IO) { restClient.getActionBlob(strategy).toResult() }
            when (result) {
                is Resource.Success -> actionBlobResponse.value = result.value
                is Resource.Failure -> errorMessage.postValue(result.exception)
            }
        }
    }
    fun logoutFromServer() {
        lastRequest = LastRequest.Logout
        viewModelScopeWithProgress {
            when (val result = userRepository.logout()) {
                is Resource.Success -> {
                    // Local cleanup runs only after the server logout succeeds; on failure the
                    // session, chat data and cookies are left as they were.
                    session.logout()
                    chatSyncUtils.deleteAllChatData()
                    NotificationHelper.cancelAll(getApplication())
                    logoutResponse.value = result.value
                    ApiClient.createCookieJar(App.instance).clear()
                    ApiClient.clearCookies()
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    fun silentNotificationDataCheck() {
        viewModelScope.launch {
            try {
                // On any Throwable the error is only logged and notificationData keeps its
                // previous value.
                notificationData.value = repository.getNotifications()
            } catch (e: Throwable) {
                AppLogger.logThrowableMessage(e)
            }
        }
    }


    /**
     * Calling the original method again sets lastRequest anew, so a second retry repeats the same
     * request.
     */
    fun retryLastRequest() {
        when (val request = lastRequest) {
            is LastRequest.DownloadActionBlob -> downloadActionBlob(request.strategy)
            is LastRequest.Logout -> logoutFromServer()
        }
    }

    /**
     * One subclass per retryable call, so the when in retryLastRequest covers every case.
     */
    private sealed class LastRequest {

        class DownloadActionBlob(val strategy: String) : LastRequest()

        object Logout : LastRequest()
    }
}
