/*
 * Lets the user edit a Rotation model that arrives as an Intent extra, and returns the edited
 * model with RESULT_OK. onCreate loads the model from the intent or from saved state, fills the
 * fields and fills three TextView sets. On focus loss or IME Done, a field's set membership
 * decides the steps: recolour the background, copy the value into the model and recalculate, or
 * refresh the highlights. Other fields copy into the model on every edit through text watchers.
 * Canal ports change the labels, hints and set membership, and the sets must be filled before
 * setUpListeners, which attaches listeners only to their members.
 */
package com.bribevan.features.calculator.rotation

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimal
import app.ui.color.ViewColors
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.listeners.TextChangeAdapter
import kotlinx.android.synthetic.main.activity_calc_rotation.*

class CalcRotationActivity : ServiceBoundActivity(R.layout.activity_calc_rotation),
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    // Set only in onCreate, from the intent extra on a fresh start or from the saved bundle on
    // re-creation, so it is ready before any listener can run.
    private lateinit var rotationModel: Rotation
    private var isCanal = false

    // A field in this set has its background reset by state when it loses focus; canal screens
    // also add vPortDisbursement.
    private val textViewsToFormat = hashSetOf<TextView>()
    // A field in this set is parsed into the model and triggers recalculation when it loses focus
    // or gets IME Done.
    private val textViewsToRecalculate = hashSetOf<TextView>()
    // A field in this set refreshes every highlight when it loses focus; non-canal screens also
    // add vWorkDays and vPortDisbursement.
    private val textViewsUpdateHighlights = hashSetOf<TextView>()

    // Once setUpListeners has run, each setText here fires that field's text watcher, which parses
    // the formatted text back into the model. The exception is vWorkDays on canal screens, which
    // has no watcher.
    private fun refreshRotationValues() {
        vStDays.setText(formatDecimal(rotationModel.stCost, minFractionDigits = 0))
        vLsDays.setText(formatDecimal(rotationModel.lsDays, minFractionDigits = 0))
        vWorkDays.setText(formatDecimal(rotationModel.workDays, minFractionDigits = 0))
    }

    // Runs only on a fresh start; on re-creation onCreate resets just the port name and icon and
    // leaves the field text to the framework's view state restore.
    private fun initUI() {
        val iconId = if (isCanal) R.drawable.ic_anchor else R.drawable.ic_pin
        textViewPortName.text = InputUtils.nameOf(rotationModel.portEntry.port)
        textViewPortName.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        switchDirectPort.isChecked = rotationModel.isDirectPort
        switchStaticPort.isChecked = rotationModel.isStaticPort
        editTextFactor.setText(formatDecimal(rotationModel.factor, minFractionDigits = 0))
        vDistanceLs.setText(formatDecimal(rotationModel.distanceLs, minFractionDigits = 0))
        editTextWs.setText(formatDecimal(rotationModel.ws, minFractionDigits = 0))
        editTextAts.setText(formatDecimal(rotationModel.ats, minFractionDigits = 0))
        editTextTs.setText(formatDecimal(rotationModel.ts, minFractionDigits = 0))
        vPortDisbursement.setText(formatDecimal(rotationModel.portDisbursement, minFractionDigits = 0))
        refreshRotationValues()
    }

    // editTextTs is only formatted, not recalculated; its value reaches the model through its text
    // watcher instead.
    private fun initTextViewGroups() {
        textViewsToFormat.add(editTextFactor)
        textViewsToFormat.add(vDistanceLs)
        textViewsToFormat.add(editTextWs)
        textViewsToFormat.add(editTextAts)
        textViewsToFormat.add(editTextTs)

        textViewsToRecalculate.add(editTextFactor)
        textViewsToRecalculate.add(vDistanceLs)
        textViewsToRecalculate.add(editTextWs)
        textViewsToRecalculate.add(editTextAts)

        textViewsUpdateHighlights.add(vStDays)
        textViewsUpdateHighlights.add(vLsDays)
    }

    // A menu tap does not move focus, so the focused field is flushed first; without this, a
    // factor typed just before Done would not reach the model. The position is echoed back as
    // given, or -1 if the intent had none.
    private fun finishWithResult() {
        val focusedView = currentFocus
        if (focusedView is TextView) {
            onTextViewLostFocus(focusedView)
        }
        val result = Intent()
        result.putExtra(KEY_MODEL, rotationModel)
        result.putExtra(KEY_MODEL_POSITION, intent.getIntExtra(KEY_MODEL_POSITION, -1))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    // Each assignment replaces the whole filter array of its field, and it runs after the initial
    // setText calls in onCreate.
    private fun applyDecimalRestrictions() {
        editTextFactor.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        vDistanceLs.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        editTextWs.filters = arrayOf<InputFilter>(DecimalRangeInputFilter("0", "100"))
        editTextAts.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        vStDays.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        vLsDays.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        vWorkDays.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        editTextTs.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        vPortDisbursement.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    }

    // Each background follows a flag that the model set during its last recalculation.
    private fun updateHighlights() {
        ViewColors.setBackgroundByState(vStDays, rotationModel.stDaysHighlighted)
        ViewColors.setBackgroundByState(vLsDays, rotationModel.lsDaysHighlighted)
        ViewColors.setBackgroundByState(vWorkDays, rotationModel.workDaysHighlighted)
        // Canals never highlight the disbursement field.
        ViewColors.setBackgroundByState(vPortDisbursement, !isCanal && rotationModel.portDisbursementHighlighted)
    }

    // When the port is not direct, both LS fields are disabled and cleared. Clearing vLsDays fires
    // its watcher, so lsDays is re-parsed from empty text.
    private fun toggleLsFields() {
        if (rotationModel.isDirectPort) {
            vDistanceLs.isEnabled = true
            vDistanceLs.isFocusable = true
            vDistanceLs.isFocusableInTouchMode = true
            vDistanceLs.setHint(R.string.nm)
            vLsDays.isEnabled = true
            vLsDays.isFocusable = true
            vLsDays.isFocusableInTouchMode = true
            vLsDays.setHint(R.string.calculate)
        } else {
            vDistanceLs.isEnabled = false
            vDistanceLs.isFocusable = false
            vDistanceLs.hint = null
            vDistanceLs.text = null

            vLsDays.isEnabled = false
            vLsDays.isFocusable = false
            vLsDays.hint = null
            vLsDays.text = null
        }
    }

    // Returning false leaves the action unconsumed, so the platform's default handling of Done
    // still runs after the flush.
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onTextViewLostFocus(textView)
        }
        return false
    }

    // The isFinishing check skips the focus loss that happens while the screen closes, because
    // finishWithResult has already flushed the focused field.
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus && !isFinishing && view is TextView) {
            onTextViewLostFocus(view)
        }
    }

    // One view can be in several sets. For example, vDistanceLs is formatted first and then
    // recalculated, and the recalculation already refreshes the highlights.
    private fun onTextViewLostFocus(v: TextView) {
        if (textViewsToFormat.contains(v)) {
            ViewColors.setBackgroundByState(v)
        }
        if (textViewsToRecalculate.contains(v)) {
            textViewChanged(v)
        }
        if (textViewsUpdateHighlights.contains(v)) {
            updateHighlights()
        }
    }

    private fun formatTextViews() {
        for (tv in textViewsToFormat) {
            ViewColors.setBackgroundByState(tv)
        }
    }

    // The focus and editor listeners go on the union of the three sets. A field added to a set
    // after this call would get no listener.
    private fun setUpListeners() {
        val activity = this
        textViewPortInfo.setOnClickListener { v ->
            PortInfoActivity.start(activity, InputUtils.idOf(rotationModel.portEntry.port)!!)
        }

        // Toggling runs before the refresh, so a cleared or re-enabled LS field is redrawn from
        // the model's current values.
        switchDirectPort.setOnCheckedChangeListener { button, isChecked ->
            rotationModel.isDirectPort = isChecked
            toggleLsFields()
            ViewColors.setBackgroundByState(vDistanceLs)
            refreshRotationValues()
            updateHighlights()
        }

        switchStaticPort.setOnCheckedChangeListener { button, isChecked ->
            rotationModel.isStaticPort = isChecked
        }

        // A field in more than one set gets its listeners only once.
        val allEditTexts = HashSet<TextView>(textViewsToFormat)
        allEditTexts.addAll(textViewsToRecalculate)
        allEditTexts.addAll(textViewsUpdateHighlights)
        for (editText in allEditTexts) {
            editText.onFocusChangeListener = this
            editText.setOnEditorActionListener(this)
        }

        vStDays.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                rotationModel.stCost = InputUtils.textViewToDouble(vStDays)
            }
        })

        vLsDays.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                rotationModel.lsDays = InputUtils.textViewToDouble(vLsDays)
            }
        })

        editTextTs.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                rotationModel.ts = InputUtils.textViewToDouble(editTextTs)
            }
        })

        // On canal screens vWorkDays has no watcher, so its text never reaches the model.
        if (!isCanal) {
            vWorkDays.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    rotationModel.workDays = InputUtils.textViewToDouble(vWorkDays)
                }
            })
        }

        vPortDisbursement.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                rotationModel.portDisbursement = InputUtils.textViewToDouble(vPortDisbursement)
            }
        })
    }

    // factor changes only the ST result and distanceLs only the LS result, while ws and ats feed
    // both. Any other view skips the model update and only refreshes the displayed values and
    // highlights.
    private fun textViewChanged(v: View) {
        when {
            v === editTextFactor -> {
                rotationModel.factor = InputUtils.textViewToDouble(editTextFactor)
                rotationModel.recalculateSt()
            }
            v === vDistanceLs -> {
                rotationModel.distanceLs = InputUtils.textViewToDouble(vDistanceLs)
                rotationModel.recalculateLs()
            }
            v === editTextWs -> {
                rotationModel.ws = InputUtils.textViewToDouble(editTextWs)
                rotationModel.recalculateSt()
                rotationModel.recalculateLs()
            }
            v === editTextAts -> {
                rotationModel.ats = InputUtils.textViewToDouble(editTextAts)
                rotationModel.recalculateSt()
                rotationModel.recalculateLs()
            }
        }

        refreshRotationValues()
        updateHighlights()
    }

    // Order matters here: the model and isCanal are set first, then the sets are filled and
    // extended for canal or non-canal, then views are enabled and coloured, and listeners are
    // attached last, so the setup's own setText calls do not fire recalculation.
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The extra is required on a fresh start. Without it the screen fails at once instead of
        // running with no model.
        if (savedInstanceState == null) {
            rotationModel = intent.getParcelableExtra(KEY_MODEL)
                    ?: throw RuntimeException("need rotationModel!")
            isCanal = rotationModel.portEntry.port.isCanal
            initUI()
        } else {
            rotationModel = savedInstanceState.getParcelable(KEY_MODEL)!!
            isCanal = rotationModel.portEntry.port.isCanal
            textViewPortName.text = InputUtils.nameOf(rotationModel.portEntry.port)
            textViewPortName.setCompoundDrawablesWithIntrinsicBounds(if (isCanal) R.drawable.ic_anchor else R.drawable.ic_pin, 0, 0, 0)
        }
        initTextViewGroups()
        // Canal screens hide the port info link and use length and canal labels. Non-canal screens
        // show the work-days field and underline the port info link.
        if (isCanal) {
            textViewsToFormat.add(vPortDisbursement)
            textViewLsTs.setText(R.string.length)
            textViewPdaTsa.setText(R.string.canal_d_a_usd)
            vPortDisbursement.setHint(R.string.usd)
            textViewPortInfo.visibility = View.GONE
        } else {
            textViewsUpdateHighlights.add(vWorkDays)
            textViewsUpdateHighlights.add(vPortDisbursement)
            textViewLsTs.setText(R.string.distance)
            textViewPdaTsa.setText(R.string.port_d_a_usd)
            vPortDisbursement.setHint(R.string.calculate)
            textViewTsaTs.visibility = View.VISIBLE
            vWorkDays.visibility = View.VISIBLE
            textViewPortInfo.setPaintFlags(textViewPortInfo.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        }
        editTextWs.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter("0", "100")))
        toggleLsFields()
        formatTextViews()
        updateHighlights()
        setUpListeners()
        applyDecimalRestrictions()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_calc_rotation, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    // While finishing, both items fall through to the default handling, so a second tap on Done
    // cannot post another result.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            val itemId = item.itemId
            if (itemId == android.R.id.home) {
                onBackPressed()
                return true
            }

            if (itemId == R.id.done) {
                finishWithResult()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Runs after the views' text has been restored, so backgrounds and highlights are reapplied to
    // the restored values.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        formatTextViews()
        updateHighlights()
    }

    // The model is saved as a Parcelable under the same key onCreate reads when re-created.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_MODEL, rotationModel)
    }

    companion object {
        const val KEY_MODEL = "KEY_MODEL"
        const val KEY_MODEL_POSITION = "KEY_MODEL_POSITION"

        /**
         * Uses the same extra keys that finishWithResult writes back, so the caller reads the
         * result with KEY_MODEL and KEY_MODEL_POSITION.
         */
        fun createIntent(activity: Activity, rotationModel: Rotation, position: Int): Intent {
            val intent = Intent(activity, CalcRotationActivity::class.java)
            intent.putExtra(KEY_MODEL, rotationModel)
            intent.putExtra(KEY_MODEL_POSITION, position)
            return intent
        }
    }
}
