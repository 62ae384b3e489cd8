package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.bribevan.data.network.StubBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import com.bribevan.app.LiveSocket
import org.junit.Rule

/**
 * The start command (README): starts stubs/server, launches the app from its manifest (App, then
 * the activity of its MAIN/LAUNCHER intent filter, SplashScreenActivity) on Robolectric, with the
 * socket service its screens bind, follows the screens it opens, and prints what the screen it
 * reaches shows. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    @LiveSocket
    fun start() {
        println("backend: " + StubBackend.url())
        appRule.bindSocketService()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var next: android.content.Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        lateinit var activity: Activity
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            next = waitForNextActivity()
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("screen: " + activity.javaClass.simpleName + " \"" + activity.title + "\"")
        printTexts(activity.window.decorView)
    }

    private fun waitForNextActivity(): android.content.Intent? {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
