/*
 * Lets the user pick one cargo sort field (status, weight, volume, laycan) and a direction, and
 * returns them as a MainDeckSortRequest under "cargo_vessel_sorting". The chosen field is held
 * only in the isSelected state of four TextViews, kept to one by clearing all four before
 * selecting. The direction is the orderSwitch checked state; the ascending and descending labels
 * flip the switch, and the switch's listener recolours them. onCreate preselects status, wires the
 * listeners and then restores from the launch intent. Done sets result code 4 only when the choice
 * changed from the restored request.
 */
package com.bribevan.features.filters.cargo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.putParcelableExtra
import com.bribevan.R
import com.bribevan.data.network.models.requests.MainDeckSortRequest

class CargoSortActivity : ServiceBoundActivity(R.layout.activity_cargo_sort) {
    /**
     * Lazy, so the colours are read from resources on first use rather than during construction.
     */
    private val selectedColor by lazy {
        resources.getColor(R.color.main_deck_text, null)
    }

    private val unselectedColor by lazy {
        resources.getColor(R.color.stroke_gray_1, null)
    }


    /**
     * Holds the request restored from the intent and is the baseline for the change check on Done;
     * it stays null when no request was passed.
     */
    private var sortRequest: MainDeckSortRequest? = null


    private fun setupSortViews() {
        // Sort
        listOf(
            findViewById<TextView>(ViewIds.sortByStatus),
            findViewById<TextView>(ViewIds.sortByWeight),
            findViewById<TextView>(ViewIds.sortByVolume),
            findViewById<TextView>(ViewIds.sortByLaycan)
        ).forEach {
            // Clearing all four views before selecting the tapped one keeps exactly one field
            // selected.
            it.setOnClickListener { view ->
                // Reset sorting options
                clearSortSelection()

                // Selected one
                view.isSelected = true
            }
        }

        // Descending / Ascending
        findViewById<TextView>(ViewIds.descending).setOnClickListener {
            // These taps only set the switch; the label colours follow from the switch listener,
            // and they change only when the checked state actually flips.
            findViewById<SwitchCompat>(ViewIds.orderSwitch).isChecked = false
        }
        findViewById<TextView>(ViewIds.ascending).setOnClickListener {
            findViewById<SwitchCompat>(ViewIds.orderSwitch).isChecked = true
        }


        findViewById<SwitchCompat>(ViewIds.orderSwitch).setOnCheckedChangeListener { _, isChecked ->
            // If checked:
            if (isChecked) {
                findViewById<TextView>(ViewIds.ascending).setTextColor(selectedColor)
                findViewById<TextView>(ViewIds.descending).setTextColor(unselectedColor)
            } else {
                findViewById<TextView>(ViewIds.ascending).setTextColor(unselectedColor)
                findViewById<TextView>(ViewIds.descending).setTextColor(selectedColor)
            }
        }


    }

    /**
     * Maps request.field strings back to views. Any field other than readinessDate,
     * totalValues.weight or totalValues.volume falls back to sortByStatus.
     */
    private fun restoreSortSelection() {
        intent?.let { saved ->
            val request =
                saved.getParcelableExtra<MainDeckSortRequest>("cargo_vessel_sorting")

            if (request != null) {
                sortRequest = request

                // A value of 1 checks the switch, which highlights ascending.
                findViewById<SwitchCompat>(ViewIds.orderSwitch).isChecked = request.value == 1

                // Needed because onCreate has already selected sortByStatus before restoring.
                clearSortSelection()

                when (request.field) {
                    "readinessDate" -> findViewById<TextView>(ViewIds.sortByLaycan).isSelected =
                        true
                    "totalValues.weight" -> findViewById<TextView>(ViewIds.sortByWeight).isSelected =
                        true
                    "totalValues.volume" -> findViewById<TextView>(ViewIds.sortByVolume).isSelected =
                        true
                    else -> findViewById<TextView>(ViewIds.sortByStatus).isSelected = true
                }
            }
        }
    }

    private fun clearSortSelection() {
        listOf(
            findViewById<TextView>(ViewIds.sortByStatus),
            findViewById<TextView>(ViewIds.sortByWeight),
            findViewById<TextView>(ViewIds.sortByVolume),
            findViewById<TextView>(ViewIds.sortByLaycan)
        ).forEach {
            it.isSelected = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_blue)
        }

        setTitle(R.string.sort_cargo_by)

        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // This default stays in place when the intent carries no sort request.
        findViewById<TextView>(ViewIds.sortByStatus).isSelected = true

        setupSortViews()
        // Runs after setupSortViews, so setting the switch here fires its listener and recolours
        // the labels.
        restoreSortSelection()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_cargo_vessel_sort, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.actionDone -> {
                // If changed
                val intent = Intent()

                // Checked in the order weight, volume, laycan; if none of them is selected, the
                // status sort id is used.
                val sortId = if (findViewById<TextView>(ViewIds.sortByWeight).isSelected) {
                    R.id.sort_weight
                } else if (findViewById<TextView>(ViewIds.sortByVolume).isSelected) {
                    R.id.sort_volume
                } else if (findViewById<TextView>(ViewIds.sortByLaycan).isSelected) {
                    R.id.sort_laycan
                } else {
                    R.id.sort_status_cargo
                }

                // The second argument is the switch, so it is true while ascending is highlighted.
                val newSort = MainDeckSortRequest(
                    sortId,
                    findViewById<SwitchCompat>(ViewIds.orderSwitch).isChecked
                )

                // With no restored request, the condition is always true, so Done returns a
                // result. For example, if the restored sort was weight descending and the user
                // taps volume, the sortId differs and result code 4 carries the new sort. When
                // nothing changed, setResult is not called before finish.
                if (newSort.value != sortRequest?.value ||
                    !(sortRequest?.let { it.sortId == newSort.sortId } == true)
                ) {
                    intent.putParcelableExtra(
                        "cargo_vessel_sorting",
                        newSort
                    )
                    setResult(4, intent)
                }

                finish()
                true
            }


            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object SortLauncher {

        /**
         * Unlike the channel filter launcher, this one requires a non-null sort request.
         */
        fun createIntent(context: Context, sort: MainDeckSortRequest): Intent {
            val intent = Intent(context, CargoSortActivity::class.java)
            intent.putParcelableExtra("cargo_vessel_sorting", sort)
            return intent
        }


    }

}
