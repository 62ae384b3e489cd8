/*
 * Collects a time-charter offer for one vessel through a long form and sends it through the
 * injected view model. The vessel comes in the intent from start or startFromDetails, and onCreate
 * sets up the form in a fixed order: click listeners, validation on focus loss, spinners, term
 * lists and then the LiveData observers. The picker screens for charterer, delivery region,
 * redelivery region and standard terms return through onActivityResult, which writes into
 * view-model LiveData; the observers then copy those values into the fields. Submitting validates
 * every required field, builds a TimeCharterRequest from the views and view-model values, and
 * passes it to sendTimeCharterRequest. A message response closes the screen with RESULT_OK. Ticked
 * channels and both term lists survive recreation through the saved-state bundle.
 */
package com.bribevan.features.time_charters.offer.initiation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.tc_offer.PayObject
import com.bribevan.data.network.models.tc_offer.PlaceObject
import com.bribevan.data.network.models.tc_offer.TimeCharterRequest
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.features.add_cargo_request.terms.TermsAdditionalAdapter
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import com.bribevan.features.terms.time.select_terms.SelectTimeTermsActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity

import app.list.adapters.OfferChannelAdapter
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.Session
import app.common.TextFormatter
import app.util.ViewUtils
import app.common.hide
import app.common.putParcelableExtra
import app.common.show
import app.common.toSimpleReference
import app.contracts.Refreshable
import app.cargo.freight.Port
import app.cargo.freight.TimeTermModel
import app.util.DateUtils
import app.util.FormValidator
import app.common.UiHelper

import dagger.android.AndroidInjection

import java.io.IOException
import java.util.ArrayList

import javax.inject.Inject

/**
 * The interfaces give the screen its callbacks. Refreshable supplies onRefreshed and reset, which
 * toggle the progress group and the send item. OfferInteraction supplies onOfferClicked for
 * channel rows. The click and focus listeners serve the form fields, and
 * QuestionForCloseDialog.Interactions supplies leavePage for the close confirmation.
 */
