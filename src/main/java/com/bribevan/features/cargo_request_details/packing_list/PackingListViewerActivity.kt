/*
 * Shows a list of packing items one per page, with a "current/total" counter and previous/next
 * buttons. start packs the list into the launching Intent, and onCreate reads it back, builds the
 * PackingListAdapter, and wires the pager, the page-change listener and the buttons. onDestroy
 * empties the adapter's holder pool.
 */
package com.bribevan.features.cargo_request_details.packing_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R.id as ViewIds
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.listeners.PageChangeAdapter

class PackingListViewerActivity : ServiceBoundActivity(R.layout.activity_packing_list_viewer) {

    private lateinit var packingListAdapter: PackingListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The light status bar flag draws dark status icons, which suits the white status bar
        // color set next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // The extra must be present, as start puts it there; launching without it throws here.
        val data: ArrayList<PackingListItem> = intent.getParcelableArrayListExtra(KEY_DATA)!!
        packingListAdapter = PackingListAdapter(data)

        val viewPager = findViewById<ViewPager>(ViewIds.packingListPager)
        viewPager.adapter = packingListAdapter

        // The adapter is assigned before this listener and the initial title call, because both
        // read it.
        viewPager.addOnPageChangeListener(object : PageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                updatePageTitle(position)
            }
        })

        findViewById<ImageButton>(ViewIds.previousButton).setOnClickListener { view -> scrollToPrevious(this, view) }
        findViewById<ImageButton>(ViewIds.nextButton).setOnClickListener { view -> scrollToNext(this, view) }

        // Sets the counter for the first page, which is shown before any page change.
        updatePageTitle(0)
    }

    override fun onDestroy() {
        // Drops the pooled page holders before the activity is torn down.
        packingListAdapter.clearPool()
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow acts as back unless the activity is already finishing.
        if (!isFinishing && id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

private fun updatePageTitle(position: Int) {
    val titleView = findViewById<TextView>(ViewIds.pageCounter)
    titleView.text = packingListAdapter.getPageTitle(position)
    }

    companion object {
    private const val KEY_DATA = "KEY_DATA"
    /**
     * Entry point for callers; the list travels as a parcelable extra under KEY_DATA.
     */
    fun start(activity: Activity, packingList: ArrayList<PackingListItem>) {
        val intent = Intent(activity, PackingListViewerActivity::class.java)
        intent.putParcelableArrayListExtra(KEY_DATA, packingList)
        activity.startActivity(intent)
    }

/**
 * arrowScroll moves the pager one page in the given direction; the pager is looked up again on
 * each click.
 */
private fun scrollToPrevious(activity: PackingListViewerActivity, view: View) {
    activity.findViewById<ViewPager>(ViewIds.packingListPager).arrowScroll(View.FOCUS_LEFT)
    }

private fun scrollToNext(activity: PackingListViewerActivity, view: View) {
    activity.findViewById<ViewPager>(ViewIds.packingListPager).arrowScroll(View.FOCUS_RIGHT)
    }
}
}
