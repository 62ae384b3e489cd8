/*
 * Shows one participant's details: the full name or email, the email, an optional company and a
 * list of phone numbers. The companion start method packs a UserResponse and a title into the
 * Intent. onCreate reads them back, sets up the toolbar with an up arrow, sets the title and calls
 * bindDetails to fill the views. The user extra is required, so starting this screen without it
 * ends in an exception.
 */
package com.bribevan.features.bill_of_lading.participant_details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.TextFormatter
import com.bribevan.R
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.models.bill_of_lading.UserResponse

class ParticipantDetailsActivity : ServiceBoundActivity(R.layout.activity_participant_details) {


    /**
     * Fills the header views and the phone list from one UserResponse. When company is null, the
     * company view keeps whatever the layout inflated.
     */
    private fun bindDetails(userResponse: UserResponse) {
        findViewById<TextView>(ViewIds.tvFullName).text = userResponse.getFullNameOrEmail()
        findViewById<TextView>(ViewIds.tvEmail).text = userResponse.email
        userResponse.company?.let {
            findViewById<TextView>(ViewIds.tvCompany).text = TextFormatter.formatCompany(it)
        }
        findViewById<RecyclerView>(ViewIds.rvPhones).apply {
            layoutManager = LinearLayoutManager(this@ParticipantDetailsActivity)
            // Turning nested scrolling off keeps the list from scrolling on its own inside a
            // scrolling parent.
            isNestedScrollingEnabled = false
            val divider = androidx.recyclerview.widget.DividerItemDecoration(
                this@ParticipantDetailsActivity,
                LinearLayoutManager.VERTICAL
            )
            addItemDecoration(divider)
            // Two decorations are stacked: the vertical divider, then an ItemSpacingDecoration
            // whose last two arguments both take the small_padding dimension converted to pixels.
            addItemDecoration(
                ItemSpacingDecoration(
                    0,
                    0,
                    this@ParticipantDetailsActivity.resources.getDimensionPixelSize(R.dimen.small_padding),
                    this@ParticipantDetailsActivity.resources.getDimensionPixelSize(R.dimen.small_padding)
                )
            )
            adapter = PhonesAdapter(userResponse.phones)
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_participant_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without the KEY_USER extra there is nothing to show, so the screen fails fast with a
        // RuntimeException instead of binding nulls.
        val userResponse: UserResponse = intent.getParcelableExtra(KEY_USER)
                ?: throw RuntimeException("userResponse is null!")
        setTitle(intent.getStringExtra(KEY_TITLE))
        bindDetails(userResponse)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            when (item.itemId) {
                // The toolbar up arrow behaves like the back button. While the activity is
                // finishing, the item is passed to the superclass instead.
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val KEY_USER = "KEY_USER"
        private const val KEY_TITLE = "KEY_TITLE"

        /**
         * This is the entry point that sets both extras onCreate reads. The UserResponse goes in
         * through the Parcelable putExtra overload, matching getParcelableExtra on the reading
         * side.
         */
        fun start(context: Context, userResponse: UserResponse, title: String) {
            val intent = Intent(context, ParticipantDetailsActivity::class.java).apply {
                putExtra(KEY_USER, userResponse)
                putExtra(KEY_TITLE, title)
            }
            context.startActivity(intent)
        }
    }
}
