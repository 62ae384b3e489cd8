/*
 * Runs the app's startup checks once the view model is created and reports the outcome through
 * LiveData. VersionHelper first runs a one-time local migration. Then the notifications are
 * fetched: a required update stops the sequence at updateRequired. Otherwise references are
 * synced, chat rooms and messages are initialised for an authorised, email-verified session, and
 * ready is set. Any exception thrown inside the try block is logged and becomes a localized
 * errorMessage.
 */
package com.bribevan.features.splash_screen

import android.app.Application
import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.AppLogger
import app.common.Session
import app.repository.ReferenceRepository
import com.bribevan.R
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.OptsTerms
import com.bribevan.data.db.entities.OptsTimeUnits
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.SynchronizationManager
import com.bribevan.data.network.models.NotificationData
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashScreenViewModel @Inject constructor(
    application: Application,
    private val appDatabase: AppDatabase,
    private val sharedPreferences: SharedPreferences,
    private val session: Session,
    private val synchronizationManager: SynchronizationManager,
    private val repository: ReferenceRepository,
    private val chatSyncUtils: ChatSyncUtils
) : BaseViewModel(application) {

    /**
     * Set to true only after every step in the try block succeeds, and never reset to false here.
     */
    val ready = MutableLiveData<Boolean>()
    /**
     * Set to true when the fetched notifications demand an update, in which case ready is never
     * set.
     */
    val updateRequired = MutableLiveData<Boolean>()

    /**
     * Keeps the last fetched notifications for readers outside the class, including when an update
     * is required. Only this class can assign it.
     */
    var notificationData: NotificationData? = null
        private set

    init {
        // Loading starts as soon as the view model is built, and the public tryToLoadData can be
        // called again to retry.
        tryToLoadData()
    }

    fun tryToLoadData() {
        viewModelScopeWithProgress {
            // Runs outside the try block, so exceptions from the version check or the seeding are
            // not handled by the catch below.
            VersionHelper(sharedPreferences, appDatabase).checkVersion()
            try {
                //check notifications for current version
                notificationData = repository.getNotifications()
                if (notificationData?.isRequiredUpdate == true) {
                    updateRequired.value = true
                    // Leaves the coroutine block, so references are not synced and ready stays
                    // unset.
                    return@viewModelScopeWithProgress
                }

                synchronizationManager.updateAllReferences()

                // Chat initialisation needs both an authorised session and a verified email, and
                // runs rooms first, then messages.
                if (session.isAuthorized) {
                    if (session.isEmailVerified()) {
                        chatSyncUtils.chatInitialization()
                        chatSyncUtils.messagesInitialization()
                    }
                }
                ready.value = true
            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
                // An IOException gets the connectivity message. Any other error also shows its raw
                // message in a long toast before the generic message is chosen.
                val resId = if (t is IOException) {
                    R.string.please_check_internet_connection
                } else {
                    Toast.makeText(
                        getApplication(), t.message,
                        Toast.LENGTH_LONG
                    ).show()
                    R.string.something_went_wrong
                }
                // Observers receive a new Throwable that carries only the localized text, not the
                // original exception type.
                errorMessage.value = Throwable(getApplication<Application>().getString(resId))
            }
        }
    }

    /**
     * Performs the migration at most once, using two integer markers kept in SharedPreferences.
     */
    class VersionHelper(
        private val sharedPreferences: SharedPreferences,
        private val appDatabase: AppDatabase
    ) {
        companion object {
            private const val LAST_VERSION_WITH_MIGRATION = 155
            private const val LAST_DB_VERSION_WITH_MIGRATION = 19
        }

        /**
         * Resets the load and chat flags and nulls the stored date and token keys. It then writes
         * the DB marker so that the seeding branch is skipped on later checks.
         */
        private fun clearPreferences() {
            sharedPreferences.edit {
                putBoolean("PreferencesHelper.PREF_NEW_CARGO_READY", false)
                putBoolean(
                    "PreferencesHelper.KEY_FULL_LOAD_COMPLETED",
                    false
                )
                putBoolean(
                    "PreferencesHelper.KEY_CHAT_ROOM_AND_USERS_IS_INITIALIZED",
                    false
                )
                putBoolean("PreferencesHelper.KEY_CHAT_MESSAGES_IS_INITIALIZED", false)
                putString("PreferencesHelper.KEY_CHAT_LAST_CHANGE_LOAD_DATE", null)
                putString("PreferencesHelper.KEY_FCM_TOKEN_ON_SERVER", null)
                putInt("PreferencesHelper.PREF_LAST_DB_VERSION_CHECK", LAST_DB_VERSION_WITH_MIGRATION)
            }
        }

        /**
         * Example: on a fresh install both markers read 0, so 155 is stored, the tables are
         * seeded, and 19 is stored. On the next launch 155 is not below 155, so nothing runs. The
         * app marker is written before seeding, so a failed seed is not retried.
         */
        suspend fun checkVersion() {
            val lastVersionCheck = sharedPreferences.getInt("PreferencesHelper.PREF_LAST_APP_VERSION_CHECK", 0)
            if (lastVersionCheck < LAST_VERSION_WITH_MIGRATION) {
                sharedPreferences.edit { putInt("PreferencesHelper.PREF_LAST_APP_VERSION_CHECK", LAST_VERSION_WITH_MIGRATION) }
                val dbVersion = sharedPreferences.getInt("PreferencesHelper.PREF_LAST_DB_VERSION_CHECK", 0)
                if (dbVersion < LAST_DB_VERSION_WITH_MIGRATION) {
                    // Seeding runs on the IO dispatcher because it writes to the database. Time
                    // units are seeded before terms.
                    withContext(Dispatchers.IO) {
                        OptsTimeUnits.seeder.seed(appDatabase)
                        OptsTerms.seeder.seed(appDatabase)
                    }
                    clearPreferences()
                }
            }
        }
    }
}
