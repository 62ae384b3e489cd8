/*
 * Lets the user toggle three channel checkboxes (mine, broker, market) and returns the resulting
 * MainDeckChannelsFilter under "filter_channels". createIntent puts the incoming filter into the
 * launch intent. loadFilter copies that filter into the checkboxes and keeps it for later
 * comparison. Back and the up arrow both build a new filter from the checkboxes. The activity then
 * finishes with result code 3, attaching the filter only when it differs from the loaded one.
 */
package com.bribevan.features.filters.cargo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.putParcelableExtra
import com.bribevan.R
import com.bribevan.data.network.models.MainDeckChannelsFilter

class CargoRequestsSortActivity : ServiceBoundActivity(R.layout.activity_cargo_requests_sort) {
    /**
     * Stays null when the activity is launched without a filter; the checkboxes then keep their
     * layout defaults.
     */
    private var filter: MainDeckChannelsFilter? = null

    private fun loadFilter() {
        val mainDeckChannelsFilter =
            intent.getParcelableExtra<MainDeckChannelsFilter>("filter_channels")
        if (mainDeckChannelsFilter != null) {
            filter = mainDeckChannelsFilter
            findViewById<CheckBox>(ViewIds.mine).isChecked = mainDeckChannelsFilter.mine
            findViewById<CheckBox>(ViewIds.broker).isChecked = mainDeckChannelsFilter.broker
            findViewById<CheckBox>(ViewIds.market).isChecked = mainDeckChannelsFilter.market
        }
    }

    override fun onBackPressed() {
        val intent = Intent()

        val newFilter =
            MainDeckChannelsFilter(
                mine = findViewById<CheckBox>(ViewIds.mine).isChecked,
                broker = findViewById<CheckBox>(ViewIds.broker).isChecked,
                market = findViewById<CheckBox>(ViewIds.market).isChecked
            )

        // All three branches attach the same new filter, so one differing field is enough. For
        // example, loaded market=false and new market=true matches the third branch.
        if (filter != null) {
            // If current filter differs from loaded one
            if (newFilter.mine != filter!!.mine) {
                intent.putParcelableExtra(
                    "filter_channels",
                    newFilter
                )
            } else if (newFilter.broker != filter!!.broker) {
                intent.putParcelableExtra(
                    "filter_channels",
                    newFilter
                )
            } else if (newFilter.market != filter!!.market) {
                // If it differs in market
                intent.putParcelableExtra(
                    "filter_channels",
                    newFilter
                )
            }
        }

        // If filter does not exists, but there is at least one false - we should apply it, but only if there was no existing filter
        if (filter == null && (!newFilter.mine || !newFilter.broker || !newFilter.market)) {
            intent.putParcelableExtra("filter_channels", newFilter)
        }

        // Result code 3 is set even when no extra was attached, so the caller has to check for
        // "filter_channels" to know whether anything changed.
        setResult(3, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_blue)
        }
        setTitle(R.string.cargo_requests)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        loadFilter()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through onBackPressed, so both ways out return the same
                // result.
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object RequestSortLauncher {

        fun createIntent(context: Context, filter: MainDeckChannelsFilter?): Intent {
            val intent = Intent(context, CargoRequestsSortActivity::class.java)
            // The filter may be null, in which case loadFilter finds nothing and leaves the
            // checkboxes untouched.
            intent.putParcelableExtra("filter_channels", filter)

            return intent
        }

    }
}
