/*
 * Runs one full reference sync against the stub server, then checks the tables it fills and the
 * flag it sets when done. The manager is built by hand from the app's own singletons and
 * ApiClient's request services. It calls StubBackend.url() before touching any ApiClient service,
 * so the server address is in place before the first service is built.
 */
package com.bribevan.data.network

import androidx.test.core.app.ApplicationProvider
import app.common.Session
import app.data.prefs.PreferencesProvider
import app.repository.ChatRepositoryImpl
import app.repository.SynchronizationRepository
import com.bribevan.app.App
import com.bribevan.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SynchronizationManagerTest {

    @Test
    fun updateAllReferencesFillsTheDatabaseFromTheServer() = runBlocking {
        // This must run before ApiClient.chatRequest below, because ApiClient reads the address
        // only when its first service is built.
        StubBackend.url()
        val app = ApplicationProvider.getApplicationContext<App>()
        val preferences = PreferencesProvider.getDefaultPreferences(app)
        val database = AppDatabase.getDatabase(app)
        val session = Session.getInstance(preferences)
        val chatSyncUtils = ChatSyncUtils.getInstance(preferences, database, session,
            ChatRepositoryImpl(ApiClient.chatRequest, database))
        val manager = SynchronizationManager(database, preferences, session,
            SynchronizationRepository(ApiClient.defaultRequest), chatSyncUtils)

        manager.updateAllReferences()

        withContext(Dispatchers.IO) {
            assertTrue(database.placeDao.getAll().any { it.name == "Greece" && it.code == "GR" })
            // Only the owner's trip codes are compared, in the order the DAO returns them.
            assertEquals(listOf("+30"), database.tripDao.findByOwner("c0000000000000000000gr01").map { it.code })
            // The counts match the stub server's seeded ports and contacts.
            assertEquals(4, database.portDao.getAll().size)
            assertEquals(3, database.contactDao.getAll().size)
        }
        // The flag shows the sync reached its end, not just that some tables were filled.
        assertTrue(preferences.getBoolean("PreferencesHelper.KEY_FULL_LOAD_COMPLETED", false))
    }
}
