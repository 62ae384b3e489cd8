/*
 * Shows a notification body, given as HTML, in a WebView, and picks the buttons by whether the
 * notice is about an app update. createIntent packs the message and two flags into extras.
 * onCreate reads them, loads the HTML and hides buttons. The WebView is paused, resumed and
 * destroyed along with the activity. One button opens the app's store listing, trying the store
 * link first and the web page second.
 */
package com.bribevan.features.notification_screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bribevan.R.id as ViewIds
import app.common.AppLogger
import com.bribevan.R

class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        //детализация уведомления приходит как html

        configureStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        val bundle = intent.extras
        bundle?.run {
            // Throws if extras exist but hold no message. Missing boolean keys read as false.
            val message = getString(KEY_MESSAGE)!!
            val isUpdate = getBoolean(KEY_IS_UPDATE)
            val isRequiredUpdate = getBoolean(KEY_IS_REQUIRED_UPDATE)

            val webView = findViewById<WebView>(ViewIds.vNotificationTxt)
            webView.loadData(message, "text/html; charset=utf-8", "UTF-8")

            // An update that is required hides retry, so only close remains. An optional update
            // keeps both buttons, and a plain notice keeps only retry. With no extras at all, both
            // buttons stay visible.
            if (isUpdate) {
                if (isRequiredUpdate) {
                    findViewById<Button>(ViewIds.retry).visibility = View.GONE
                }
            } else {
                findViewById<Button>(ViewIds.close).visibility = View.GONE
            }
        }

        // The button with id close opens the store listing and the one with id retry finishes the
        // activity. Both are wired even when hidden.
        findViewById<Button>(ViewIds.close).setOnClickListener { onRateClick(it) }
        findViewById<Button>(ViewIds.retry).setOnClickListener { onCloseClick(it) }

    }

    override fun onDestroy() {
        // Releases the WebView, which onPause and onResume below pause and resume in step with the
        // activity.
        findViewById<WebView>(ViewIds.vNotificationTxt).destroy()
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onPause() {
        findViewById<WebView>(ViewIds.vNotificationTxt).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(ViewIds.vNotificationTxt).onResume()
    }

    private fun onRateClick(v: View) {
        openAppStore()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun configureStatusBar() {
        // White status bar with dark icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun openAppStore() {
        try {
            val packageManager = applicationContext.packageManager
            var uri = Uri.parse("market://details?id=" + APP_PACKAGE)
            val linkToOpen = Intent(Intent.ACTION_VIEW).setData(uri)
            // resolveActivity returns null when no installed app handles the market link.
            val requiredActivity = linkToOpen.resolveActivity(packageManager)

            // Fall back to the Play Store web page if no store app handles the link or on Meizu devices
            if (requiredActivity == null || Build.MANUFACTURER.equals("Meizu", ignoreCase = true)) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE)
            }
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (anfe: ActivityNotFoundException) {
            // If starting the chosen link fails, the web page link is tried once more here,
            // outside the try.
            this.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE)))
        }
    }

    companion object {
        private const val KEY_MESSAGE = "KEY_MESSAGE"
        private const val KEY_IS_UPDATE = "KEY_IS_UPDATE"
        private const val KEY_IS_REQUIRED_UPDATE = "KEY_IS_REQUIRED_UPDATE"
        private const val APP_PACKAGE = "com.bribevan"

        /**
         * Both flags are always written, so onCreate reads the caller's values rather than the
         * false defaults.
         */
        fun createIntent(context: Context, message: String?, isUpdate: Boolean, isRequiredUpdate: Boolean): Intent {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.putExtra(KEY_MESSAGE, message)
            intent.putExtra(KEY_IS_UPDATE, isUpdate)
            intent.putExtra(KEY_IS_REQUIRED_UPDATE, isRequiredUpdate)
            return intent
        }
    }

}
