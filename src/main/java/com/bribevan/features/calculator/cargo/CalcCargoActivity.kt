/*
 * Edits one cargo entry: its name, weight, volume, freight quantity, commission, and the load and
 * discharge port blocks, each with a rate, disbursements and work days. The model comes in through
 * the "KEY_MODEL" extra, is shown in the fields, and is written back from the fields only when
 * Done passes validateForm. When a field loses focus or gets IME Done, dependent fields are
 * recomputed: the freight quantity follows weight or volume, and work days follow the cargo amount
 * and the rate. Ports are chosen in SelectPortOrRegionActivity through request codes 1 and 2, and
 * the result returns the model with its list position.
 */
package com.bribevan.features.calculator.cargo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar

import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimal
import app.ui.color.ViewColors
import app.util.ViewUtils

import com.bribevan.R
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity

import kotlinx.android.synthetic.main.activity_calc_cargo.*

class CalcCargoActivity : ServiceBoundActivity(R.layout.activity_calc_cargo), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    // Holds the model being edited; ports and rate types are written into it at once, while the
    // numeric fields reach it only in saveCargoAndFinish.
    private lateinit var cargoModel: CargoItem2
    // Every editable text field, so focus and editor listeners and background refreshes can be
    // applied in one loop.
    private lateinit var viewsForChecking: ArrayList<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        collectViews()

        // On a fresh start the model comes from the intent or is empty; after recreation it is
        // assigned in onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            cargoModel = intent.getParcelableExtra<CargoItem2>("KEY_MODEL") ?: CargoItem2()
            // Fields are filled only when a model was passed in, so a new cargo opens with empty
            // fields rather than formatted defaults.
            if (intent.hasExtra("KEY_MODEL")) {
                populateFields()
            }
        }
        attachListeners()
        applyInputFilters()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    private fun applyInputFilters() {
        // Each setFilters call replaces the field's filter array with one DecimalRangeInputFilter;
        // only commission gets explicit bounds, 0.0 to 100.0.
        vWeight.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vVolume.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vFrt.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vCommission.setFilters(Array(1, { _ -> DecimalRangeInputFilter(0.0, 100.0) }))
        vLoadingRateValue.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vLoadingDisbursements.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vLoadingWorkDays.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vDischargingRateValue.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vDischargingDisbursements.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
        vDischargingWorkDays.setFilters(Array(1, { _ -> DecimalRangeInputFilter() }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_calc_cargo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ignores menu taps while finishing, so a second Done tap cannot save the result twice.
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.done -> {
                // Save runs only if validation passes; true is returned either way, so the tap
                // counts as handled.
                if (validateForm()) {
                    saveCargoAndFinish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("KEY_MODEL", cargoModel)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The model saved in onSaveInstanceState replaces the one from the intent, including port
        // and rate-type choices.
        cargoModel = savedInstanceState.getParcelable<CargoItem2>("KEY_MODEL")!!
        // Rate-type labels are set again from the restored model's quantity values.
        setRateTypeLabel(vLoadingRateType, cargoModel.pol.quantity)
        setRateTypeLabel(vDischargingRateType, cargoModel.pod.quantity)
        validateAllFields()
    }

    private fun collectViews() {
        viewsForChecking = arrayListOf(
            vCargoName,
            vWeight,
            vVolume,
            vFrt,
            vCommission,
            vLoadingRateValue,
            vLoadingDisbursements,
            vLoadingWorkDays,
            vDischargingRateValue,
            vDischargingDisbursements,
            vDischargingWorkDays
        )
    }

    private fun attachListeners() {
        viewsForChecking.forEach {
            it.setOnFocusChangeListener(this)
            it.setOnEditorActionListener(this)
        }
    }

    // Model fields map onto views as stored: freight is in length and commission in width, and
    // each port block keeps rate in weight, disbursements in volume, work days in value and rate
    // type in quantity.
    private fun populateFields() {
        vCargoName.setText(cargoModel.cargoName)
        vWeight.setText(cargoModel.weight.formatDecimal(null))
        vVolume.setText(cargoModel.volume.formatDecimal(null))
        vFrt.setText(cargoModel.length.formatDecimal(null))
        vCommission.setText(cargoModel.width.formatDecimal(null))
        updateLoadingPort()
        cargoModel.pol.let {
            setRateTypeLabel(vLoadingRateType, it.quantity)
            vLoadingRateValue.setText(it.weight.formatDecimal(null))
            vLoadingDisbursements.setText(it.volume.formatDecimal(null))
            vLoadingWorkDays.setText(it.value.formatDecimal(null))
        }
        updateDischargingPort()
        cargoModel.pod.let {
            setRateTypeLabel(vDischargingRateType, it.quantity)
            vDischargingRateValue.setText(it.weight.formatDecimal(null))
            vDischargingDisbursements.setText(it.volume.formatDecimal(null))
            vDischargingWorkDays.setText(it.value.formatDecimal(null))
        }
        validateAllFields()
    }

    private fun saveCargoAndFinish() {
        // Runs the pending recalculation for the focused field first, so a freight raise or
        // work-day update from the last edit is read below.
        currentFocus?.let { validateAndFormat(view = it) }
        cargoModel.cargoName = ViewUtils.editTextTrimmed(vCargoName)
        cargoModel.weight = ViewUtils.textViewToDouble(vWeight)
        cargoModel.volume = ViewUtils.textViewToDouble(vVolume)
        cargoModel.length = ViewUtils.textViewToDouble(vFrt)
        cargoModel.width = ViewUtils.textViewToDouble(vCommission)
        cargoModel.pol.weight = ViewUtils.textViewToDouble(vLoadingRateValue)
        cargoModel.pol.volume = ViewUtils.textViewToDouble(vLoadingDisbursements)
        cargoModel.pol.value = ViewUtils.textViewToDouble(vLoadingWorkDays)
        cargoModel.pod.weight = ViewUtils.textViewToDouble(vDischargingRateValue)
        cargoModel.pod.volume = ViewUtils.textViewToDouble(vDischargingDisbursements)
        cargoModel.pod.value = ViewUtils.textViewToDouble(vDischargingWorkDays)
        val returnIntent = Intent()
        returnIntent.putExtra("KEY_MODEL", cargoModel)
        // Returns the position received on entry, or -1 if none was given, so the caller can tell
        // which list item was edited.
        returnIntent.putExtra("KEY_MODEL_POSITION", intent.getIntExtra("KEY_MODEL_POSITION", -1))
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    // A missing cargo name is reported, but the ports are still checked afterwards.
    private fun validateForm(): Boolean {
        // Each failed check shows its own toast; only the port checks return early.
        var isValid = true
        if (TextUtils.isEmpty(ViewUtils.editTextTrimmed(vCargoName))) {
            Toast.makeText(this, getString(R.string.alert_fill_cargo_name), Toast.LENGTH_SHORT).show()
            isValid = false
        }
        if (cargoModel.pol.port == null || cargoModel.pod.port == null) {
            Toast.makeText(this, getString(R.string.alert_fill_ports), Toast.LENGTH_SHORT).show()
            return false
        }
        // The !! is reached only after the null check above, and ports with the same id are
        // rejected.
        if (TextUtils.equals(cargoModel.pol.port!!.id, cargoModel.pod.port!!.id)) {
            Toast.makeText(this, getString(R.string.alert_ports_the_same), Toast.LENGTH_SHORT).show()
            return false
        }
        return isValid
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Recalculation runs only when a field loses focus, and not while the activity is closing.
        if (hasFocus || isFinishing) {
            return
        }
        validateAndFormat(view)
    }

    override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            validateAndFormat(textView)
        }
        // Returning false leaves the event unconsumed, so the default IME action still runs after
        // recalculation.
        return false
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            // Both rate-type labels share one popup path; the view id picks the menu and the model
            // block.
            R.id.vLoadingRateType, R.id.vDischargingRateType -> showRateTypeMenu(view = view)
            R.id.vPortOfLoading -> {
                // The current port text is passed as the starting query; request code 1 marks the
                // loading port in onActivityResult.
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(
                        this,
                        ViewUtils.editTextTrimmed(vPortOfLoading),
                        false,
                        false),
                    1)
            }
            R.id.vPortOfDischarging -> {
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(
                        this,
                        ViewUtils.editTextTrimmed(vPortOfDischarging),
                        false,
                        false),
                    2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picks leave the model unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            1 -> {
                cargoModel.pol.port = SelectPortOrRegionActivity.getResult(data)
                updateLoadingPort()
                // A new port empties that port's disbursements field, but its model value stays
                // until the next save reads the field.
                clearTextField(vLoadingDisbursements)
            }
            2 -> {
                cargoModel.pod.port = SelectPortOrRegionActivity.getResult(data)
                updateDischargingPort()
                clearTextField(vDischargingDisbursements)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun clearTextField(textView: TextView) {
        // Clears the text and then refreshes the background for the empty state.
        textView.text = null
        ViewColors.setBackgroundByState(textView)
    }

    private fun updateLoadingPort() {
        vPortOfLoading.setText(ViewUtils.nameOf(cargoModel.pol.port))
        ViewColors.setBackgroundByState(vPortOfLoading)
    }

    private fun updateDischargingPort() {
        vPortOfDischarging.setText(ViewUtils.nameOf(cargoModel.pod.port))
        ViewColors.setBackgroundByState(vPortOfDischarging)
    }

    // Rate type 0 is per metric ton, anything else per cubic meter.
    private fun setRateTypeLabel(textView: TextView, type: Int) {
        // The label's view id picks loading or discharging strings; any id other than the loading
        // label gets discharging text.
        val id = textView.id
        textView.setText(
            when (id) {
                R.id.vLoadingRateType -> {
                    when (type) {
                        0 -> R.string.loading_rate_mt
                        else -> R.string.loading_rate_cbm
                    }
                }
                else -> {
                    when (type) {
                        0 -> R.string.discharging_rate_mt
                        else -> R.string.discharging_rate_cbm
                    }
                }
            }
        )
    }

    // Refreshes the background of every checked field and both port fields, so the highlight stays
    // in step with values that other fields changed.
    private fun validateAllFields() {
        viewsForChecking.forEach {
            ViewColors.setBackgroundByState(it)
        }
        ViewColors.setBackgroundByState(vPortOfLoading)
        ViewColors.setBackgroundByState(vPortOfDischarging)
    }

    private fun validateAndFormat(view: View) {
        recalculateAfterEdit(view)
        ViewColors.setBackgroundByState(view)
    }

    // A weight or volume edit can raise the freight quantity and changes both work-day fields; a
    // rate edit changes only its own port's days. Edits to other fields only refresh backgrounds.
    private fun recalculateAfterEdit(view: View) {
        when (view) {
            vWeight -> {
                adjustFrtForWeight()
                recalcLoadingWorkDays()
                recalcDischargingWorkDays()
            }
            vVolume -> {
                adjustFrtForVolume()
                recalcLoadingWorkDays()
                recalcDischargingWorkDays()
            }
            vLoadingRateValue -> recalcLoadingWorkDays()
            vDischargingRateValue -> recalcDischargingWorkDays()
        }
        validateAllFields()
    }

    // The freight quantity is raised to the weight when the weight exceeds it.
    private fun adjustFrtForWeight() {
        // For example, weight 12000 with freight 10000 sets freight to 12000; weight 8000 leaves
        // it as it is.
        val weight = ViewUtils.textViewToDouble(vWeight)
        if (weight > ViewUtils.textViewToDouble(vFrt)) {
            vFrt.setText(weight.formatDecimal())
            ViewColors.setBackgroundByState(vFrt)
        }
    }

    // The freight quantity is raised to the volume when the volume exceeds it.
    private fun adjustFrtForVolume() {
        val volume = ViewUtils.textViewToDouble(vVolume)
        if (volume > ViewUtils.textViewToDouble(vFrt)) {
            vFrt.setText(volume.formatDecimal())
            ViewColors.setBackgroundByState(vFrt)
        }
    }

    // Work days are the cargo amount divided by the rate: weight when pol.quantity is 0, volume
    // otherwise. Weight 5000 at rate 1000 gives 5.0.
    private fun recalcLoadingWorkDays() {
        val rate = ViewUtils.textViewToDouble(vLoadingRateValue)
        var days: Double? = null
        // A zero, negative or empty rate leaves days null, which avoids division by zero and
        // passes null to formatDecimal for the field text.
        if (rate > 0.0) {
            days = if (cargoModel.pol.quantity == 0) {
                ViewUtils.textViewToDouble(vWeight) / rate
            } else {
                ViewUtils.textViewToDouble(vVolume) / rate
            }
        }
        // Overwrites any days the user typed; the 2 argument passed to formatDecimal goes with
        // this computed value.
        vLoadingWorkDays.setText(days.formatDecimal(null, 2))
    }

    // Same as the loading calculation, but uses pod.quantity and the discharging rate field.
    private fun recalcDischargingWorkDays() {
        val rate = ViewUtils.textViewToDouble(vDischargingRateValue)
        var days: Double? = null
        if (rate > 0.0) {
            days = if (cargoModel.pod.quantity == 0) {
                ViewUtils.textViewToDouble(vWeight) / rate
            } else {
                ViewUtils.textViewToDouble(vVolume) / rate
            }
        }
        vDischargingWorkDays.setText(days.formatDecimal(null, 2))
    }

    private fun showRateTypeMenu(view: View) {
        val popupMenu = PopupMenu(this@CalcCargoActivity, view)
        if (view.id == R.id.vLoadingRateType) {
            popupMenu.inflate(R.menu.activity_calc_cargo_loading_rate_type)
        } else {
            popupMenu.inflate(R.menu.activity_calc_cargo_discharging_rate_type)
        }
        // The chosen menu title becomes the label text directly, so setRateTypeLabel is needed
        // only when restoring or filling the fields.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.rate_mt -> {
                    (view as TextView).text = item.title
                    // Menu item rate_mt stores type 0 and rate_cbm stores type 1, matching the 0
                    // or other check in the work-day calculations.
                    setRateType(view, type = 0)
                    true
                }
                R.id.rate_cbm -> {
                    (view as TextView).text = item.title
                    setRateType(view, type = 1)
                    true
                }
                else -> false
            }
        }
        popupMenu.show()
    }

    // Stores the rate type in the matching port block and recomputes only that port's work days,
    // since the divisor source changed.
    private fun setRateType(view: View, type: Int) {
        if (view.id == R.id.vLoadingRateType) {
            cargoModel.pol.quantity = type
            recalcLoadingWorkDays()
        } else {
            cargoModel.pod.quantity = type
            recalcDischargingWorkDays()
        }
    }

    companion object IntentFactory {
        /**
         * Packs the model and list position under the same keys that onCreate reads and
         * saveCargoAndFinish sends back.
         */
        fun createIntent(activity: Activity, cargoModel: CargoItem2, position: Int): Intent {
            return Intent(activity, CalcCargoActivity::class.java).apply {
                putExtra("KEY_MODEL", cargoModel)
                putExtra("KEY_MODEL_POSITION", position)
            }
        }
    }
}
