package com.bribevan.services

import android.content.SharedPreferences
import app.common.NotificationHelper
import app.common.Session
import app.util.FcmTokenStore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Receives push messages and shows them as notifications; a new FCM token is stored and, for a
 * signed-in user, synced with the server.
 */
class MessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var session: Session
    @Inject
    lateinit var preferences: SharedPreferences

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        FcmTokenStore.saveFcmToken(applicationContext, preferences, session, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        NotificationHelper.handleMessage(applicationContext, remoteMessage)
    }
}
