/*
 * Displays one original mail passed as a parcelable extra: its reference, date, subject, body, and
 * its sender and recipient address lists. Launcher.start stores the OriginalMailResponse under a
 * private key. onCreate reads it back and fills the views only when both the extra and its data
 * are non-null. Empty subject and recipient fields are shown as "---", and the toolbar's up arrow
 * finishes the activity.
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
import app.common.putParcelableExtra
import com.bribevan.R.id as ViewIds
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.OriginalMailResponse

class OriginalMessageActivity : ServiceBoundActivity(R.layout.activity_original_message) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the extra or its data is null, no view is filled and every text keeps its layout
        // default.
        intent.getParcelableExtra<OriginalMailResponse>(KEY_MESSAGE)?.data?.let {
            // A null subject and an empty subject both become "---".
            val subject = if (it.subject.isNullOrEmpty()) {
                "---"
            } else {
                it.subject
            }
            findViewById<TextView>(ViewIds.tvRef).text = it.refNo
            findViewById<TextView>(ViewIds.tvDate).text =
                DateUtils.formatDate(it.date, "dd.MM.yyyy, HH:mm") + " GMT"
            findViewById<TextView>(ViewIds.tvSubject).text = subject
            findViewById<TextView>(ViewIds.tvText).text = it.text

            // Null addresses become empty strings but are still joined, so [a, null] gives "a, ".
            // from is a var because it may be replaced below.
            var from = it.from.joinToString(separator = ", ") { email -> email.address ?: "" }
            val to = it.to.joinToString(separator = ", ") { email -> email.address ?: "" }

            // The first sender's address is used only when the joined string is empty. An empty
            // list or a single null address gives "" and triggers it, but two null addresses give
            // ", " and do not.
            if (from.isEmpty()) {
                from = it.sender?.firstOrNull()?.address ?: ""
            }

            // Only an empty recipient string shows "---" and recolours the To view to
            // main_deck_text. Otherwise the view keeps its layout colour.
            val toText = if (to.isEmpty()) {
                findViewById<TextView>(ViewIds.tvTo).setTextColor(
                    ContextCompat.getColor(this, R.color.main_deck_text)
                )
                "---"
            } else {
                to
            }

            findViewById<TextView>(ViewIds.tvFrom).text = from
            findViewById<TextView>(ViewIds.tvTo).text = toText
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is finishing, the home item is left to the superclass instead of
        // calling finish again.
        if (!isFinishing) {
            if (item.itemId == android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {
        private const val KEY_MESSAGE = "KEY_MESSAGE"

        fun start(context: Context, message: OriginalMailResponse) {
            val intent = Intent(context, OriginalMessageActivity::class.java).apply {
                putParcelableExtra(KEY_MESSAGE, message)
            }
            context.startActivity(intent)
        }
    }
}
