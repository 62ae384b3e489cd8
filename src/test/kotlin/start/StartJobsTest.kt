/*
 * Drives MainActivity under Robolectric, once for each job its screen owns, and checks the outcome
 * through preferences, the web view's shadow, the fragment manager and the web view client. Each
 * test builds a fresh activity, either with openMain or with its own controller, and clicks a
 * view. The work then finishes off the main thread, so the test polls with waitUntil before it
 * asserts. shownPage is the probe most tests share: it returns the HTML last handed to
 * loadDataWithBaseURL, or null until a page has been handed over.
 */
package start

import android.net.Uri
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.widget.TextView
import app.data.prefs.PreferencesProvider
import app.ui.approval.WaitingForApprovalDialog
import com.bribevan.R
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.signIn
import com.bribevan.app.waitUntil
import com.bribevan.data.network.ApiClient
import com.bribevan.features.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * One test per job of the app's main screen, as its component joins it, against a freshly seeded
 * stub server: the background sync, the drawer's pages and the approval dialog.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /**
     * Robolectric's setup() runs create, start, postCreate, resume and visible, so the returned
     * activity has its views and has begun its lifecycle-started work.
     */
    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The page the main screen shows once its web view has the stored page's HTML. */
    private fun shownPage(activity: MainActivity): String? {
        val web = activity.findViewById<WebView>(R.id.webView) ?: return null
        // The web view shadow records the last loadDataWithBaseURL call; a null here means no page
        // has reached the view yet, which is what callers poll on.
        return shadowOf(web).lastLoadDataWithBaseURL?.data
    }

    @Test
    fun mainScreenRunsTheFullSyncInTheBackground() {
        openMain()
        val preferences = PreferencesProvider.getDefaultPreferences(app)
        // The flag is written when the sync ends, so the test waits on it; the assertion repeats
        // the check so that a wait ending without the flag still fails.
        waitUntil { preferences.getBoolean("PreferencesHelper.KEY_FULL_LOAD_COMPLETED", false) }
        assertTrue(preferences.getBoolean("PreferencesHelper.KEY_FULL_LOAD_COMPLETED", false))
    }

    @Test
    fun drawerCopyrightShowsTheStoredPage() {
        val activity = openMain()
        activity.findViewById<View>(R.id.vCopyrightPolicy).performClick()
        waitUntil { shownPage(activity) != null }
        assertEquals("Copyright policy", activity.title.toString())
        assertTrue(shownPage(activity)!!.startsWith("<h1>Copyright policy</h1>"))
    }

    @Test
    fun storedPageIsShownAgainAfterRotation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.vCopyrightPolicy).performClick()
        waitUntil { shownPage(controller.get()) != null }
        val web = controller.get().findViewById<WebView>(R.id.webView)
        // onPageFinished is called directly so the client's finish handling runs before the
        // activity is rebuilt.
        shadowOf(web).webViewClient.onPageFinished(web, "https://portal.example")
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // page has to come back through saved or stored state rather than the old web view.
        val rotated = controller.recreate().get()
        waitUntil { shownPage(rotated) != null }
        assertTrue(shownPage(rotated).orEmpty().startsWith("<h1>Copyright policy</h1>"))
    }

    @Test
    fun waitingMembersDialogLabelsWhatEachActionDoes() {
        signIn("member@example.com")
        val activity = openMain()
        activity.findViewById<View>(R.id.vChat1).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("waitingForApprovalDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("waitingForApprovalDialog") as WaitingForApprovalDialog
        val label = { id: Int -> dialog.requireView().findViewById<TextView>(id) }
        // Labels are read in the order of the id list, one text per id, and compared with the
        // expected list in that order.
        assertEquals(listOf("Log out", "Terms and conditions", "Close", "Rules and regulations"),
            listOf(R.id.vRetry, R.id.vContact, R.id.vHelp, R.id.vLogout).map { label(it).text.toString() })

        // Clicking the view with id vLogout is expected to open the rules page in the main
        // screen's web view, which the title check confirms.
        label(R.id.vLogout).performClick()
        waitUntil { shownPage(activity) != null }
        assertEquals("Rules and regulations", activity.title.toString())
    }

    @Test
    fun drawerPageGivesItsHttpAuthCredentialsOnlyToTheBackendHost() {
        val activity = openMain()
        activity.findViewById<View>(R.id.vCopyrightPolicy).performClick()
        waitUntil { shownPage(activity) != null }
        val client = shadowOf(activity.findViewById<WebView>(R.id.webView)).webViewClient
        val answers = mutableListOf<String>()
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String?, password: String?) { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        // The first call gives the host parsed from ApiClient.baseUrl and the second a foreign
        // host; the handler records each answer, so the expected order is proceed, then cancel.
        client.onReceivedHttpAuthRequest(null, handler, Uri.parse(ApiClient.baseUrl).host, "backend")
        client.onReceivedHttpAuthRequest(null, handler, "other.example", "other")
        assertEquals(listOf("proceed", "cancel"), answers)
    }
}
