/*
 * Shows a voyage cost and freight summary computed from a parcelable CalcTotal model, and lets the
 * user override intermediate values. The model comes from the launch intent or from saved state.
 * On a fresh start, recalculateAll runs a fixed chain of calc steps, each writing into the model
 * what the next one reads. updateFields then copies the results into EditTexts. An edit is
 * committed on focus loss or IME Done through onFieldChanged, which stores the typed value, reruns
 * only the steps downstream of it, and pushes overhead to the cargo adapter as markup.
 */
package com.bribevan.features.calculator.total

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimal
import app.ui.color.ViewColors
import app.util.ViewUtils
import com.bribevan.R
import java.math.BigDecimal

/**
 * The activity is itself the focus and editor-action listener, so one instance serves all eight
 * editable fields and routes them by view id.
 */
class CalcTotalActivity : ServiceBoundActivity(R.layout.activity_calc_total),
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener {

    /**
     * Holds both the inputs and every derived value; loadModel sets it in onCreate before any calc
     * step or listener can read it.
     */
    private lateinit var totalModel: CalcTotal

    /**
     * Lists the model's cargoes and is given overhead as markup after every recalculation.
     */
    private lateinit var cargoesRatesAdapter: CargoAdapter

    /**
     * Sums cargo lengths, for example 1000 + 500 = 1500; this is the weight base for
     * calcAverageRate and the divisor in calcFreightRate.
     */
    private fun calcCargoTotal(): Double {
        return totalModel.cargoes.sumByDouble { cargo -> cargo.length }
    }

    private fun calcRotationTotal() {
        // Adds the four day counts of each rotation, for example 3 + 1 + 2 + 0.5 = 6.5, and sums
        // them over all rotations.
        val days = totalModel.rotations.sumByDouble { rotation ->
            rotation.seaDays + rotation.portDays + rotation.workDays + rotation.idleDays
        }
        totalModel.voyageDays = days
    }

    private fun calcHireTotal() {
        // Reads voyageDays, so calcRotationTotal or a manual override must come first; for example
        // 10000 × 6.5 = 65000.
        totalModel.portCharge = totalModel.amount * totalModel.voyageDays
    }

    private fun calcConsumptionCosts() {
        // Four day-weighted consumption accumulators, each priced separately at the end.
        var stFo = 0.0
        var stDo = 0.0
        var lsFo = 0.0
        var lsDo = 0.0
        val laden = totalModel.consumptions.consSeaLaden
        val ballast = totalModel.consumptions.consSeaBallast
        val portWork = totalModel.consumptions.consPortWorking
        val portIdle = totalModel.consumptions.consPortIdle
        // seaDays and portDays use the ballast or laden row, chosen by isBallast. workDays and
        // idleDays use the portWork and portIdle rows, taking the portWorking/portIdle columns on
        // a port call and the seaLaden/seaBallast columns otherwise. Columns map seaLaden→stFo,
        // seaBallast→stDo, portWorking→lsFo, portIdle→lsDo; for example, 2 ballast sea days at
        // ballast.seaLaden 20 add 40 to stFo.
        totalModel.rotations.forEach { rotation ->
            if (rotation.isBallast) {
                stFo += rotation.seaDays * ballast.seaLaden
                stDo += rotation.seaDays * ballast.seaBallast
                lsFo += rotation.portDays * ballast.portWorking
                lsDo += rotation.portDays * ballast.portIdle
            } else {
                stFo += rotation.seaDays * laden.seaLaden
                stDo += rotation.seaDays * laden.seaBallast
                lsFo += rotation.portDays * laden.portWorking
                lsDo += rotation.portDays * laden.portIdle
            }
            if (rotation.isPortCall) {
                lsFo += rotation.workDays * portWork.portWorking
                lsDo += rotation.workDays * portWork.portIdle
                lsFo += rotation.idleDays * portIdle.portWorking
                lsDo += rotation.idleDays * portIdle.portIdle
            } else {
                stFo += rotation.workDays * portWork.seaLaden
                stDo += rotation.workDays * portWork.seaBallast
                stFo += rotation.idleDays * portIdle.seaLaden
                stDo += rotation.idleDays * portIdle.seaBallast
            }
        }
        // Each accumulator is multiplied by its own price and the four products are summed.
        totalModel.tolls = stFo * totalModel.consumptions.priceStFo.price +
            stDo * totalModel.consumptions.priceStDo.price +
            lsFo * totalModel.consumptions.priceLsFo.price +
            lsDo * totalModel.consumptions.priceLsDo.price
    }

    private fun calcOpsCostTotal() {
        // Adds every rotation's rotationCost to the seven opsCost fields.
        totalModel.pilotage = totalModel.rotations.sumByDouble { r -> r.rotationCost } +
            totalModel.opsCost.bunkerCost +
            totalModel.opsCost.portCost +
            totalModel.opsCost.craneCost +
            totalModel.opsCost.pilotageCost +
            totalModel.opsCost.towageCost +
            totalModel.opsCost.dueCost +
            totalModel.opsCost.otherCost
    }

    private fun calcTotalCost() {
        // bunkers is the sum of the three cost subtotals, so overriding any one of them re-enters
        // the chain here.
        totalModel.bunkers = totalModel.portCharge +
            totalModel.tolls +
            totalModel.pilotage
    }

    private fun calcAverageRate() {
        val totalCargo = calcCargoTotal()
        // Computes a length-weighted average of width; the guard avoids dividing by zero when
        // there is no cargo length. For example, (1000, 5) and (500, 2) give 1000/1500×5 +
        // 500/1500×2 = 4.0.
        if (totalCargo > 0) {
            totalModel.insurance = totalModel.cargoes.sumByDouble { cargo ->
                cargo.length / totalCargo * cargo.width
            }
        } else {
            totalModel.insurance = 0.0
        }
        // округляем до 4 цифр после запятой
        totalModel.insurance =
            BigDecimal.valueOf(totalModel.insurance).setScale(4, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    private fun calcFreightRate() {
        val totalCargo = calcCargoTotal()
        totalModel.maintenance = if (totalCargo > 0) {
            // crew and insurance are percentages taken off before dividing by total cargo. For
            // example, 100000 / ((1 − 0.05 − 0.04) × 1500) = 100000 / 1365 ≈ 73.26.
            totalModel.bunkers / ((1 - totalModel.crew / 100 - totalModel.insurance / 100) * totalCargo)
        } else {
            0.0
        }
    }

    private fun calcGrossFreight() {
        // Divides out the insurance percentage again, for example 73.26 / 1.04 ≈ 70.44; the result
        // goes only to the adapter, never to a field.
        totalModel.overhead = totalModel.maintenance / (1 + (totalModel.insurance / 100))
    }

    /**
     * Setting text here does not reach onFieldChanged, which runs only on focus loss or Done; crew
     * is formatted with a null argument, unlike the others.
     */
    private fun updateFields() {
        findViewById<EditText>(ViewIds.vHireDays).setText(totalModel.voyageDays.formatDecimal())
        findViewById<EditText>(ViewIds.vHire).setText(totalModel.portCharge.formatDecimal())
        findViewById<EditText>(ViewIds.vHireBunker).setText(totalModel.tolls.formatDecimal())
        findViewById<EditText>(ViewIds.vHireOpsCosts).setText(totalModel.pilotage.formatDecimal())
        findViewById<EditText>(ViewIds.vNettFreight).setText(totalModel.bunkers.formatDecimal())
        findViewById<EditText>(ViewIds.vFreightTax).setText(totalModel.crew.formatDecimal(null))
        findViewById<EditText>(ViewIds.vAverageCom).setText(totalModel.insurance.formatDecimal())
        findViewById<EditText>(ViewIds.vFreightRateAverage).setText(
            totalModel.maintenance.formatDecimal()
        )
    }

    /**
     * A fresh start requires the extra from createIntent and throws without it; recreation reads
     * the copy written in onSaveInstanceState.
     */
    private fun loadModel(savedInstanceState: Bundle?) {
        if (savedInstanceState == null)
            totalModel = intent.getParcelableExtra(KEY_MODEL)
                ?: throw RuntimeException("need totalModel!")
        else
            totalModel = savedInstanceState.getParcelable(KEY_MODEL)!!
    }

    /**
     * Assigning replaces each field's filter array; vFreightTax is bounded to 0–100 because crew
     * is used as a percentage in calcFreightRate.
     */
    private fun setInputFilters() {
        findViewById<EditText>(ViewIds.vHireDays).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.vHire).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.vHireBunker).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.vHireOpsCosts).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.vNettFreight).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.vFreightTax).filters =
            arrayOf(DecimalRangeInputFilter(0.0, 100.0))
    }

    /**
     * Each branch runs only when the parsed value differs from the model, so a repeated commit of
     * the same text does nothing. Each stores the override and reruns only the later steps, so
     * values earlier in the chain keep any manual override instead of being recomputed from
     * rotations.
     */
    private fun onFieldChanged(view: TextView) {
        val newValue = ViewUtils.textViewToDouble(view)

        when (view.id) {
            // calcAverageRate recomputes insurance from cargoes here, replacing any value typed
            // earlier into vAverageCom.
            R.id.vNettFreight -> {
                if (totalModel.bunkers != newValue) {
                    totalModel.bunkers = newValue
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            R.id.vFreightTax -> {
                if (totalModel.crew != newValue) {
                    totalModel.crew = newValue
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            // Skips calcAverageRate so the typed insurance value is kept.
            R.id.vAverageCom -> {
                if (totalModel.insurance != newValue) {
                    totalModel.insurance = newValue
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            // Only overhead depends on maintenance, so a single step follows.
            R.id.vFreightRateAverage -> {
                if (totalModel.maintenance != newValue) {
                    totalModel.maintenance = newValue
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            R.id.vHire -> {
                if (totalModel.portCharge != newValue) {
                    totalModel.portCharge = newValue
                    calcTotalCost()
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            // Typing 10 sets portCharge to amount × 10, then bunkers, insurance, maintenance and
            // overhead follow in order.
            R.id.vHireDays -> {
                if (totalModel.voyageDays != newValue) {
                    totalModel.voyageDays = newValue
                    calcHireTotal()
                    calcTotalCost()
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            R.id.vHireBunker -> {
                if (totalModel.tolls != newValue) {
                    totalModel.tolls = newValue
                    calcTotalCost()
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }

            R.id.vHireOpsCosts -> {
                if (totalModel.pilotage != newValue) {
                    totalModel.pilotage = newValue
                    calcTotalCost()
                    calcAverageRate()
                    calcFreightRate()
                    calcGrossFreight()
                    updateFields()
                    cargoesRatesAdapter.markup = totalModel.overhead
                }
            }
        }
    }

    private fun attachListeners(view: TextView) {
        view.onFocusChangeListener = this
        view.setOnEditorActionListener(this)
    }

    private fun attachAllListeners() {
        attachListeners(findViewById<EditText>(ViewIds.vHireDays))
        attachListeners(findViewById<EditText>(ViewIds.vHire))
        attachListeners(findViewById<EditText>(ViewIds.vHireBunker))
        attachListeners(findViewById<EditText>(ViewIds.vHireOpsCosts))
        attachListeners(findViewById<EditText>(ViewIds.vNettFreight))
        attachListeners(findViewById<EditText>(ViewIds.vFreightTax))
        attachListeners(findViewById<EditText>(ViewIds.vAverageCom))
        attachListeners(findViewById<EditText>(ViewIds.vFreightRateAverage))
    }

    /**
     * Order matters: each step reads fields written by the ones before it.
     */
    private fun recalculateAll() {
        calcRotationTotal()
        calcHireTotal()
        calcConsumptionCosts()
        calcOpsCostTotal()
        calcTotalCost()
        calcAverageRate()
        calcFreightRate()
        calcGrossFreight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_calculator_back)

        loadModel(savedInstanceState)

        cargoesRatesAdapter = CargoAdapter(totalModel.cargoes)

        // Only a fresh start recalculates; after recreation the restored model already holds
        // derived and overridden values, and the views restore their own text.
        if (savedInstanceState == null) {
            recalculateAll()
            updateFields()
            ViewColors.setBackgroundByState(findViewById<EditText>(ViewIds.vFreightTax))
        }

        val cargoesList = findViewById<RecyclerView>(ViewIds.cargoesList)
        cargoesList.isNestedScrollingEnabled = false
        cargoesList.layoutManager = LinearLayoutManager(this)
        cargoesList.adapter = cargoesRatesAdapter

        // Runs on both paths so the new adapter gets markup after recreation too.
        cargoesRatesAdapter.markup = totalModel.overhead

        attachAllListeners()
        // Filters are set after updateFields, so the initial setText calls are not passed through
        // them.
        setInputFilters()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Runs after the views restore their state, then reapplies the vFreightTax background.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ViewColors.setBackgroundByState(findViewById<EditText>(ViewIds.vFreightTax))
    }

    /**
     * Returning false leaves the action unconsumed, so the framework's default handling of Done
     * still runs.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            onFieldChanged(textView)
        return false
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // A focus change while finishing is ignored, so leaving the screen does not trigger a
        // recalculation; Done followed by focus loss recalculates once because of the equality
        // check.
        if (!hasFocus && !isFinishing && (view is TextView)) {
            onFieldChanged(view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts as back.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the whole model, including manual overrides, for loadModel to read on recreation.
        outState.putParcelable(KEY_MODEL, totalModel)
    }

    companion object {

        private const val KEY_MODEL: String = "KEY_MODEL"

        /**
         * Callers should use this so the extra key matches the one loadModel reads.
         */
        fun createIntent(activity: Activity, totalModel: CalcTotal): Intent {
            val result = Intent(activity, CalcTotalActivity::class.java)
            result.putExtra(KEY_MODEL, totalModel)
            return result
        }
    }
}
