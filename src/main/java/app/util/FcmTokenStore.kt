/*
 * Tracks the push token on two SharedPreferences keys: the latest token on this device and the
 * token last confirmed as sent. Saving a new token schedules a background sync, but only for an
 * authorized session. When the sync finishes, saveServerToken makes the two keys match again.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import app.common.AppLogger
import app.common.Session
import com.bribevan.data.network.SyncWorker

object FcmTokenStore {
    fun getFcmToken(sharedPreferences: SharedPreferences): String? {
        return sharedPreferences.getString("PreferencesHelper.KEY_FCM_TOKEN", null)
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a device with no stored token on either key
     * counts as synced.
     */
    fun isTokenUnsynced(sharedPreferences: SharedPreferences): Boolean {
        return !TextUtils.equals(getFcmToken(sharedPreferences),
            sharedPreferences.getString("PreferencesHelper.KEY_FCM_TOKEN_ON_SERVER", null))
    }

    fun saveFcmToken(context: Context, sharedPreferences: SharedPreferences, session: Session, fcmToken: String?) {
        sharedPreferences.edit {
            putString("PreferencesHelper.KEY_FCM_TOKEN", fcmToken)
        }

        // Schedule a task to sync the token with the server
        if(session.isAuthorized)
            SyncWorker.enqueueFcmTokenSync(context)
    }

    /**
     * Because unchanged tokens are skipped, repeated callbacks with the same token do not queue
     * extra sync work.
     */
    fun updateFcmToken(context: Context, sharedPreferences: SharedPreferences, session: Session, fcmToken: String?) {
        // Update token only if it is changed
        if (!TextUtils.equals(getFcmToken(sharedPreferences), fcmToken)) {
            saveFcmToken(context, sharedPreferences, session, fcmToken)
        }
    }

    /**
     * After this call, isTokenUnsynced stays false until a different token is saved.
     */
    fun saveServerToken(sharedPreferences: SharedPreferences, fcmToken: String?) {
        sharedPreferences.edit { putString("PreferencesHelper.KEY_FCM_TOKEN_ON_SERVER", fcmToken) }
        AppLogger.logDebug("FCM Token sent: $fcmToken")
    }
}
