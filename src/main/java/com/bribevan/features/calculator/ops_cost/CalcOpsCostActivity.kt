/*
 * Edits the seven cost figures of an OpsCost passed in the launch intent and hands the edited
 * object back as the activity result. On a fresh start the model is read from the intent, or a new
 * all-zero OpsCost is used if the extra is absent, and its values are written into the inputs.
 * After recreation the model comes back from saved state in onRestoreInstanceState instead. The
 * toolbar's done item reads the inputs back into the model and finishes with RESULT_OK, while the
 * up button leaves without setting a result.
 */
package com.bribevan.features.calculator.ops_cost

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalOrDefault
import app.util.ViewUtils
import com.bribevan.R

class CalcOpsCostActivity : ServiceBoundActivity(R.layout.activity_calc_ops_cost) {

    companion object Launcher {
        /**
         * Callers start this intent for a result and read the edited model back from the same
         * "KEY_MODEL" extra of the result intent.
         */
        fun createIntent(activity: Activity, opsCostModel: OpsCost): Intent {
            val intent = Intent(activity, CalcOpsCostActivity::class.java)
            intent.putExtra("KEY_MODEL", opsCostModel)
            return intent
        }
    }

    // Set in onCreate or restored in onRestoreInstanceState.
    private lateinit var opsCostModel: OpsCost

    private fun populateInputs() {
        findViewById<EditText>(ViewIds.bunkerCostInput).setText(formatDecimalOrDefault(opsCostModel.bunkerCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.portCostInput).setText(formatDecimalOrDefault(opsCostModel.portCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.craneCostInput).setText(formatDecimalOrDefault(opsCostModel.craneCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.pilotageCostInput).setText(formatDecimalOrDefault(opsCostModel.pilotageCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.towageCostInput).setText(formatDecimalOrDefault(opsCostModel.towageCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.dueCostInput).setText(formatDecimalOrDefault(opsCostModel.dueCost, maxFractionDigits = 0))
        findViewById<EditText>(ViewIds.otherCostInput).setText(formatDecimalOrDefault(opsCostModel.otherCost, maxFractionDigits = 0))
    }

    /**
     * Overwrites all seven fields from the text the inputs hold now, so after a recreation the
     * values come from the views rather than from the restored model. The same object is then put
     * back under "KEY_MODEL".
     */
    private fun saveModelAndFinish() {
        opsCostModel.bunkerCost = ViewUtils.textViewToDouble(findViewById(ViewIds.bunkerCostInput))
        opsCostModel.portCost = ViewUtils.textViewToDouble(findViewById(ViewIds.portCostInput))
        opsCostModel.craneCost = ViewUtils.textViewToDouble(findViewById(ViewIds.craneCostInput))
        opsCostModel.pilotageCost = ViewUtils.textViewToDouble(findViewById(ViewIds.pilotageCostInput))
        opsCostModel.towageCost = ViewUtils.textViewToDouble(findViewById(ViewIds.towageCostInput))
        opsCostModel.dueCost = ViewUtils.textViewToDouble(findViewById(ViewIds.dueCostInput))
        opsCostModel.otherCost = ViewUtils.textViewToDouble(findViewById(ViewIds.otherCostInput))

        val intent = Intent()
        intent.putExtra("KEY_MODEL", opsCostModel)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Filters are not part of saved view state, so they are set again on every onCreate. They are
     * set after populateInputs, so the text written there is not run through them.
     */
    private fun applyInputFilters() {
        findViewById<EditText>(ViewIds.bunkerCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.portCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.craneCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.pilotageCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.towageCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.dueCostInput).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(ViewIds.otherCostInput).filters = arrayOf(DecimalRangeInputFilter())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This runs only on a fresh start. After recreation the model is restored in
        // onRestoreInstanceState, which runs after onCreate, and the EditTexts bring back their
        // own text.
        if (savedInstanceState == null) {
            opsCostModel = intent.getParcelableExtra("KEY_MODEL") ?: OpsCost()
            populateInputs()
        }

        applyInputFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_calc_ops_cost, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Once finish() has run, further taps, such as a second tap on done, go to super instead
        // of saving and finishing again.
        if (isFinishing) {
            return super.onOptionsItemSelected(item
            )
        }

        return when (item.itemId) {
            // Leaves through onBackPressed without calling setResult, so the caller receives
            // RESULT_CANCELED and the edits are dropped.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.done -> {
                saveModelAndFinish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        opsCostModel = savedInstanceState.getParcelable<OpsCost>("KEY_MODEL")!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("KEY_MODEL", opsCostModel)
    }
}
