// Stand-in for com.google.firebase:firebase-analytics, which no registry reachable here serves.
// It sends nothing anywhere: it keeps the user id and the current screen, and writes each change
// to the device log. Only the members the app calls.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {
    private var userId: String? = null
    private var currentScreen: String? = null

    @Synchronized
    fun setUserId(id: String?) {
        userId = id
        Log.i(TAG, "user: $id")
    }

    @Synchronized
    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        currentScreen = screenName ?: activity.javaClass.simpleName
        Log.i(TAG, "screen: $currentScreen user: $userId")
    }

    companion object {
        private const val TAG = "Analytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
