/*
 * Edits one port entry of a voyage offer: the port chosen from an autocomplete field, the
 * free-text details and, for a port of loading only, the readiness and cancelling dates. A caller
 * starts it through createIntent with an origin model and a changed copy. The listeners write each
 * edit straight into changedModel. Each field is coloured by comparing its value in the two
 * models. The selected port lives in viewModel.portLiveData, and observing it refreshes the text
 * field. When Done passes validation, the port is copied into changedModel and returned with
 * RESULT_OK, and the caller reads it back through getChangedFromIntent.
 */
package com.bribevan.features.voyage_offer.request.edit_port

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider

import app.list.adapters.PortAutoCompleteAdapter
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.UiHelper
import app.cargo.freight.Port
import app.util.FormValidator
import app.util.TermsDiffFormatter
import app.util.ViewUtils
import app.util.onPortItemClicked
import app.util.restorePortSelection
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputAsyncAutoCompleteTextView
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.features.ports.add_port.AddPortDetailsActivity
import com.bribevan.listeners.TextChangeAdapter

import dagger.android.AndroidInjection

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

class EditVoyageOfferPortActivity : ServiceBoundActivity(R.layout.activity_edit_port) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var autoCompletePortAdapter: PortAutoCompleteAdapter

    private val viewModel: PortSearchViewModel by viewModels { viewModelFactory }

    /**
     * Baseline used only for the change colouring; nothing here writes to it.
     */
    private lateinit var originModel: OneMultiPortResponse
    /**
     * Working copy that the listeners and saveChanges update and that is sent back as the result.
     */
    private lateinit var changedModel: OneMultiPortResponse
    /**
     * Decides whether the date fields are shown, listened to and validated.
     */
    private var isPortOfLoading = false

    companion object IntentFactory {

        private const val KEY_ORIGIN = "KEY_ORIGIN"
        private const val KEY_CHANGED = "KEY_CHANGED"
        private const val KEY_IS_POL = "KEY_IS_POL"

        fun createIntent(context: Context, origin: OneMultiPortResponse, changed: OneMultiPortResponse, isPol: Boolean): Intent {
            val starter = Intent(context, EditVoyageOfferPortActivity::class.java)
                    .apply {
                        putExtra(KEY_ORIGIN, origin)
                        putExtra(KEY_CHANGED, changed)
                        putExtra(KEY_IS_POL, isPol)
                    }
            return starter
        }

        /**
         * Reads the edited model from the result intent; the !! throws if the extra is absent.
         */
        fun getChangedFromIntent(intent: Intent): OneMultiPortResponse {
            val changed: OneMultiPortResponse = intent.getParcelableExtra(KEY_CHANGED)!!
            return changed
        }
    }

    /**
     * Each refresh method recolours one field from the origin and changed values, so it has to be
     * called after every write to changedModel.
     */
    private fun refreshReadinessDate() {
        val v_readiness = findViewById<TextInputCalendarView>(R.id.vReadinessDate)
        TermsDiffFormatter.bindChangeColor(v_readiness, originModel.readinessDate, changedModel.readinessDate)
    }

    private fun refreshCancellingDate() {
        val v_cancelling = findViewById<TextInputCalendarView>(R.id.vCancellingDate)
        TermsDiffFormatter.bindChangeColor(v_cancelling, originModel.cancellingDate, changedModel.cancellingDate)
    }

    private fun refreshDetails() {
        val v_details = findViewById<TextInputEditText>(R.id.vDetails)
        TermsDiffFormatter.bindChangeColor(v_details, originModel.details, changedModel.details)
    }

    private fun onPortItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val atv = findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort)

        // The 1 passed here is the same number that onActivityResult checks for results from
        // AddPortDetailsActivity.
        onPortItemClicked(this, atv, autoCompletePortAdapter, viewModel.portLiveData, position, 1)
    }

    private fun onPortFocusChanged(v: View, hasFocus: Boolean) {
        val atv = findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort)
        val selectedPort = viewModel.portLiveData
        // Called on every focus change, gaining or losing, with the current selection so the
        // helper can restore the field text.
        restorePortSelection(this, atv, autoCompletePortAdapter, selectedPort, hasFocus)
    }

    private fun onPortChanged(model: Port?) {
        val v_port = findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort)
        val v_port_error = findViewById<TextInputLayout>(R.id.vPortLayout)

        displayPort(v_port, v_port_error, model)
    }

    private fun showError(throwable: Throwable?) {
        // A null error is ignored; a toast is shown only when ApiClient.handleApiError returns
        // true.
        if (throwable == null) return
        if (ApiClient.handleApiError(this, throwable)) {
            Toast.makeText(this, ApiClient.getErrorMessage(throwable), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes first because the lazy viewModels delegate reads viewModelFactory on
        // first access.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {

            setDisplayHomeAsUpEnabled(true)
        }

        // Each query typed into the port field is forwarded to viewModel.searchPorts.
        autoCompletePortAdapter = PortAutoCompleteAdapter(this, true) { searchQuery -> viewModel.searchPorts(searchQuery) }

        // The casts throw if the caller did not supply both models, so the activity must be
        // started through createIntent.
        originModel = intent.getParcelableExtra<Parcelable>(KEY_ORIGIN) as OneMultiPortResponse
        changedModel = intent.getParcelableExtra<Parcelable>(KEY_CHANGED) as OneMultiPortResponse
        isPortOfLoading = intent.getBooleanExtra(KEY_IS_POL, false)

        // preselect the port only on first creation, not when the activity is recreated
        if (savedInstanceState == null) {
            // On recreation the ViewModel keeps its earlier selection, so overwriting it here
            // would discard a port the user had already picked.
            if (changedModel.port != null) {
                viewModel.portLiveData.value = Port.fromPort(changedModel.port!!)
            }
        }

        // Fields are filled before listeners are attached, so the initial setText on the details
        // field does not run afterTextChanged.
        populateFields()
        setupListeners()
        setupPortInput()
        observeErrors()
    }

    override fun onDestroy() {
        super.onDestroy()

        AppLogger.logDebug(toString())
    }

    private fun setupPortInput() {
        findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort).setAdapter(autoCompletePortAdapter)
        findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort).setOnItemClickListener { parent, view, position, id -> onPortItemSelected(parent, view, position, id) }
        findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPort).setOnFocusChangeListener { v, hasFocus -> onPortFocusChanged(v, hasFocus) }
        // The observer also fires for the preselected port, which puts the starting value into the
        // field.
        viewModel.portLiveData.observe(this) { model -> onPortChanged(model) }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { throwable ->
            showError(throwable)
        }
    }

    private fun populateFields() {
        //region Reference Date
        if (isPortOfLoading) {
            findViewById<TextInputLayout>(R.id.vPortLayout).hint = getString(R.string.port_of_loading)

            // Readiness may not be before now. Cancelling may not be before readiness, or before
            // now when readiness is unset; with readiness on the 5th, cancelling can start from
            // the 5th.
            val c = Calendar.getInstance()
            findViewById<TextInputCalendarView>(R.id.vReadinessDate).setMinDate(c.timeInMillis)
            findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(
                    if (changedModel.readinessDate == null) c.timeInMillis else changedModel.readinessDate!!.time)

            findViewById<TextInputCalendarView>(R.id.vReadinessDate).setDate(changedModel.readinessDate)
            refreshReadinessDate()
            findViewById<TextInputCalendarView>(R.id.vCancellingDate).setDate(changedModel.cancellingDate)
            refreshCancellingDate()
        } else {
            findViewById<TextInputLayout>(R.id.vPortLayout).hint = getString(R.string.port_of_discharging)
            // For a discharge port the whole dates block is hidden, and no date listeners or date
            // checks are set up.
            findViewById<LinearLayout>(R.id.vDatesContainer).visibility = View.GONE
        }
        //endregion

        //region Details
        findViewById<TextInputEditText>(R.id.vDetails).setText(changedModel.details)
        refreshDetails()
        //endregion
    }

    private fun setupListeners() {
        //-- dates
        if (isPortOfLoading) {
            // Raising readiness also raises the cancelling minimum. If readiness moves past the
            // current cancelling date (for example readiness 12th, cancelling 10th), cancelling is
            // cleared both in the view and in changedModel.
            findViewById<TextInputCalendarView>(R.id.vReadinessDate).setOnDateChangeListener { dateMillis ->
                changedModel.readinessDate = Date(dateMillis)
                findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(dateMillis)

                refreshReadinessDate()

                if (dateMillis > findViewById<TextInputCalendarView>(R.id.vCancellingDate).getDateInMillis()) {
                    findViewById<TextInputCalendarView>(R.id.vCancellingDate).setDate(null)
                    changedModel.cancellingDate = null
                    refreshCancellingDate()
                }
            }

            findViewById<TextInputCalendarView>(R.id.vCancellingDate).setOnDateChangeListener { dateMillis ->
                changedModel.cancellingDate = Date(dateMillis)
                refreshCancellingDate()
            }
        }

        //-- details
        findViewById<TextInputEditText>(R.id.vDetails).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // Every edit to the text updates changedModel immediately, not only on save.
                changedModel.details = editable.toString()
                refreshDetails()
            }
        })
    }

    private fun saveChanges() {
        // hasChanges returns true when validation finds no errors; after a failed check the
        // activity stays open and nothing is returned.
        if (!hasChanges()) {
            return
        }

        // The port is written into changedModel only here, as a SimplePortReference built from the
        // current selection.
        val port = viewModel.portLiveData.value!!
        changedModel.port = SimplePortReference(port.id, port.name, port.isAreaParent)

        // The result uses KEY_CHANGED, the same key that getChangedFromIntent reads.
        val returnIntent = Intent().apply { putExtra(KEY_CHANGED, changedModel) }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun hasChanges(): Boolean {
        // Each check is evaluated before the earlier result is OR-ed in, so every field gets its
        // error shown even after an earlier one fails.
        var foundError = FormValidator.hasSelectionError(findViewById(R.id.vPortLayout), findViewById(R.id.vPort), viewModel.portLiveData)

        if (isPortOfLoading) {
            foundError = FormValidator.hasRequiredError(findViewById(R.id.vReadinessDateLayout), findViewById(R.id.vReadinessDate)) || foundError
            foundError = FormValidator.hasRequiredError(findViewById(R.id.vCancellingDateLayout), findViewById(R.id.vCancellingDate)) || foundError
        }

        return !foundError
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_edit_port, menu)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // Request code 1 delivers a port from AddPortDetailsActivity. Setting it on portLiveData
        // updates the field through the observer; the !! throws if the result data cannot be
        // parsed.
        if (requestCode == 1) {
            val resultDetails = AddPortDetailsActivity.parseResult(data)!!
            viewModel.portLiveData.value = Port.fromDetails(resultDetails)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, menu actions go straight to the default handling, so a second tap on
        // Done does not save again.
        if (isFinishing)  return super.onOptionsItemSelected(item)
        val id = item.itemId
        if (android.R.id.home == id) {
            onBackPressed()
            return true
        } else if (id == R.id.done) {
            saveChanges()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun displayPort(v_port: AutoCompleteTextView, v_port_error: TextInputLayout, model: Port?) {
        if (model == null) {
            // The false argument to setText keeps the autocomplete from filtering and opening its
            // dropdown.
            v_port.setText(null, false)
        } else {
            val originModelPort = originModel.port

            // The text shows how the new port name differs from the origin port's name; the origin
            // name is null when the origin had no port.
            v_port.setText(TermsDiffFormatter.buildChangeText(this, originModelPort?.name, model.name), false)
            ViewUtils.moveCursorToEnd(v_port)
            UiHelper.hideKeyboard(this, v_port)
            FormValidator.clearError(v_port_error)
        }
    }
}
