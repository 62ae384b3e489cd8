/*
 * Drives the app's chat features end to end under Robolectric: the dialogs list, the messages
 * screen, the main screen's connection indicator, sending over the socket, uploading a push token
 * and showing a push notification. Every test except the push-notification one first signs in
 * through the shared signIn helper. Because the network answers on other threads, each test then
 * polls with waitUntil, which runs the main looper between checks. AppTestRule restarts the stub
 * server with fresh data for each test, and it lets the socket service bind only in tests marked
 * LiveSocket. Those tests call bindSocketService after signing in, so the service connects as that
 * user.
 */
package chat

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.dialogs.ChatDialogsFragment
import app.data.prefs.PreferencesProvider
import com.bribevan.R
import com.bribevan.data.db.AppDatabase
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.home.MainActivity
import com.bribevan.services.MessagingService
import com.bribevan.services.SocketService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import com.bribevan.app.LiveSocket
import com.bribevan.app.app
import com.bribevan.app.waitUntil
import com.bribevan.app.signIn
import org.junit.Rule

/**
 * One test per chat job, through the app's screens and services as its component joins them,
 * against a freshly seeded stub server: owner@example.com and charterer@example.com share the room
 * ch0000000000000000000001 about NS-0001, with three messages.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {

    /**
     * The rule reads LiveSocket from the test method's own annotations, so the marker must sit on
     * the test function itself.
     */
    @get:Rule
    val appRule = AppTestRule()

    /**
     * The seeded room's id serves as the messages screen's intent argument, as the id the socket
     * message is sent to, and as the push's _id extra.
     */
    private val room = "ch0000000000000000000001"

    /** The dialogs screen, once the chat data sync that it starts in the background has loaded its data. */
    private fun openDialogs(): ChatDialogsFragment {
        // A plain AppCompatActivity hosts the fragment, so no app screen's own startup runs; the
        // app theme is applied before the fragment inflates its views.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.AppTheme)
        val fragment = ChatDialogsFragment()
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Tests that read the chat store call this first, so the sync has already been set up
        // before they look.
        waitUntil { !fragment.chatSyncUtils.needsInitialization() }
        return fragment
    }

    @Test
    fun dialogsListShowsTheUsersRooms() {
        signIn("owner@example.com")
        val fragment = openDialogs()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.vDialogsList)
        // The rooms come in as the sync stores them, their last messages after them.
        val row = { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.getChildAt(0) }
        // If no row is laid out yet, the null text becomes the string "null", which never matches,
        // so the wait keeps polling instead of throwing.
        val lastMessage = { row()?.findViewById<TextView>(R.id.dialogLastMessage)?.text.toString() }
        waitUntil { lastMessage() == "Good, please send your offer." }
        // The seeded owner belongs to exactly one room.
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("NS-0001", row().findViewById<TextView>(R.id.tvRefNo).text.toString())
        assertEquals("Good, please send your offer.", lastMessage())
    }

    @Test
    fun messagesScreenShowsTheRoomsMessages() {
        signIn("owner@example.com")
        openDialogs()
        // The dialogs screen opens first, so its sync has stored the room's messages before this
        // screen reads them.
        val intent = ChatMessagesActivity.createIntent(app, room)
        val activity = Robolectric.buildActivity(ChatMessagesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMessages)
        // Three is the seeded message count for this room.
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals(3, list.adapter?.itemCount)
        // Nothing in the app takes attachments: the input shows no attach button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.attachmentButton).visibility)
    }

    @Test
    @LiveSocket
    fun chatListOfTheMainScreenIsConnected() {
        signIn("owner@example.com")
        // The binder reaches only screens that bind after this call, so it comes before
        // MainActivity is built.
        appRule.bindSocketService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vChat1).performClick()
        val noConnection = { main.findViewById<View>(R.id.vConnectionError)?.visibility }
        // The safe call yields null if the view is absent, so the wait runs out and the assertion
        // fails instead of crashing.
        waitUntil { noConnection() == View.GONE }
        assertEquals(View.GONE, noConnection())
    }

    @Test
    @LiveSocket
    fun messageSentOverTheSocketReachesTheRoom() {
        signIn("owner@example.com")
        val chatSyncUtils = openDialogs().chatSyncUtils
        val binder = appRule.bindSocketService()
        // Sending before the socket is up would have nothing to carry the message.
        waitUntil { SocketService.isConnected() }
        // The sync id "sync-1" is the key the stored row is looked up by below.
        assertTrue(chatSyncUtils.sendChatMessage(binder.getService()!!, room, "sync-1", "Offer sent today"))
        // The raw helper's database skips the DAOs and reads the table directly.
        val db = AppDatabase.getDatabase(app).openHelper.readableDatabase
        // The server's copy of the message, as the socket handed it to the chat store.
        val stored = {
            db.query("SELECT content FROM ChatMessage WHERE sync_id = ?", arrayOf("sync-1")).use {
                // moveToFirst is false until the row arrives, so the check stays false without
                // reading a missing column.
                it.moveToFirst() && it.getString(0) == "Offer sent today"
            }
        }
        waitUntil { stored() }
        assertTrue(stored())
    }

    @Test
    fun newPushTokenIsUploadedForTheSignedInUser() {
        signIn("owner@example.com")
        // The token is uploaded over the network, so the stored value is polled afterwards rather
        // than read straight away.
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("device-token-1")
        val preferences = PreferencesProvider.getDefaultPreferences(app)
        val uploaded = { preferences.getString("PreferencesHelper.KEY_FCM_TOKEN_ON_SERVER", null) }
        waitUntil { uploaded() != null }
        assertEquals("device-token-1", uploaded())
    }

    @Test
    fun pushMessageShowsANotification() {
        // The intent is shaped like a Firebase notification message, with gcm.n title and body and
        // the room's id and type as data extras.
        val push = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("gcm.n.title", "Lars Nielsen")
            .putExtra("gcm.n.body", "Good, please send your offer.")
            .putExtra("_id", room)
            .putExtra("type", "chat")
        // startCommand hands the intent to the service directly; nothing here waits, so the
        // notification must be posted within this call.
        Robolectric.buildService(MessagingService::class.java, push).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications
        assertEquals(1, shown.size)
        // The notification's title comes from the push's gcm.n.title extra.
        assertEquals("Lars Nielsen", shadowOf(shown[0]).contentTitle.toString())
    }
}
