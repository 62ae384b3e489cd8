/*
 * Lets the user pick one of four sort fields and an order, starting from a MainDeckSortRequest in
 * the "cargo_vessel_sorting" extra, and returns a new request when Done is tapped. The four field
 * views act as a single-choice group through isSelected: clearSelection runs first, then one view
 * is marked. The switch holds the order. The two order buttons only set the switch, and the
 * switch's listener recolours them. onCreate selects added date as the default, wires the
 * listeners and then lets restoreSelection override both from the intent. Done maps the selected
 * view to an id and compares the result with the initial request.
 */
package com.bribevan.features.filters.vessel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import app.common.putParcelableExtra
import com.bribevan.R
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import kotlinx.android.synthetic.main.activity_vessel_sort.*

class VesselSortActivity : ServiceBoundActivity(R.layout.activity_vessel_sort) {

    // This is the request received at launch. Done compares against it to decide whether to set a
    // result, and it stays null when the extra is absent.
    private var sortRequest: MainDeckSortRequest? = null

    // Resolved on first access rather than when the activity is constructed.
    private val mainDeckTextColor: Int by lazy { resources.getColor(R.color.main_deck_text, null) }
    private val strokeGrayColor: Int by lazy { resources.getColor(R.color.stroke_gray_1, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_blue)
        }
        setTitle(R.string.sort_cargo_by)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // This is the default when no sort extra arrives. restoreSelection clears it if one does.
        tvSortByAddedDate.isSelected = true

        setupSortViews()

        restoreSelection()
    }

    private fun setupSortViews() {
        arrayOf(tvSortByAddedDate, tvSortByDwt, tvSortByCapacity, tvSortByStatus).forEach { view ->
            view.setOnClickListener { onSortFieldClick(view) }
        }

        btnOrderCargoDesc.setOnClickListener { onSwitchOffClick(it) }
        btnOrderCargoAsc.setOnClickListener { onSwitchOnClick(it) }

        // The listener runs only when the checked state actually changes. Restoring an unchanged
        // state therefore leaves the button colours as the layout set them.
        switchOrderCargo.setOnCheckedChangeListener { _, isChecked ->
            updateSortColors(isChecked)
        }
    }

    private fun onSortFieldClick(view: View) {
        clearSelection()
        view.isSelected = true
    }

    private fun onSwitchOffClick(view: View) {
        switchOrderCargo.isChecked = false
    }

    private fun onSwitchOnClick(view: View) {
        switchOrderCargo.isChecked = true
    }

    private fun updateSortColors(isChecked: Boolean) {
        if (isChecked) {
            btnOrderCargoAsc.setTextColor(getCheckedColor())
            btnOrderCargoDesc.setTextColor(getUncheckedColor())
        } else {
            btnOrderCargoAsc.setTextColor(getUncheckedColor())
            btnOrderCargoDesc.setTextColor(getCheckedColor())
        }
    }

    private fun restoreSelection() {
        intent?.getParcelableExtra<MainDeckSortRequest?>("cargo_vessel_sorting")?.let { sort ->
            sortRequest = sort
            // A value of 1 turns the switch on, highlighting the ascending button.
            switchOrderCargo.isChecked = sort.value == 1
            clearSelection()
            // Any field other than the three known strings, including null, selects the status
            // view.
            when (sort.field) {
                "updateAt" -> tvSortByAddedDate.isSelected = true
                "dwt" -> tvSortByDwt.isSelected = true
                "capacity" -> tvSortByCapacity.isSelected = true
                else -> tvSortByStatus.isSelected = true
            }
        }
    }

    private fun clearSelection() {
        arrayOf(tvSortByAddedDate, tvSortByDwt, tvSortByCapacity, tvSortByStatus).forEach { view ->
            view.isSelected = false
        }
    }

    private fun getCheckedColor() = mainDeckTextColor
    private fun getUncheckedColor() = strokeGrayColor

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_cargo_vessel_sort, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // This class doesn't override onBackPressed, so closing through the up arrow sets
                // no result here.
                onBackPressed()
                true
            }
            R.id.actionDone -> {
                val resultIntent = Intent()

                val sortId = when {
                    // The view ids map to R.id values that are passed as the sortId of the
                    // request. The first selected view in this order wins.
                    tvSortByAddedDate.isSelected -> R.id.sort_added_date
                    tvSortByDwt.isSelected -> R.id.sort_dwr
                    tvSortByCapacity.isSelected -> R.id.sort_capacity
                    tvSortByStatus.isSelected -> R.id.sort_status_vessel
                    else -> R.id.sort_status_cargo
                }

                // The flag passed is the switch state: on is ascending.
                val sort = MainDeckSortRequest(sortId, switchOrderCargo.isChecked)

                // Only report a result when the sorting actually changed
                if (sortRequest?.value != sort.value || sortRequest?.sortId != sort.sortId) {
                    // When the activity was launched without a request, sortRequest is null and
                    // both comparisons are true, so a result is always reported.
                    resultIntent.putParcelableExtra("cargo_vessel_sorting", sort)
                    // If nothing changed, this class never calls setResult, and the caller
                    // receives the default cancelled result.
                    setResult(Activity.RESULT_FIRST_USER + 4, resultIntent)
                }

                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun createIntent(context: Context, sort: MainDeckSortRequest): Intent {
            return Intent(context, VesselSortActivity::class.java).apply {
                // restoreSelection reads the request back under this same key.
                putParcelableExtra("cargo_vessel_sorting", sort)
            }
        }
    }
}
