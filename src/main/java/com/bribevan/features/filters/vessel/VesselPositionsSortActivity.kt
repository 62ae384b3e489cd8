/*
 * Shows four channel checkboxes (mine, broker, market, route active) and hands the chosen
 * MainDeckChannelsFilter back to the caller. createIntent puts the starting filter under the
 * "filter_channels" extra. onCreate sets up the toolbar and a light status bar, then copies that
 * filter into the checkboxes. On back or up, onBackPressed builds a filter from the checkboxes,
 * compares it with the stored one and finishes with result code RESULT_FIRST_USER + 2. The extra
 * is attached only when the compared values differ.
 */
package com.bribevan.features.filters.vessel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import app.common.putParcelableExtra
import com.bribevan.R
import com.bribevan.data.network.models.MainDeckChannelsFilter
import kotlinx.android.synthetic.main.activity_vessel_positions_sort.*

class VesselPositionsSortActivity : ServiceBoundActivity(R.layout.activity_vessel_positions_sort) {

    // Holds the filter received at launch. It is null when none was passed, which sends
    // onBackPressed to the comparison against the all-enabled default.
    private var channelsFilter: MainDeckChannelsFilter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_blue)
        }
        setTitle(R.string.positions)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        loadFilterFromIntent()
    }

    private fun loadFilterFromIntent() {
        intent.getParcelableExtra<MainDeckChannelsFilter?>("filter_channels")?.let { filterByChannels ->
            channelsFilter = filterByChannels
            chkMine.isChecked = filterByChannels.mine
            chkBroker.isChecked = filterByChannels.broker
            chkMarket.isChecked = filterByChannels.market
            // A null onRoute is shown as checked, matching the same ?: true default used in the
            // comparison in onBackPressed.
            chkRouteActive.isChecked = filterByChannels.onRoute ?: true
        }
    }

    // Returns the new filter only when it differs from the initial one
    // (or, without an initial one, from the default of all channels enabled).
    override fun onBackPressed() {
        val resultIntent = Intent()
        val newMainDeckChannelsFilter = MainDeckChannelsFilter(
            chkMine.isChecked,
            chkBroker.isChecked,
            chkMarket.isChecked,
            chkRouteActive.isChecked
        )

        if (channelsFilter != null) {
            if (newMainDeckChannelsFilter.mine != channelsFilter!!.mine
                || newMainDeckChannelsFilter.broker != channelsFilter!!.broker
                || newMainDeckChannelsFilter.market != channelsFilter!!.market
                || newMainDeckChannelsFilter.onRoute != (channelsFilter?.onRoute ?: true)
            ) {
                resultIntent.putParcelableExtra("filter_channels", newMainDeckChannelsFilter)
            }
        }
        // Here only the first three flags are checked. For example, mine, broker and market all
        // true with route active unchecked returns an intent without the extra.
        if (channelsFilter == null
            && (!newMainDeckChannelsFilter.mine || !newMainDeckChannelsFilter.broker || !newMainDeckChannelsFilter.market)
        ) {
            resultIntent.putParcelableExtra("filter_channels", newMainDeckChannelsFilter)
        }

        // The result is set even when no extra was added, so the caller has to tell "changed" from
        // "unchanged" by whether "filter_channels" is present.
        setResult(Activity.RESULT_FIRST_USER + 2, resultIntent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The up arrow goes through the same path as back, so both produce the same result.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun createIntent(context: Context, mainDeckChooseFilter: MainDeckChannelsFilter?): Intent {
            return Intent(context, VesselPositionsSortActivity::class.java).apply {
                // A null filter is stored as a null extra. loadFilterFromIntent then skips
                // seeding, and the checkboxes keep their layout defaults.
                putParcelableExtra("filter_channels", mainDeckChooseFilter)
            }
        }
    }
}
