package com.bribevan.features.add_cargo_request.cargo.packing_list

import android.app.Activity
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.Validatable
import com.bribevan.R.id as ViewIds
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.listeners.PageChangeAdapter

/**
 * Edits a copy of the packing list handed in through the intent, one item per ViewPager page, and
 * hands the edited list back only when the done action is chosen.
 */
class PackingListActivity : ServiceBoundActivity(R.layout.activity_packing_list), Validatable {

    private lateinit var packingListAdapter: PackingListAdapter

    /**
     * Routes page selection to onPageChanged so the title follows swipes and arrow buttons.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : PageChangeAdapter() {

        override fun onPageSelected(position: Int) {
            onPageChanged(position)
        }

    }

    private val dataSetObserver: DataSetObserver = object : DataSetObserver() {

        // Fires when the adapter's data changes, such as after removeItem, so the title is redrawn
        // for whatever page is now current.
        override fun onChanged() {
            val vpPackingList: ViewPager = findViewById(ViewIds.packingListPager)
            onPageChanged(vpPackingList.currentItem)
        }

    }

    /**
     * Returns true when the edited items no longer equal the list from the intent, meaning there
     * are unsaved edits.
     */
    override fun isValid(): Boolean {
        val packingList: ArrayList<PackingListItem>? =
            intent.getParcelableArrayListExtra(KEY_DATA)

        // ArrayList equality compares the lists element by element, so the result depends on
        // PackingListItem's equals. A missing intent list gives false, so back then leaves without
        // asking.
        return packingList != null && (packingList != packingListAdapter.items)
    }

    override fun onBackPressed() {
        // With differing edits the user must confirm before leaving; otherwise back behaves
        // normally.
        if (isValid()) {
            confirmLeave()
        } else {
            super.onBackPressed()
        }
    } // onBackPressed

    private fun returnResult() {
        Intent().run {
            // The result carries the adapter's edited items under the same key the caller used to
            // send them.
            putParcelableArrayListExtra(KEY_DATA, packingListAdapter.items)
            setResult(Activity.RESULT_OK, this)
        }

        finish()
    } // returnResult

    private fun confirmLeave() {
        AlertDialog.Builder(this)
            .setTitle(R.string.data_is_not_saved)
            .setMessage(R.string.want_to_leave_this_page)
            .setPositiveButton(android.R.string.yes) { _, _ -> finish() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    } // confirmLeave

    private fun showPageTitle(position: Int) {
        val tvPageTitle: TextView = findViewById(ViewIds.pageTitle)
        tvPageTitle.text = packingListAdapter.getPageTitle(position)
    } // showPageTitle

    private fun onPageChanged(position: Int) {
        showPageTitle(position)
    } // onPageChanged

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Assigning the flag replaces every other systemUiVisibility bit rather than adding to
        // them.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        var packingList: ArrayList<PackingListItem>?

        // Work on copies so that unsaved edits do not touch the caller's items
        if (savedInstanceState == null) {
            packingList = intent.getParcelableArrayListExtra(KEY_DATA)
            // Each item is cloned into a new list sized to the original, so edits do not reach the
            // caller's objects. A null extra stays null.
            packingList = packingList?.mapTo(ArrayList(packingList.size), PackingListItem::clone)
        } else {
            // The saved list already holds this screen's own items, so it is not cloned again.
            packingList = savedInstanceState.getParcelableArrayList(KEY_DATA)
        }

        packingListAdapter = PackingListAdapter(this, packingList)

        val vpPackingList: ViewPager = findViewById(ViewIds.packingListPager)
        vpPackingList.adapter = packingListAdapter

        val vpPackingList1: ViewPager = findViewById(ViewIds.packingListPager)
        vpPackingList1.addOnPageChangeListener(pageChangeListener)

        // The observer stays registered until onDestroy unregisters it.
        packingListAdapter.registerDataSetObserver(dataSetObserver)
        findViewById<ImageButton>(ViewIds.previousPageButton).setOnClickListener {
            val vpPackingList2: ViewPager = findViewById(ViewIds.packingListPager)
            // arrowScroll moves the pager one page toward the given direction.
            vpPackingList2.arrowScroll(View.FOCUS_LEFT)
        }

        findViewById<ImageButton>(ViewIds.nextPageButton).setOnClickListener {
            val vpPackingList2: ViewPager = findViewById(ViewIds.packingListPager)
            vpPackingList2.arrowScroll(View.FOCUS_RIGHT)
        }

        findViewById<ImageButton>(ViewIds.removePageButton).setOnClickListener {
            val vpPackingList2: ViewPager = findViewById(ViewIds.packingListPager)
            // Removes the page now shown; the data set observer then updates the title.
            packingListAdapter.removeItem(vpPackingList2.currentItem)
        }

        // The page change listener does not fire for the starting page, so the title for position
        // 0 is set here.
        showPageTitle(0)
    } // onCreate

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_bank_account, menu)
        return true
    } // onCreateOptionsMenu

    override fun onDestroy() {
        // The observer is removed and holders are cleared before super.onDestroy.
        packingListAdapter.unregisterDataSetObserver(dataSetObserver)
        packingListAdapter.clearHolders()

        super.onDestroy()

        AppLogger.logDebug(toString())
    } // onDestroy

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu items are ignored once the activity is finishing, so done cannot return a result
        // twice.
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    // Up navigation goes through the same unsaved-edits check as the back button.
                    onBackPressed()
                    return true
                }
                R.id.done -> {
                    returnResult()
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    } // onOptionsItemSelected

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current edits so onCreate can restore them after the activity is recreated.
        outState.putParcelableArrayList(KEY_DATA, packingListAdapter.items)
    } // onSaveInstanceState

    companion object {
        const val KEY_DATA = "KEY_DATA"
    }

} // PackingListActivity
