/*
 * Runs background synchronization through WorkManager. The companion enqueues one-time requests
 * tagged with an action code, and doWork dispatches on that code to a full reference refresh, chat
 * initialization, a profile refresh or an FCM token upload. Dependencies are field-injected from
 * the application component when the worker is constructed, so they are ready before doWork runs.
 * A profile sync also pushes the stored FCM token when the token store marks it unsynced. An
 * IOException asks WorkManager to retry; any other throwable fails the work.
 */
package com.bribevan.data.network

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.bribevan.app.App
import app.common.AppLogger
import app.common.Session
import app.util.FcmTokenStore
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyncWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    @Inject
    lateinit var session: Session
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var chatSyncUtils: ChatSyncUtils
    @Inject
    lateinit var synchronizationManager: SynchronizationManager

    /**
     * Injection runs in init, so the lateinit fields are set before doWork reads them.
     */
    init {
        App.instance.inject(this)
    }

    override suspend fun doWork(): Result {
        try {
            // A missing action falls back to the ACTION_LOAD_ALL_DATA default, and any unknown
            // code reaches the else branch, so both end in a full sync.
            when (inputData.getInt(KEY_ACTION, ACTION_LOAD_ALL_DATA)) {
                ACTION_LOAD_CHAT_DATA -> loadChatData()
                ACTION_LOAD_PROFILE -> loadProfile()
                ACTION_SEND_CLOUD_MESSAGING_TOKEN -> sendFCMToken()
                else -> fullSync()
            }
            return Result.success()
        } catch (thr: Throwable) {
            AppLogger.logThrowable(thr)
            // An IOException is treated as transient and retried under WorkManager's backoff;
            // every other throwable ends as failure.
            return if (thr is IOException) Result.retry() else Result.failure()
        }
    }

    private suspend fun fullSync() {
        synchronizationManager.updateAllReferences()
    }

    private suspend fun loadChatData() {
        chatSyncUtils.chatInitialization()
        // The two steps run in sequence, so messages load only after chat initialization completes
        // without throwing.
        chatSyncUtils.messagesInitialization()
    }

    private suspend fun loadProfile() {
        synchronizationManager.updateProfile()
        // Skips the upload unless the token store marks the token as unsynced, so a token that was
        // already sent is not sent again.
        if (!FcmTokenStore.isTokenUnsynced(sharedPreferences)) return

        sendFCMToken()
    }

    private suspend fun sendFCMToken() {
        val token = FcmTokenStore.getFcmToken(sharedPreferences)
        // The upload needs an authorized session and a non-empty token. The token is saved as the
        // server copy only after updateUserToken returns without throwing, so a failed call does
        // not record it as sent.
        if (session.isAuthorized && !TextUtils.isEmpty(token)) {
            synchronizationManager.updateUserToken(token)
            FcmTokenStore.saveServerToken(sharedPreferences, token)
        }
    }

    companion object SyncWorkerEnqueuer {
        private const val KEY_ACTION = "KEY_ACTION"

        private const val ACTION_LOAD_ALL_DATA = 0
        private const val ACTION_LOAD_CHAT_DATA = 1
        private const val ACTION_LOAD_PROFILE = 2
        private const val ACTION_SEND_CLOUD_MESSAGING_TOKEN = 3

        fun enqueueAllDataIfStale(context: Context, preferences: SharedPreferences) {
            // A missing preference reads as 0, so a first run always counts as stale.
            val timeOfLastUpdate = preferences.getLong("PreferencesHelper.KEY_TIME_OF_LAST_UPDATE", 0L)
            val diff = System.currentTimeMillis() - timeOfLastUpdate
            val stime = TimeUnit.HOURS.toMillis(4)
            // For example, a last update 5 hours ago gives diff 18,000,000 ms, which exceeds
            // 14,400,000 ms, so a full sync is enqueued; at 3 hours nothing is enqueued.
            if (diff > stime) {
                val workRequest: WorkRequest =
                    OneTimeWorkRequestBuilder<SyncWorker>()
                        .setInputData(workDataOf(KEY_ACTION to ACTION_LOAD_ALL_DATA))
                        .build()
                WorkManager.getInstance(context.applicationContext)
                    .enqueue(workRequest)
            }
        }

        /**
         * Enqueues without the staleness check. No enqueue method sets a unique name or
         * constraints, so repeated calls queue separate runs.
         */
        fun enqueueAllData(context: Context) {
            val workRequest: WorkRequest =
                OneTimeWorkRequestBuilder<SyncWorker>()
                    .setInputData(workDataOf(KEY_ACTION to ACTION_LOAD_ALL_DATA))
                    .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueue(workRequest)
        }

        fun enqueueChatDataSync(context: Context) {
            val workRequest: WorkRequest =
                OneTimeWorkRequestBuilder<SyncWorker>()
                    .setInputData(workDataOf(KEY_ACTION to ACTION_LOAD_CHAT_DATA))
                    .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueue(workRequest)
        }

        fun enqueueProfileSync(context: Context) {
            val workRequest: WorkRequest =
                OneTimeWorkRequestBuilder<SyncWorker>()
                    .setInputData(workDataOf(KEY_ACTION to ACTION_LOAD_PROFILE))
                    .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueue(workRequest)
        }

        fun enqueueFcmTokenSync(context: Context) {
            val workRequest: WorkRequest =
                OneTimeWorkRequestBuilder<SyncWorker>()
                    .setInputData(workDataOf(KEY_ACTION to ACTION_SEND_CLOUD_MESSAGING_TOKEN))
                    .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueue(workRequest)
        }
    }
}