class TimeCharterOfferInitiationActivity : ServiceBoundActivity(R.layout.activity_time_charter_offer_initiation),
        Refreshable,
        OfferChannelAdapter.OfferInteraction, View.OnClickListener, View.OnFocusChangeListener,
        QuestionForCloseDialog.Interactions {

    companion object {

        /**
         * Opens the form from a vessel list. The vessel is stored under KEY_VESSEL and no channel
         * is preselected.
         */
        fun start(context: Context, vesselResponse: VesselResponse) {
            val intent = Intent(context, TimeCharterOfferInitiationActivity::class.java).apply {
                putExtra("KEY_VESSEL", vesselResponse)
            }

            context.startActivity(intent)
        }

        /**
         * Does nothing when details is null. Otherwise it builds a VesselResponse from the full
         * details and also passes the channel, which onCreate ticks on a fresh start.
         */
        fun startFromDetails(context: Context, details: VesselFullDetails?, vesselChannel: VesselChannel) {
            if (details != null) {
                // details.id fills both leading constructor arguments, and typeGeneral becomes
                // typeByPurpose, which setHeaderText shows in the subtitle.
                val response = VesselResponse(details.id, details.id, details.name, imoNumber = details.imoNumber, typeByPurpose = details.typeGeneral, open = details.open)
                val intent = Intent(context, TimeCharterOfferInitiationActivity::class.java).apply {
                    putExtra("KEY_VESSEL", response)
                    putParcelableExtra("KEY_VESSEL_CHANNEL", vesselChannel)
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Supplies the default charterer company in loadDefaultCompany and is handed to the channel
     * adapter.
     */
    @Inject
    lateinit var session: Session

    /**
     * Holds every LiveData the observe* methods watch, and receives the finished request in
     * submitOffer.
     */
    @Inject
    lateinit var viewModel: TimeCharterOfferInitiationViewModel

    /**
     * Read for the header text and for the vessel id when the vessel row is tapped.
     */
    @Inject
    lateinit var vessel: VesselResponse

    /**
     * These adapters are lateinit. They are created by the setup* calls in onCreate, which must
     * run before the observers are registered and before onSaveInstanceState reads them.
     */
    private lateinit var offerChannelsAdapter: OfferChannelAdapter
    private lateinit var contractAdapter: ArrayAdapter<TimeContract>
    private lateinit var standardTermsAdapter: TermsStandartAdapter
    private lateinit var additionalTermsAdapter: TermsAdditionalAdapter

    /**
     * Holds the initial ticks: those restored from the bundle, plus the intent's channel on a
     * fresh start. It is only read when the channel list arrives in updateChannelsText.
     */
    private lateinit var checkedChannelItems: ArrayList<VesselChannel>

    /**
     * Maps each validated text field to its validator. The map's keys are also the only views that
     * get the focus and editor listeners in setupFocusActions.
     */
    private val focusActions = mutableMapOf<TextView, java.lang.Runnable>()

    /**
     * Stays null until onCreateOptionsMenu runs, so setSendEnabled does nothing before the menu
     * exists.
     */
    private var sendOfferItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        // Injection comes first, so session, viewModel and vessel are set before any setup step
        // below reads them.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        // The channels ticked before recreation come from the saved bundle, or an empty list on a
        // fresh start. The channel passed in the intent is appended only on a fresh start.
        checkedChannelItems = savedInstanceState?.getParcelableArrayList<VesselChannel>("checkedChannelItems") ?: ArrayList()
        val item = intent.getParcelableExtra<VesselChannel?>("KEY_VESSEL_CHANNEL")
        if (item != null && savedInstanceState == null) {
            checkedChannelItems.add(item)
        }

        UiHelper.enableFocusClearing(findViewById<NestedScrollView>(R.id.vNestedScrollView))

        setClickListeners()
        setupFocusActions()

        setHeaderText()

        setupChannelsList()
        // The bundle is passed down so that spinner default selections are applied only on a fresh
        // start, not over restored choices.
        setupSpinners(savedInstanceState)
        // Both term setups read the lists that onSaveInstanceState wrote under the adapter-named
        // keys; on a fresh start they receive null.
        setupStandardTerms(savedInstanceState)
        setupAdditionalTerms(savedInstanceState)
        setInputFilters()

        // Skipped on recreation, so the charterer is not reset to the session company over a
        // restored value. On recreation onRestoreInstanceState recomputes the visibility instead,
        // after the views have restored their state.
        if (savedInstanceState == null) {
            updateImoVisibility()
            loadDefaultCompany()
        }

        // Observers come last because their callbacks use lateinit state created above:
        // updateContracts needs contractAdapter, and updateChannelsText needs offerChannelsAdapter
        // and checkedChannelItems. The charterer value set by loadDefaultCompany just before is
        // delivered to updateCharterer through this registration.
        observeProgressAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * observeStandardTerms feeds the contract spinner from viewModel.vessels. The standard terms
     * list itself is filled only by the picker result and the bundle.
     */
    private fun observeProgressAll() {
        observeMessages()
        observeProgress()
        observeErrors()

        observeChannels()
        observeCharterer()
        observeChartererName()
        observeDeliveryRegion()
        observeRedeliveryRegion()
        observeStandardTerms()
    }

    /**
     * Every view registered here is dispatched by id in onClick. Of these, the two terms headers
     * are plain TextViews and the rest are pickers or the vessel row.
     */
    private fun setClickListeners() {
        findViewById<FrameLayout>(R.id.vVesselItem).setOnClickListener(this)
        findViewById<TextInputEditText>(R.id.vCharterer).setOnClickListener(this)
        findViewById<TextInputEditText>(R.id.vDeliveryRegion).setOnClickListener(this)
        findViewById<TextInputEditText>(R.id.vRedeliveryRegion).setOnClickListener(this)
        findViewById<TextView>(R.id.vStandardTerms).setOnClickListener(this)
        findViewById<TextView>(R.id.vAdditionalTerms).setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_time_charter_offer_initiation, menu)
        // The item is kept so that submitOffer and the Refreshable callbacks can disable it while
        // a request is pending.
        sendOfferItem = menu.findItem(R.id.sendOffer)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, every item falls through to the default handling, so no second submit
        // or close dialog is started.
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        when (item.itemId) {

            android.R.id.home -> {
                // Up goes through onBackPressed so that it gets the same close confirmation as the
                // back key.
                onBackPressed()
            }

            R.id.sendOffer -> {
                submitOffer()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A cancelled or failed result goes to super whatever the request code, so the current
            // field values stay unchanged.
            resultCode != Activity.RESULT_OK -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
            // charterer company
            requestCode == 1 -> {
                // The company object goes to vesselReference, whose id submitOffer sends as the
                // charterer. The display text goes to stringResult. Both observers write the
                // vCharterer field.
                val value = SelectCompanyActivity.getResultObject(data)
                val text = SelectCompanyActivity.getResultText(data)
                viewModel.vesselReference.value = value.toSimpleReference()
                viewModel.stringResult.value = text
            }
            // delivery region
            requestCode == 2 -> {
                val value = SelectPortOrRegionActivity.getResult(data)
                // The delivery region observer updates the text and then the visibility of the
                // delivery place-term spinner.
                viewModel.vesselDetails.value = value
            }
            // redelivery region
            requestCode == 3 -> {
                val value = SelectPortOrRegionActivity.getResult(data)
                // Besides filling the field, this value decides in onBackPressed whether closing
                // needs confirmation, and validateForm checks it.
                viewModel.vesselDetailsUpdate.value = value
            }
            // standard terms
            requestCode == 4 -> {
                // The whole list is replaced with the models returned under KEY_MODELS. The picker
                // was opened with the current items, so the returned list holds the full
                // selection, not a delta.
                val list = data!!.getParcelableArrayListExtra<TimeTermModel>("KEY_MODELS")
                standardTermsAdapter.setTerms(list)
                super.onActivityResult(requestCode, resultCode, data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("standardTermsAdapter", standardTermsAdapter.items)
        outState.putStringArrayList("additionalTermsAdapter", additionalTermsAdapter.items)
        // The adapter's current selection is saved, not the initial list, so ticks the user
        // changed survive recreation and come back as checkedChannelItems in onCreate.
        outState.putParcelableArrayList("checkedChannelItems", offerChannelsAdapter.selectedChannels)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Recomputes the IMO quantity and delivery place-term visibility from the restored switch
        // state and the current delivery region.
        updateImoVisibility()
    }

    @SuppressLint("SetTextI18n")
    private fun setHeaderText() {
        findViewById<TextView>(R.id.vName).text = vessel.name
        // For example, typeByPurpose "Bulk" with IMO 1234567 shows "Bulk, imo 1234567".
        findViewById<TextView>(R.id.vSubject).text = vessel.typeByPurpose + ", imo " + vessel.imoNumber
    }

    /**
     * Assigning filters replaces any filters the layout set. The ranges are 1–10 for the grace and
     * requisition periods, 1–50 for meals, 1–999999 for the three money values and 0–25 for
     * commission.
     */
    private fun setInputFilters() {
        findViewById<TextInputEditText>(R.id.vGracePeriod).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 10.0))
        findViewById<TextInputEditText>(R.id.vRequisitionPeriod).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 10.0))
        findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
        findViewById<TextInputEditText>(R.id.vHirePerDayValue).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 999999.0))
        findViewById<TextInputEditText>(R.id.vIlhocValue).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 999999.0))
        findViewById<TextInputEditText>(R.id.vCveValue).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 999999.0))
        findViewById<TextInputEditText>(R.id.vComm).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 25.0))
    }

    private fun setupSpinners(savedInstanceState: Bundle?) {
        val adapterSubjects = ArrayAdapter.createFromResource(baseContext, R.array.subjects, R.layout.simple_list_item_1)
        findViewById<TextInputSpinner>(R.id.vChartererSubject).adapter = adapterSubjects

        val adapterDeliveryTerms = ArrayAdapter.createFromResource(baseContext, R.array.delivery_place_terms, R.layout.simple_list_item_1)
        adapterDeliveryTerms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<TextInputSpinner>(R.id.vDeliveryPlaceTerm).adapter = adapterDeliveryTerms

        val adapterReDeliveryTerms = ArrayAdapter.createFromResource(baseContext, R.array.redelivery_place_terms, R.layout.simple_list_item_1)
        adapterReDeliveryTerms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<TextInputSpinner>(R.id.vRedeliveryPlaceTerm).adapter = adapterReDeliveryTerms

        val adapterRedeliveryNotes = ArrayAdapter.createFromResource(baseContext, R.array.redelivery_notices, R.layout.simple_list_item_1)
        // The selection flag is true only on a fresh start, so after recreation the restored
        // choice is not overwritten. The reply-time spinner below passes true every time.
        findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).setAdapterWithSelection(adapterRedeliveryNotes, savedInstanceState == null)

        run {
            // One adapter serves all three currency spinners, so they offer the same tc_currency
            // entries.
            val adapterHirePerDayLabel = ArrayAdapter.createFromResource(baseContext, R.array.tc_currency, R.layout.simple_spinner_item_all_caps)
            adapterHirePerDayLabel.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_all_caps)
            findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).setAdapterWithSelection(adapterHirePerDayLabel, savedInstanceState == null)
            findViewById<TextInputSpinner>(R.id.vIlhocCurrency).setAdapterWithSelection(adapterHirePerDayLabel, savedInstanceState == null)
            findViewById<TextInputSpinner>(R.id.vCveCurrency).setAdapterWithSelection(adapterHirePerDayLabel, savedInstanceState == null)
        }

        run {
            // The contract spinner starts empty and is filled when viewModel.vessels emits,
            // through updateContracts.
            val adapter = ArrayAdapter<TimeContract>(baseContext, R.layout.simple_list_item_1, android.R.id.text1)
            this.contractAdapter = adapter
            findViewById<TextInputSpinner>(R.id.vContract).adapter = adapter
        }

        val adapterReplyTime = ArrayAdapter.createFromResource(baseContext, R.array.time_for_reply, R.layout.simple_list_item_1)
        findViewById<TextInputSpinner>(R.id.vTimeForReply).setAdapterWithSelection(adapterReplyTime, true)

        // Turning the dangerous-cargo switch off also clears the quantity, so submitOffer then
        // reads an empty field and not a stale number.
        findViewById<SwitchCompat>(R.id.vDangerousCargo).setOnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout).visibility = if (b) View.VISIBLE else View.GONE
            if (!b) {
                findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo).setText(null as String?)
            }
        }

        // Captured once, so both calendars share the same lower bound.
        val now = System.currentTimeMillis()
        // The cancelling date may not precede readiness. Its minimum follows the readiness date,
        // and a cancelling date now earlier is reset with setDate(0L). For example, moving
        // readiness to day 10 while cancelling is day 8 resets cancelling.
        findViewById<TextInputCalendarView>(R.id.vReadinessDate).setOnDateChangeListener { dateMillis: Long ->
            val checkboxLayout = findViewById<TextInputLayout>(R.id.vReadinessDateLayout)
            FormValidator.clearError(checkboxLayout)
            findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(dateMillis)
            if (dateMillis > findViewById<TextInputCalendarView>(R.id.vCancellingDate).getDateInMillis()) {
                findViewById<TextInputCalendarView>(R.id.vCancellingDate).setDate(0L)
            }
        }
        findViewById<TextInputCalendarView>(R.id.vReadinessDate).setMinDate(now)
        findViewById<TextInputCalendarView>(R.id.vCancellingDate).setOnDateChangeListener { dateMillis: Long ->
            val checkboxLayout = findViewById<TextInputLayout>(R.id.vCancellingDateLayout)
            FormValidator.clearError(checkboxLayout)
        }
        findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(now)
    }

    private fun setupStandardTerms(savedInstanceState: Bundle?) {
        val standardTerms = savedInstanceState?.getParcelableArrayList<TimeTermModel>("standardTermsAdapter")
        // savedInstanceState may be absent, so the adapter receives null on a fresh start and the
        // restored models otherwise.
        standardTermsAdapter = TermsStandartAdapter(this, standardTerms)

        val decoration = DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.vStandardTermsItems).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.vStandardTermsItems).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.vStandardTermsItems).adapter = standardTermsAdapter
    }

    private fun setupAdditionalTerms(savedInstanceState: Bundle?) {
        val additionalTerms = savedInstanceState?.getStringArrayList("additionalTermsAdapter")
        // Rows restored here include blank ones; blanks are dropped only when submitOffer builds
        // the request.
        additionalTermsAdapter = TermsAdditionalAdapter(additionalTerms)

        findViewById<RecyclerView>(R.id.recyclerViewTermsAdditional).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerViewTermsAdditional).adapter = additionalTermsAdapter
    }

    private fun observeProgress() {
        // The observer can deliver a null value, because updateProgress takes Boolean? before
        // unwrapping it.
        viewModel.showProgress.observe(this, { updateProgress(it) })
    }

    private fun observeErrors() {
        // Errors from any view-model request end up in handleError, which decides whether a
        // snackbar appears.
        viewModel.errorMessage.observe(this, { handleError(it) })
    }

    private fun observeMessages() {
        // A non-null message is treated as success and closes the screen in showResponse.
        viewModel.messageResult.observe(this, { showResponse(it) })
    }

    private fun observeChannels() {
        viewModel.vesselChannels.observe(this, { updateChannelsText(it) })
    }

    private fun observeCharterer() {
        viewModel.vesselReference.observe(this, { updateCharterer(it) })
    }

    private fun observeChartererName() {
        viewModel.stringResult.observe(this, { updateChartererText(it) })
    }

    private fun observeDeliveryRegion() {
        viewModel.vesselDetails.observe(this, { updateDeliveryRegionText(it) })
    }

    private fun observeRedeliveryRegion() {
        viewModel.vesselDetailsUpdate.observe(this, { updateRedeliveryRegion(it) })
    }

    private fun observeStandardTerms() {
        viewModel.vessels.observe(this, { updateContracts(it) })
    }

    private fun setupChannelsList() {
        // The activity is both the context and the OfferInteraction target. Rows appear only after
        // viewModel.vesselChannels emits.
        offerChannelsAdapter = OfferChannelAdapter(this, session, this)

        val decoration = DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.vChannelItems).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.vChannelItems).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.vChannelItems).adapter = offerChannelsAdapter
    }

    /**
     * Runs every check without stopping at the first failure, so all field errors appear at once;
     * valid only records whether any check failed. The channel and terms checks report by toast,
     * the others through their TextInputLayouts.
     */
    private fun validateForm(): Boolean {
        var valid = true

        // check channels
        if (offerChannelsAdapter.selectedChannels.isEmpty()) {
            Toast.makeText(applicationContext, "Please select chanel!", Toast.LENGTH_LONG).show()
            findViewById<RecyclerView>(R.id.vChannelItems).requestFocus()
            valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vChartererLayout)
            val textView = findViewById<TextInputEditText>(R.id.vCharterer)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vReadinessDateLayout)
            val textView = findViewById<TextInputCalendarView>(R.id.vReadinessDate)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vCancellingDateLayout)
            val textView = findViewById<TextInputCalendarView>(R.id.vCancellingDate)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vDurationLayout)
            val textView = findViewById<TextInputEditText>(R.id.vDuration)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        // The redelivery check is given the view-model LiveData as well as the text, so it can
        // judge the picked region and not only what the field shows.
        run {
            val data = viewModel.vesselDetailsUpdate
            val textInputLayout = findViewById<TextInputLayout>(R.id.vRedeliveryRegionLayout)
            val textView = findViewById<TextInputEditText>(R.id.vRedeliveryRegion)
            if (FormValidator.hasSelectionError(textInputLayout, textView, data)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vCargoLayout)
            val textView = findViewById<TextInputEditText>(R.id.vCargo)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        // The IMO quantity is required only while the dangerous-cargo switch is on, matching the
        // field's visibility.
        run {
            if (findViewById<SwitchCompat>(R.id.vDangerousCargo).isChecked) {
                val textInputLayout = findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout)
                val textView = findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo)
                if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
            }
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vHirePerDayValueLayout)
            val textView = findViewById<TextInputEditText>(R.id.vHirePerDayValue)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vIlhocValueLayout)
            val textView = findViewById<TextInputEditText>(R.id.vIlhocValue)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vCveValueLayout)
            val textView = findViewById<TextInputEditText>(R.id.vCveValue)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vTradingLimitsLayout)
            val textView = findViewById<TextInputEditText>(R.id.vTradingLimits)
            if (FormValidator.hasRequiredError(textInputLayout, textView)) valid = false
        }

        // Validity of the standard terms is decided by the adapter over all its items.
        if (!standardTermsAdapter.allTermsValid()) {
            Toast.makeText(baseContext, R.string.not_valid_terms, Toast.LENGTH_SHORT).show()
            valid = false
        }

        run {
            val textInputLayout = findViewById<TextInputLayout>(R.id.vContractLayout)
            val textView = findViewById<TextInputSpinner>(R.id.vContract)
            if (FormValidator.hasSpinnerError(textInputLayout, textView, true)) valid = false
        }

        return valid
    }

    /**
     * Any non-null response ends the flow: toast, RESULT_OK for the caller, then finish. A null
     * value is ignored.
     */
    private fun showResponse(response: MessageResponse?) {
        if (response != null) {
            Toast.makeText(baseContext, response.message, Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Runs only on a fresh start. The charterer defaults to the session's company until the user
     * picks another.
     */
    private fun loadDefaultCompany() {
        viewModel.vesselReference.value = session.company.toSimpleReference()
    }

    /**
     * The dialog's answer comes back through leavePage.
     */
    private fun showCloseDialog() {
        QuestionForCloseDialog.newInstance().show(supportFragmentManager, "QuestionForCloseDialog")
    }

    /**
     * The request codes 1–4 used here must match the branches in onActivityResult. Each picker
     * receives the field's trimmed text as its default value.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.vVesselItem -> {
                val vesselId = vessel.vesselId!!
                VesselDetailsActivity.start(this, vesselId, vessel.open)
            }

            R.id.vStandardTerms -> {
                // The current items are passed so that the picker opens with the present selection
                // and returns the full list.
                val models = standardTermsAdapter.items
                val intent = SelectTimeTermsActivity.newIntent(this, models)
                startActivityForResult(intent, 4)
            }

            R.id.vAdditionalTerms -> {
                // Appends an editable row. Rows left empty are filtered out in submitOffer.
                additionalTermsAdapter.addItem()
            }

            R.id.vCharterer -> {
                val defaultValue = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vCharterer))
                val intent = SelectCompanyActivity.createIntent(this, defaultValue, true)
                startActivityForResult(intent, 1)
            }

            R.id.vDeliveryRegion -> {
                val defaultValue = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vDeliveryRegion))
                // Unlike the redelivery picker, the delivery picker gets an extra true argument.
                val intent = SelectPortOrRegionActivity.createIntent(this, defaultValue, true, true)
                startActivityForResult(intent, 2)
            }

            R.id.vRedeliveryRegion -> {
                val defaultValue = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vRedeliveryRegion))
                val intent = SelectPortOrRegionActivity.createIntent(this, defaultValue, true)
                startActivityForResult(intent, 3)
            }

            else -> {
            }
        }
    }

    /**
     * Fills the charterer field from the picker's display text and clears any required-field
     * error. A null value leaves the field as it is.
     */
    private fun updateChartererText(value: String?) {
        if (value != null) {
            findViewById<TextInputEditText>(R.id.vCharterer).setText(value)
            val checkboxLayout = findViewById<TextInputLayout>(R.id.vChartererLayout)
            FormValidator.clearError(checkboxLayout)
        }
    }

    /**
     * The adapter is cleared before adding, so each emission replaces the contracts, and a null
     * emission leaves the spinner empty.
     */
    private fun updateContracts(value: List<TimeContract>?) {
        val adapter = contractAdapter
        adapter.clear()
        if (value != null) {
            adapter.addAll(value)
        }
    }

    /**
     * Shows the company name from the reference. The reference's id, not this text, is what
     * submitOffer sends.
     */
    private fun updateCharterer(value: SimpleReference?) {
        if (value != null) {
            findViewById<TextInputEditText>(R.id.vCharterer).setText(value.name)
            val checkboxLayout = findViewById<TextInputLayout>(R.id.vChartererLayout)
            FormValidator.clearError(checkboxLayout)
        }
    }

    private fun updateProgress(show: Boolean?) {
        ViewUtils.setProgressVisible(this, show!!)
    }

    /**
     * A snackbar appears only when ApiClient.handleApiError returns true. An IOException gets a
     * retry action that calls retryLastRequest; other errors get a plain snackbar.
     */
    private fun handleError(error: Throwable?) {
        if (error != null) {
            if (ApiClient.handleApiError(this, error)) {
                if (error is IOException) {
                    ViewUtils.showErrorSnackbarWithAction(findViewById(R.id.vProgressGroup), error, {
                        viewModel.retryLastRequest()
                    })
                } else {
                    ViewUtils.showErrorSnackbar(findViewById(R.id.vProgressGroup), error)
                }
            }
        }
    }

    /**
     * Called when the close dialog confirms leaving; the form is dropped without a result.
     */
    override fun leavePage() {
        finish()
    }

    override fun onOfferClicked(channel: VesselChannel) {
        // Opens the chat for the tapped channel by its refNo and creator.
        ChatMessagesActivity.startByRefNo(this, channel.refNo, channel.addedBy)
    }

    /**
     * Only a chosen redelivery region triggers the confirmation. With none chosen the screen
     * closes at once, even if other fields were filled.
     */
    override fun onBackPressed() {
        val str = viewModel.vesselDetailsUpdate.value
        if (str == null) {
            finish()
        } else {
            showCloseDialog()
        }
    }

    /**
     * The initial ticks are passed with each channel list. With exactly one channel the question
     * reads owner_carrier; with zero or several it asks to select a channel.
     */
    private fun updateChannelsText(channels: List<VesselChannel>?) {
        if (channels != null) {
            val adapter = offerChannelsAdapter
            val initial = checkedChannelItems

            adapter.updateChannels(channels, initial)

            if (channels.size == 1) {
                findViewById<TextView>(R.id.vQuestion).setText(R.string.owner_carrier)
            } else {
                findViewById<TextView>(R.id.vQuestion).setText(R.string.select_channel_for_your_request)
            }
        }
    }

    /**
     * Shows the progress group and blocks sending while a refresh runs; reset below undoes both.
     */
    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
        setSendEnabled(false)
    }

    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
        setSendEnabled(true)
    }

    private fun updateDeliveryRegionText(deliveryRegion: Port?) {
        // A null region clears the text. Visibility is recomputed afterwards because the
        // place-term spinner depends on the region.
        findViewById<TextInputEditText>(R.id.vDeliveryRegion).setText(deliveryRegion?.name)

        updateImoVisibility()
    }

    private fun updateImoVisibility() {
        val b = findViewById<SwitchCompat>(R.id.vDangerousCargo).isChecked
        findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout).visibility = if (b) View.VISIBLE else View.GONE

        val deliveryRegion = viewModel.vesselDetails.value
        // The place-term spinner is hidden when no region is picked or the region's name is "WWR".
        // The same name test sets the third PlaceObject argument in submitOffer.
        findViewById<TextInputLayout>(R.id.vDeliveryPlaceTermLayout).visibility = if (deliveryRegion == null || "WWR" == deliveryRegion.name) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun updateRedeliveryRegion(redeliveryRegion: Port?) {
        // Only a chosen region clears the field's error. Clearing the region leaves any error in
        // place.
        if (redeliveryRegion == null) {
            findViewById<TextInputEditText>(R.id.vRedeliveryRegion).setText(null as String?)
        } else {
            findViewById<TextInputEditText>(R.id.vRedeliveryRegion).setText(redeliveryRegion.name)
            val textInputLayout = findViewById<TextInputLayout>(R.id.vRedeliveryRegionLayout)
            FormValidator.clearError(textInputLayout)
        }
    }

    /**
     * Validation runs only when focus is lost, the screen is not finishing and the view is a
     * TextInputEditText. Views missing from focusActions then do nothing in runFocusAction.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when {
            hasFocus -> {
            }
            isFinishing -> {
            }
            v is TextInputEditText -> {
                runFocusAction(v as TextView)
            }
            else -> {
            }
        }
    }

    /**
     * Registers seven fields. Their validators mirror the matching required checks in
     * validateForm, so errors show as soon as the user leaves a field.
     */
    private fun setupFocusActions() {
        focusActions[findViewById(R.id.vDuration)] = Runnable { validateDuration() }
        focusActions[findViewById(R.id.vCargo)] = Runnable { validateCargo() }
        focusActions[findViewById(R.id.vQuantityOfImoCargo)] = Runnable { validateImoQuantity() }
        focusActions[findViewById(R.id.vHirePerDayValue)] = Runnable { validateHirePerDay() }
        focusActions[findViewById(R.id.vIlhocValue)] = Runnable { validateIlhoc() }
        focusActions[findViewById(R.id.vCveValue)] = Runnable { validateCve() }
        focusActions[findViewById(R.id.vTradingLimits)] = Runnable { validateTradingLimits() }

        // An unspecified or Done IME action also runs the validator. Returning false leaves the
        // event unconsumed, so the keyboard's default handling still happens.
        val action = TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                runFocusAction(v)
            }
            false
        }
        focusActions.keys.forEach {
            it.onFocusChangeListener = this
            it.setOnEditorActionListener(action)
        }
    }

    private fun runFocusAction(view: TextView) {
        // The lookup is by view identity. A view with no entry gives null and nothing runs.
        val action = focusActions[view]
        action?.run()
    }

    /**
     * Each of these validators pairs a field with its layout and passes false as the third
     * argument; they differ only in the ids.
     */
    private fun validateDuration() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vDurationLayout)
        val textView = findViewById<TextInputEditText>(R.id.vDuration)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateCargo() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vCargoLayout)
        val textView = findViewById<TextInputEditText>(R.id.vCargo)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateImoQuantity() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout)
        val textView = findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateHirePerDay() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vHirePerDayValueLayout)
        val textView = findViewById<TextInputEditText>(R.id.vHirePerDayValue)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateIlhoc() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vIlhocValueLayout)
        val textView = findViewById<TextInputEditText>(R.id.vIlhocValue)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateCve() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vCveValueLayout)
        val textView = findViewById<TextInputEditText>(R.id.vCveValue)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun validateTradingLimits() {
        val checkboxLayout = findViewById<TextInputLayout>(R.id.vTradingLimitsLayout)
        val textView = findViewById<TextInputEditText>(R.id.vTradingLimits)
        FormValidator.validateRequiredLayout(checkboxLayout, textView, false)
    }

    private fun setSendEnabled(enabled: Boolean) {
        // The safe call covers calls made before the options menu is created.
        sendOfferItem?.let { it.isEnabled = enabled }
    }

    private fun submitOffer() {
        // Sending is disabled first to block a double submit. It is re-enabled here only when
        // validation fails; after a valid submit it stays off until reset runs or the screen
        // finishes.
        setSendEnabled(false)
        if (validateForm()) {
            val channelIds = ArrayList<String>()
            // Only the ids of the ticked channels are sent, as vesselRequests.
            offerChannelsAdapter.selectedChannels.forEach {
                channelIds.add(it.id)
            }

            // The typed text is the fallback, but a set vesselReference wins. For example, after
            // loadDefaultCompany the session company's id is sent while the field shows its name.
            var chartererId = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vCharterer))
            if (viewModel.vesselReference.value != null) {
                chartererId = viewModel.vesselReference.value!!.id!!
            }
            // Position 0 means no subject and yields null. Any other label is reduced with
            // ViewUtils.digitsOnly and parsed with toInt.
            val chartererSubject = if (findViewById<TextInputSpinner>(R.id.vChartererSubject).selectedItemPosition > 0) {
                SubjectResponse(ViewUtils.digitsOnly(findViewById<TextInputSpinner>(R.id.vChartererSubject).selectedItem.toString()).toInt(), false)
            } else {
                null
            }
            val deliveryRegion = viewModel.vesselDetails.value
            // A picked region becomes its id, the selected place term and a flag that is true only
            // for the name "WWR". With no region, an empty PlaceObject is sent.
            val deliveryPlace = if (deliveryRegion != null) {
                PlaceObject(deliveryRegion.id, findViewById<TextInputSpinner>(R.id.vDeliveryPlaceTerm).selectedItem?.toString(), "WWR" == deliveryRegion.name)
            } else {
                PlaceObject()
            }
            val redeliveryRegion = viewModel.vesselDetailsUpdate.value
            val redeliveryPlace = if (redeliveryRegion != null) {
                PlaceObject(redeliveryRegion.id, findViewById<TextInputSpinner>(R.id.vRedeliveryPlaceTerm).selectedItem?.toString(), "WWR" == redeliveryRegion.name)
            } else {
                PlaceObject()
            }
            // Each standard term is sent with its index and selected values and false as the
            // second argument.
            val terms = standardTermsAdapter.items.map { StandardTerm(it.index, false, it.selectedValues) }
            // Blank rows are dropped. For example, three additional rows with one left empty
            // produce two AdditionalTerm entries.
            val additionalTerms = additionalTermsAdapter.items.asSequence()
                    .filter { !TextUtils.isEmpty(it) }
                    .map { AdditionalTerm(it, false) }
                    .toCollection(ArrayList())

            val model = TimeCharterRequest()
            model.vesselRequests = channelIds
            model.message = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vMessage))
            model.charterer = chartererId
            model.chartererSubject = chartererSubject
            model.deliveryPlace = deliveryPlace
            // Both dates use the same pattern, which ends with a literal 'Z'.
            model.readinessDate = DateUtils.formatMillis(findViewById<TextInputCalendarView>(R.id.vReadinessDate).getDateInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            model.cancellingDate = DateUtils.formatMillis(findViewById<TextInputCalendarView>(R.id.vCancellingDate).getDateInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            model.duration = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vDuration))
            model.redeliveryPlace = redeliveryPlace
            model.cargo = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vCargo))
            model.imdgClass = findViewById<SwitchCompat>(R.id.vDangerousCargo).isChecked
            // Read even when the switch is off; turning the switch off clears the field, so the
            // text is empty then.
            model.quantityOfIMO = ViewUtils.textViewToInteger(findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo))
            model.hirePerDay = PayObject(ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vHirePerDayValue)), findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).selectedItem?.toString())
            model.ilhoc = PayObject(ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vIlhocValue)), findViewById<TextInputSpinner>(R.id.vIlhocCurrency).selectedItem?.toString())
            model.cve = PayObject(ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vCveValue)), findViewById<TextInputSpinner>(R.id.vCveCurrency).selectedItem?.toString())
            model.comm = ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vComm))
            model.redeliveryNotices = findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).selectedItem.toString()
            model.tradingLimits = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vTradingLimits))
            model.gracePeriod = ViewUtils.textViewToInteger(findViewById<TextInputEditText>(R.id.vGracePeriod))
            model.requisitionPeriod = ViewUtils.textViewToInteger(findViewById<TextInputEditText>(R.id.vRequisitionPeriod))
            // These two fields use the OrNull readers, unlike the other numeric fields above.
            model.cleaningOfHolds = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vCleaningOfHolds))
            model.servantsSupercargoMeals = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals))
            model.dryDocking = findViewById<SwitchCompat>(R.id.vDryDocking).isChecked
            // The selected contract is cast to a nullable TimeContract before ViewUtils.idOf takes
            // its id.
            model.contract = ViewUtils.idOf(findViewById<TextInputSpinner>(R.id.vContract).selectedItem as TimeContract?)
            // The reply-time label is turned into hours by TextFormatter.replyTimeHours.
            model.timeForReply = TextFormatter.replyTimeHours(findViewById<TextInputSpinner>(R.id.vTimeForReply).selectedItem as CharSequence)
            // The standard terms are copied into a new ArrayList before being packed with the
            // additional terms.
            model.terms = Terms(ArrayList(terms), additionalTerms)

            // The outcome comes back asynchronously: success through messageResult to
            // showResponse, failure through errorMessage to handleError.
            viewModel.sendTimeCharterRequest(model)
        } else {
            setSendEnabled(true)
        }
    }
}
