package com.bribevan.features.calculator.consumptions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalOrDefault
import app.ui.color.FuelType
import app.ui.color.ViewColors
import app.util.ViewUtils as InputUtils
import com.bribevan.R

/**
 * An activity subclass of [ServiceBoundActivity] used for editing fuel prices,
 * fuel types and consumption rates. The edited model is returned as the activity result.
 */
class CalcConsumptionsActivity : ServiceBoundActivity(R.layout.activity_calc_consumptions),
        View.OnClickListener {

    private val inputViews = ArrayList<TextView>()

    private lateinit var consumptionsModel: FuelPriceConsumption

    /**
     * Only TextViews get the type menu; other views are ignored.
     */
    public override fun onClick(view: View) {
        if (view is TextView) {
            showTypeMenu(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        bindInputViews()

        // A null bundle means a fresh start. In that case the model comes from the launch intent,
        // or is a new empty one if the extra is missing. On recreation the model is assigned
        // later, in onRestoreInstanceState, which runs after onCreate.
        if (savedInstanceState == null) {
            consumptionsModel =
                    intent.getParcelableExtra(KEY_MODEL) ?: FuelPriceConsumption()

            populateViews()
        }

        // Listeners and filters are attached on every creation, because a recreated activity has
        // new view instances.
        setInputListeners()

        applyInputFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_calc_consumptions, menu)

        return true
    }

    /**
     * Drops the references to the input views so the list does not outlive the view hierarchy.
     */
    override fun onDestroy() {
        inputViews.clear()

        super.onDestroy()

        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Once the activity is finishing, further taps on Done or Up are not handled here. This
        // keeps the result from being set and finish called twice.
        if (!isFinishing) {
            val id = item.itemId

            if (id == android.R.id.home) {
                onBackPressed()

                return true
            } else if (id == R.id.done) {
                saveAndFinish()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * On recreation the model comes back from the saved state, and the EditTexts keep their typed
     * text through their own view state. That is why populateViews is skipped here and in
     * onCreate; only the labels and backgrounds are redrawn.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // onSaveInstanceState always stores KEY_MODEL, so the value is present whenever a saved
        // state is handed back.
        consumptionsModel = savedInstanceState.getParcelable(KEY_MODEL)!!

        refreshTypeLabels()

        formatInputs()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Typed numbers are copied into the model only in saveAndFinish. The saved model therefore
        // carries the current fuel types, but its prices and rates may lag behind the inputs until
        // Done is pressed.
        outState.putParcelable(KEY_MODEL, consumptionsModel)
    }

    /**
     * References views corresponding to input fields and save these views in the field [inputViews].
     */
    private fun bindInputViews() {
        inputViews.add(findViewById<EditText>(R.id.foPrice))
        inputViews.add(findViewById<EditText>(R.id.doPrice))
        inputViews.add(findViewById<EditText>(R.id.lsFoPrice))
        inputViews.add(findViewById<EditText>(R.id.lsDoPrice))

        inputViews.add(findViewById<EditText>(R.id.seaLadenFoCons))
        inputViews.add(findViewById<EditText>(R.id.seaLadenDoCons))
        inputViews.add(findViewById<EditText>(R.id.seaLadenLsFoCons))
        inputViews.add(findViewById<EditText>(R.id.seaLadenLsDoCons))

        inputViews.add(findViewById<EditText>(R.id.seaBallastFoCons))
        inputViews.add(findViewById<EditText>(R.id.seaBallastDoCons))
        inputViews.add(findViewById<EditText>(R.id.seaBallastLsFoCons))
        inputViews.add(findViewById<EditText>(R.id.seaBallastLsDoCons))

        inputViews.add(findViewById<EditText>(R.id.portWorkingFoCons))
        inputViews.add(findViewById<EditText>(R.id.portWorkingDoCons))
        inputViews.add(findViewById<EditText>(R.id.portWorkingLsFoCons))
        inputViews.add(findViewById<EditText>(R.id.portWorkingLsDoCons))

        inputViews.add(findViewById<EditText>(R.id.portIdleFoCons))
        inputViews.add(findViewById<EditText>(R.id.portIdleDoCons))
        inputViews.add(findViewById<EditText>(R.id.portIdleLsFoCons))
        inputViews.add(findViewById<EditText>(R.id.portIdleLsDoCons))
    }

    /**
     * Apply input filters to specific input fields.
     */
    private fun applyInputFilters() {
        // Assigning filters replaces every filter already on the view, including any length limit
        // set in the layout. Each field gets its own filter instance.
        findViewById<EditText>(R.id.foPrice).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaLadenFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaBallastFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portWorkingFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portIdleFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.doPrice).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaLadenDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaBallastDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portWorkingDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portIdleDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.lsFoPrice).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaLadenLsFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaBallastLsFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portWorkingLsFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portIdleLsFoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.lsDoPrice).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaLadenLsDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.seaBallastLsDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portWorkingLsDoCons).filters = arrayOf(DecimalRangeInputFilter())
        findViewById<EditText>(R.id.portIdleLsDoCons).filters = arrayOf(DecimalRangeInputFilter())
    }

    /**
     * Display a dropdown menu for an input field that displays the fuel type.
     *
     * @param view  input field.
     */
    private fun showTypeMenu(view: TextView) {
        val menu = PopupMenu(this, view)

        // The menu resource is chosen by which of the four type selectors was tapped. Another view
        // gets an empty popup.
        if (view == findViewById<TextView>(R.id.foType)) {
            menu.inflate(R.menu.activity_calc_consumptions_types_fo)
        } else if (view == findViewById<TextView>(R.id.doType)) {
            menu.inflate(R.menu.activity_calc_consumptions_types_do)
        } else if (view == findViewById<TextView>(R.id.lsFoType)) {
            menu.inflate(R.menu.activity_calc_consumptions_types_ls_fo)
        } else if (view == findViewById<TextView>(R.id.lsDoType)) {
            menu.inflate(R.menu.activity_calc_consumptions_types_ls_do)
        }

        // The same listener serves all four menus. The target price is picked later in
        // setFuelType, by comparing the anchor view.
        menu.setOnMenuItemClickListener { item ->
            var result = true
            when (item.itemId) {
                // These generic entries reset the price to no specific type, so the default label
                // for its row is shown.
                R.id.types_fo, R.id.types_do, R.id.types_ls_fo, R.id.types_ls_do -> {
                    setFuelType(view, FuelType.NONE)
                }
                R.id.types_ifo_180 -> {
                    setFuelType(view, FuelType.IFO_180)
                }
                R.id.types_ifo_380 -> {
                    setFuelType(view, FuelType.IFO_380)
                }
                R.id.types_mdo -> {
                    setFuelType(view, FuelType.MDO)
                }
                R.id.types_mgo -> {
                    setFuelType(view, FuelType.MGO)
                }
                R.id.types_ls_ifo_180 -> {
                    setFuelType(view, FuelType.LS_IFO_180)
                }
                R.id.types_ls_ifo_380 -> {
                    setFuelType(view, FuelType.LS_IFO_380)
                }
                R.id.types_ls_mdo -> {
                    setFuelType(view, FuelType.LS_MDO)
                }
                R.id.types_ls_mgo -> {
                    setFuelType(view, FuelType.LS_MGO)
                }
                else ->
                    result = false
            }
            result
        }

        menu.show()
    }

    /**
     * Reference all EditText views, convert their input to numbers, save values in the internal model
     * and return the model as the activity result.
     */
    private fun saveAndFinish() {
        // Copy prices.
        readPriceView(consumptionsModel.priceStFo,
                findViewById<EditText>(R.id.foPrice))
        readPriceView(consumptionsModel.priceStDo,
                findViewById<EditText>(R.id.doPrice))

        readPriceView(consumptionsModel.priceLsFo,
                findViewById<EditText>(R.id.lsFoPrice))
        readPriceView(consumptionsModel.priceLsDo,
                findViewById<EditText>(R.id.lsDoPrice))

        // Sea laden.
        readConsumptionViews(
                consumptionsModel.consSeaLaden,
                findViewById<EditText>(R.id.seaLadenFoCons),
                findViewById<EditText>(R.id.seaLadenDoCons),
                findViewById<EditText>(R.id.seaLadenLsFoCons),
                findViewById<EditText>(R.id.seaLadenLsDoCons))

        // Sea ballast.
        readConsumptionViews(
                consumptionsModel.consSeaBallast,
                findViewById<EditText>(R.id.seaBallastFoCons),
                findViewById<EditText>(R.id.seaBallastDoCons),
                findViewById<EditText>(R.id.seaBallastLsFoCons),
                findViewById<EditText>(R.id.seaBallastLsDoCons))

        // Port working.
        readConsumptionViews(
                consumptionsModel.consPortWorking,
                findViewById<EditText>(R.id.portWorkingFoCons),
                findViewById<EditText>(R.id.portWorkingDoCons),
                findViewById<EditText>(R.id.portWorkingLsFoCons),
                findViewById<EditText>(R.id.portWorkingLsDoCons))

        // Port idle.
        readConsumptionViews(
                consumptionsModel.consPortIdle,
                findViewById<EditText>(R.id.portIdleFoCons),
                findViewById<EditText>(R.id.portIdleDoCons),
                findViewById<EditText>(R.id.portIdleLsFoCons),
                findViewById<EditText>(R.id.portIdleLsDoCons))

        // Return the current state in a result intent.
        val resultIntent = Intent()
        resultIntent.putExtra(KEY_MODEL, consumptionsModel)

        // RESULT_OK is only set here. Leaving through Up or Back does not set a result in this
        // class, so edits made since the last save are not returned.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Specify a fuel type based on the input field and fuel type specified.
     *
     * @param view          input field.
     * @param fuelType  fuel type to assign to the price of the corresponding input field.
     */
    private fun setFuelType(view: View, fuelType: FuelType) {
        // Matching is by view identity against the four selectors. Any other view leaves the model
        // unchanged but still refreshes the labels.
        if (view == findViewById<TextView>(R.id.foType)) {
            consumptionsModel.priceStFo.fuelType = fuelType
        } else if (view == findViewById<TextView>(R.id.doType)) {
            consumptionsModel.priceStDo.fuelType = fuelType
        } else if (view == findViewById<TextView>(R.id.lsFoType)) {
            consumptionsModel.priceLsFo.fuelType = fuelType
        } else if (view == findViewById<TextView>(R.id.lsDoType)) {
            consumptionsModel.priceLsDo.fuelType = fuelType
        }

        refreshTypeLabels()
    }

    /**
     * Refresh the fuel type labels based on the fuel types stored in the model.
     */
    private fun refreshTypeLabels() {
        // Each of the four prices drives three labels: the type selector itself plus its sea and
        // port copies. A type change therefore updates all three at once.
        val stFo = consumptionsModel.priceStFo
        val stDo = consumptionsModel.priceStDo
        val lsFo = consumptionsModel.priceLsFo
        val lsDo = consumptionsModel.priceLsDo

        updateTypeLabel(
                stFo,
                findViewById(R.id.foType))
        updateTypeLabel(
                stFo,
                findViewById(R.id.seaFoType))
        updateTypeLabel(
                stFo,
                findViewById(R.id.portFoType))

        updateTypeLabel(
                stDo,
                findViewById(R.id.doType))
        updateTypeLabel(
                stDo,
                findViewById(R.id.seaDoType))
        updateTypeLabel(
                stDo,
                findViewById(R.id.portDoType))

        updateTypeLabel(
                lsFo,
                findViewById(R.id.lsFoType))
        updateTypeLabel(
                lsFo,
                findViewById(R.id.seaLsFoType))
        updateTypeLabel(
                lsFo,
                findViewById(R.id.portLsFoType))

        updateTypeLabel(
                lsDo,
                findViewById(R.id.lsDoType))
        updateTypeLabel(
                lsDo,
                findViewById(R.id.seaLsDoType))
        updateTypeLabel(
                lsDo,
                findViewById(R.id.portLsDoType))
    }

    /**
     * Set the label of a view from the fuel type of a specific FuelPrice; for no fuel type
     * the default label is chosen by the view id.
     *
     * @param fuelPrice      object used for storing fuel price data.
     * @param view          label view.
     */
    private fun updateTypeLabel(fuelPrice: FuelPriceConsumption.FuelPrice,
                                view: TextView) {
        @StringRes
        var typeLabel = 0

        // With NONE, the view id must be one of the twelve label ids below. The default label is
        // picked by the price the view belongs to, not by the fuel type.
        when (fuelPrice.fuelType) {
            FuelType.IFO_180 ->
                typeLabel = R.string.consumption_ifo_180

            FuelType.IFO_380 ->
                typeLabel = R.string.consumption_ifo_380

            FuelType.MDO ->
                typeLabel = R.string.consumption_mdo

            FuelType.MGO ->
                typeLabel = R.string.consumption_mgo

            FuelType.LS_IFO_180 ->
                typeLabel = R.string.consumption_ls_ifo_180

            FuelType.LS_IFO_380 ->
                typeLabel = R.string.consumption_ls_ifo_380

            FuelType.LS_MDO ->
                typeLabel = R.string.consumption_ls_mdo

            FuelType.LS_MGO ->
                typeLabel = R.string.consumption_ls_mgo

            FuelType.NONE ->
                when (view.id) {
                    R.id.foType,
                    R.id.seaFoType,
                    R.id.portFoType
                    -> typeLabel = R.string.consumption_fo

                    R.id.doType,
                    R.id.seaDoType,
                    R.id.portDoType
                    -> typeLabel = R.string.consumption_do

                    R.id.lsFoType,
                    R.id.seaLsFoType,
                    R.id.portLsFoType
                    -> typeLabel = R.string.consumption_ls_fo

                    R.id.lsDoType,
                    R.id.seaLsDoType,
                    R.id.portLsDoType
                    -> typeLabel = R.string.consumption_ls_do
                }
        }

        // typeLabel is a string resource id. It is only valid when one of the branches above
        // assigned it.
        view.setText(typeLabel)
    }

    /**
     * Refresh the appearance of all input views.
     */
    private fun formatInputs() {
        // Covers only the twenty numeric inputs; the type labels are refreshed separately.
        for (view in inputViews) {
            ViewColors.setBackgroundByState(view)
        }
    }

    private fun setInputListeners() {
        val editorListener = TextView.OnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                ViewColors.setBackgroundByState(view)
            }

            // Returning false lets the IME action still run its default handling, such as moving
            // focus or closing the keyboard. The background is repainted first.
            false
        }

        // The background is repainted when a field loses focus, so it matches the value just typed
        // without waiting for an IME action.
        val focusListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                ViewColors.setBackgroundByState(view)
            }
        }

        // The listeners are stateless, so one instance of each is shared by all twenty input
        // fields.
        for (view in inputViews) {
            view.onFocusChangeListener = focusListener
            view.setOnEditorActionListener(editorListener)
        }
    }

    /**
     * Display on a TextView a string value representing a Double based on specific fuelPrice price.
     *
     * @param fuelPrice stores prices for specific fuel.
     * @param view      including price data.
     */
    private fun showPrice(fuelPrice: FuelPriceConsumption.FuelPrice,
                          view: TextView) {
        // Passes null as the default; a TextView given null text shows an empty field.
        view.text = fuelPrice.price.formatDecimalOrDefault(null)
    }

    /* Display the following on TextViews:
    * - price data;
    * - numbers representing consumption;
    * - colors representing TextViews;
    * - labels.
    */
    private fun populateViews() {
        showPrice(consumptionsModel.priceStFo,
                findViewById<EditText>(R.id.foPrice))
        showPrice(consumptionsModel.priceStDo,
                findViewById<EditText>(R.id.doPrice))

        showPrice(consumptionsModel.priceLsFo,
                findViewById<EditText>(R.id.lsFoPrice))
        showPrice(consumptionsModel.priceLsDo,
                findViewById<EditText>(R.id.lsDoPrice))

        // Sea laden.
        showConsumptions(
                consumptionsModel.consSeaLaden,
                findViewById<EditText>(R.id.seaLadenFoCons),
                findViewById<EditText>(R.id.seaLadenDoCons),
                findViewById<EditText>(R.id.seaLadenLsFoCons),
                findViewById<EditText>(R.id.seaLadenLsDoCons))

        // Sea ballast.
        showConsumptions(
                consumptionsModel.consSeaBallast,
                findViewById<EditText>(R.id.seaBallastFoCons),
                findViewById<EditText>(R.id.seaBallastDoCons),
                findViewById<EditText>(R.id.seaBallastLsFoCons),
                findViewById<EditText>(R.id.seaBallastLsDoCons))

        // Port working.
        showConsumptions(
                consumptionsModel.consPortWorking,
                findViewById<EditText>(R.id.portWorkingFoCons),
                findViewById<EditText>(R.id.portWorkingDoCons),
                findViewById<EditText>(R.id.portWorkingLsFoCons),
                findViewById<EditText>(R.id.portWorkingLsDoCons))

        // Port idle.
        showConsumptions(
                consumptionsModel.consPortIdle,
                findViewById<EditText>(R.id.portIdleFoCons),
                findViewById<EditText>(R.id.portIdleDoCons),
                findViewById<EditText>(R.id.portIdleLsFoCons),
                findViewById<EditText>(R.id.portIdleLsDoCons))

        // Labels are drawn after the numbers so that every selector reflects the fuel types in the
        // model just loaded.
        refreshTypeLabels()

        // Repaint.
        formatInputs()
    }

    /**
     * Display consumption information related to specific consumptionRates and views.
     *
     * @param consumptionRates contains consumption rates.
     * @param foView a text view to display consumption information related to fuel oil type.
     * @param doView a text view to display consumption information related to diesel type.
     * @param lsFoView a text view to display consumption information related to low sulfur fuel oil type.
     * @param lsDoView a text view to display consumption information related to low sulfur diesel type.
     */

    private fun showConsumptions(consumptionRates: FuelPriceConsumption.ConsumptionRates,
                                 foView: TextView,
                                 doView: TextView,
                                 lsFoView: TextView,
                                 lsDoView: TextView) {
        // This view-to-field pairing must stay identical to the one in readConsumptionViews.
        // Otherwise values move between fields after each open and save.
        foView.text = consumptionRates.seaLaden.formatDecimalOrDefault(null)
        doView.text = consumptionRates.seaBallast.formatDecimalOrDefault(null)
        lsFoView.text = consumptionRates.portWorking.formatDecimalOrDefault(null)
        lsDoView.text = consumptionRates.portIdle.formatDecimalOrDefault(null)
    }

    /**
     * Read consumption values from the input views into the given rates.
     * @param consumptionRates receives the consumption rates.
     * @param foView a TextView holding consumption information related to fuel oil type.
     * @param doView  a TextView holding consumption information related to diesel type.
     * @param lsFoView a TextView holding consumption information related to low sulfur fuel oil type.
     * @param lsDoView  a TextView holding consumption information related to low sulfur diesel type.
     */
    private fun readConsumptionViews(consumptionRates: FuelPriceConsumption.ConsumptionRates,
                                     foView: TextView,
                                     doView: TextView,
                                     lsFoView: TextView,
                                     lsDoView: TextView) {
        // The pairing here mirrors showConsumptions position by position, so an unchanged screen
        // writes back the same values it displayed.
        consumptionRates.seaLaden = InputUtils.textViewToDouble(foView)
        consumptionRates.seaBallast = InputUtils.textViewToDouble(doView)
        consumptionRates.portWorking = InputUtils.textViewToDouble(lsFoView)
        consumptionRates.portIdle = InputUtils.textViewToDouble(lsDoView)
    }

    /**
     * Read the price from an input view into the given fuel price.
     *
     * @param fuelPrice receives the price.
     * @param view      input field holding the price.
     */
    private fun readPriceView(fuelPrice: FuelPriceConsumption.FuelPrice,
                              view: TextView) {
        // Overwrites the price from the field's current text, leaving the fuel type untouched.
        fuelPrice.price = InputUtils.textViewToDouble(view)
    }

    /**
     * The same KEY_MODEL key is used for the launch extra, the saved state and the result extra. A
     * caller reads its result under this key.
     */
    companion object Launcher {
        private const val KEY_MODEL = "KEY_MODEL"

        /**
         * The model is attached as a Parcelable extra; the activity falls back to an empty model
         * when this extra is absent.
         */
        fun createIntent(activity: Activity, consumptionsModel: FuelPriceConsumption): Intent {
            val intent = Intent(activity, CalcConsumptionsActivity::class.java)

            intent.putExtra(KEY_MODEL, consumptionsModel)

            return intent
        }
    }
}
