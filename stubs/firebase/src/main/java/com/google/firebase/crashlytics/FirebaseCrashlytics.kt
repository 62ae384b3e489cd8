// Stand-in for com.google.firebase:firebase-crashlytics, which no registry reachable here serves.
// It sends nothing anywhere: messages and exceptions go to the device log, tagged with the user id
// and custom keys set so far. Only the members the app calls.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private var userId = ""
    private val customKeys = LinkedHashMap<String, String>()

    @Synchronized
    fun setUserId(identifier: String) {
        userId = identifier
    }

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    @Synchronized
    fun log(message: String) {
        Log.i(TAG, context() + message)
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        Log.w(TAG, context() + "non-fatal", throwable)
    }

    private fun context() = "[user=$userId $customKeys] "

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
