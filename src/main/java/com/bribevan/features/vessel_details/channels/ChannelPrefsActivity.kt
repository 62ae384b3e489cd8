/*
 * Shows a vessel channel's reference number and a preferences string, both passed as extras in the
 * launching intent, under a toolbar whose up arrow closes the screen. Callers open it through
 * Launcher.start, which stores both strings under private keys. onCreate reads them back after the
 * superclass call, which receives the layout id.
 */
package com.bribevan.features.vessel_details.channels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import com.bribevan.R.id as ViewIds
import com.bribevan.R

class ChannelPrefsActivity : ServiceBoundActivity(R.layout.activity_channel_prefs) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The light status bar flag gives the status bar dark icons, so they stay visible over the
        // white status bar colour set on the next line.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra leaves the view with its layout text. A present one is prefixed, so
        // "A12" shows as "Ref: A12".
        intent.getStringExtra(KEY_REF)?.let {
            findViewById<TextView>(ViewIds.tvRef).text = "Ref: $it"
        }
        intent.getStringExtra(KEY_PREFS)?.let {
            findViewById<TextView>(ViewIds.tvPrefs).text = it
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is already finishing, the home item is not handled here and falls
        // through to the superclass.
        if (!isFinishing) {
            if (item.itemId == android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {
        private const val KEY_REF = "KEY_REF"
        private const val KEY_PREFS = "KEY_PREFS"

        /**
         * This is the only place shown that sets both keys, and onCreate copes with either of them
         * being absent.
         */
        fun start(context: Context, refNo: String, prefs: String) {
            val intent = Intent(context, ChannelPrefsActivity::class.java).apply {
                putExtra(KEY_REF, refNo)
                putExtra(KEY_PREFS, prefs)
            }
            context.startActivity(intent)
        }
    }
}
