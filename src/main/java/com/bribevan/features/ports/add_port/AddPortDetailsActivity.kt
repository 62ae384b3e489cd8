/*
 * Collects a new port's name, optional code, country and map coordinates, checks them, and sends
 * them through AddPortViewModel. Country and coordinates come back from two picker screens through
 * onActivityResult and are kept in fields that are saved to and restored from the instance-state
 * bundle. The add menu item runs validateInput and then submitPort. The view model's LiveData then
 * drive the progress indicator, a retry snackbar on failure, and, on success, finishing with the
 * created port as the result. Callers build the launch intent with createIntent and read the
 * result with parseResult.
 */
package com.bribevan.features.ports.add_port

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.bribevan.R
import com.bribevan.data.db.entities.Country2
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.features.maps.MapCache
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.listeners.TextChangeAdapter
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.UiHelper
import app.contracts.Refreshable
import app.util.FormValidator
import app.util.ViewUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_port_details.*

class AddPortDetailsActivity : ServiceBoundActivity(R.layout.activity_add_port_details), Refreshable {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // The factory lambda is read lazily on first access to viewModel, which happens in onCreate
    // after injection has set viewModelFactory.
    private val viewModel: AddPortViewModel by viewModels { viewModelFactory }
    // Set only from a picker result or the saved bundle. submitPort relies on both of these fields
    // being non-null once validateInput has passed.
    private var selectedCountry: Country2? = null
    private var coordinates: LatLng? = null

    // Every check runs instead of returning at the first failure, so all field errors show at
    // once.
    private fun validateInput(): Boolean {
        var valid = true
        if (FormValidator.hasRequiredError(
                vNameLayout,
                vName
            )
        ) valid = false
        // This checks the vCountry text, not selectedCountry. The text is filled from
        // selectedCountry in onActivityResult.
        if (FormValidator.hasRequiredError(
                vCountryLayout,
                vCountry
            )
        ) valid = false
        if (!validateCode()) valid = false
        // Coordinates have no field with an error slot, so a missing value is shown by redrawing
        // the label in the weak colour instead.
        if (coordinates == null) {
            updateCoordinatesText(weak = true)
            UiHelper.hideKeyboard(this, vCoordinates)
            valid = false
        }
        return valid
    }

    // An empty code or one of exactly five characters after trimming passes. For example, "AB12"
    // has four characters and gets the "5 characters" error. The text watcher passes false while
    // the user types, and validateInput uses the default true.
    private fun validateCode(required: Boolean = true): Boolean {
        val code = ViewUtils.editTextTrimmed(vCode)
        return if (code.isEmpty() || code.length == 5) {
            FormValidator.clearError(vCodeLayout)
            true
        } else {
            FormValidator.showLayoutError(
                vCodeLayout,
                vCode,
                "5 characters",
                required
            )
            false
        }
    }

    // The non-null assertions depend on validateInput having succeeded just before this call in
    // onOptionsItemSelected.
    private fun submitPort() {
        val request = AddPortRequest(
            ViewUtils.editTextTrimmed(vName),
            ViewUtils.editTextTrimmed(vCode),
            selectedCountry!!.id,
            MapCache.toCoordArray(coordinates!!)
        )
        viewModel.createPort(request)
    }

    private fun observeCreateResult() {
        viewModel.portLiveData.observe(this, ::onPortCreated)
    }

    // The response is returned under KEY_RESULT, which parseResult reads on the caller's side.
    private fun onPortCreated(response: PortDetailsResponse?) {
        Toast.makeText(this, "Port successfully created!", Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK, Intent().putExtra(KEY_RESULT, response))
        finish()
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, ::onErrorChanged)
    }

    // The snackbar appears only when handleApiError returns true. Its action resends the stored
    // last request through the view model.
    private fun onErrorChanged(throwable: Throwable?) {
        if (throwable != null && ErrorHandler.handleApiError(this, throwable)) {
            ViewUtils.showErrorSnackbarWithAction(vProgressGroup, throwable) { viewModel.retryLastRequest() }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, ::onProgressChanged)
    }

    private fun onProgressChanged(showProgress: Boolean?) {
        ViewUtils.setProgressVisible(this, showProgress!!)
    }

    // Refreshable callbacks show or hide the same progress group that the view model's progress
    // state drives.
    override fun onRefreshed() {
        vProgressGroup.visibility = View.VISIBLE
    }

    override fun reset() {
        vProgressGroup.visibility = View.GONE
    }

    // Builds a bold label, three spaces, then either a coloured hint or "latitude / longitude".
    // Each value is passed through MapCache.round6. When weak is true, the hint uses the
    // canceled_contract_icon colour, and otherwise main_deck_green.
    private fun updateCoordinatesText(weak: Boolean = false) {
        val ssb = SpannableStringBuilder()

        // Bold label
        ssb.append(getString(R.string.port_lat_lon_), StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Normal spacing
        ssb.append("   ")

        if (coordinates == null) {
            // Colored hint to set the marker
            val color = ContextCompat.getColor(
                this,
                if (weak) R.color.canceled_contract_icon
                else R.color.main_deck_green
            )

            ssb.append(getString(R.string.set_marker_on_map), ForegroundColorSpan(color), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            // Append latitude
            ssb.append(MapCache.round6(coordinates!!.latitude).toString())

            ssb.append(" / ")

            // Append longitude
            ssb.append(MapCache.round6(coordinates!!.longitude).toString())
        }

        vCoordinates.text = ssb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection must happen before super.onCreate so viewModelFactory is set before anything
        // reads viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply { setDisplayHomeAsUpEnabled(true) }

        // Restored state takes priority. The name from the intent is pre-filled only on first
        // creation, so recreation does not reset it to the launch value.
        if (savedInstanceState != null) {
            selectedCountry = savedInstanceState.getParcelable(KEY_COUNTRY)
            coordinates = savedInstanceState.getParcelable(KEY_COORDINATES)
        } else {
            intent.getStringExtra(KEY_PORT_NAME)?.let {
                vName.setText(it)
                ViewUtils.moveCursorToEnd(vName)
            }
        }

        setupListeners()
        // Runs after the fields are restored, so the label matches any restored coordinates.
        updateCoordinatesText()
        observeProgress()
        observeErrors()
        observeCreateResult()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_COUNTRY, selectedCountry)
        outState.putParcelable(KEY_COORDINATES, coordinates)
    }

    // Both watchers revalidate on every edit, so an error clears as soon as the input becomes
    // acceptable.
    private fun setupListeners() {
        vName.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                FormValidator.validateRequiredLayout(
                    vNameLayout,
                    vName,
                    false
                )
            }
        })

        vCode.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                validateCode(false)
            }
        })

        vCountry.setOnClickListener { v -> openCountryPicker(v) }

        vCoordinates.setOnClickListener { openCoordinatesPicker(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_add_port_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu taps are ignored while the activity is finishing, for example a second tap on add
        // after a successful create has called finish.
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                R.id.add -> {
                    if (validateInput()) {
                        submitPort()
                    }
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openCountryPicker(view: View) {
        // Clear focus from another edit text
        window.currentFocus?.clearFocus()
        // Clearing focus first keeps a focused text field from holding focus while the picker is
        // open.
        startActivityForResult(
            Intent(this, SelectCountryActivity::class.java),
            RC_SELECT_COUNTRY
        )
    }

    private fun openCoordinatesPicker(view: View) {
        // Clear focus from another edit text
        window.currentFocus?.clearFocus()
        // The current coordinates are passed in so the map picker can start from the existing
        // selection.
        startActivityForResult(
            AddPortCoordinatesActivity.createIntent(
                this,
                coordinates
            ), RC_SELECT_COORDINATES
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker leaves the earlier selection and label unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RC_SELECT_COUNTRY -> {
                    selectedCountry = SelectCountryActivity.parseResult(data)
                    vCountry.setText(selectedCountry?.name)
                    FormValidator.clearError(vCountryLayout)
                }
                RC_SELECT_COORDINATES -> {
                    coordinates = AddPortCoordinatesActivity.parseCoordinates(data)
                    updateCoordinatesText()
                }
            }
        }
    }

    // The keys are shared by the launch intent, the result intent and the saved state. The two
    // request codes tell the pickers' results apart.
    companion object {
        private const val KEY_PORT_NAME = "KEY_PORT_NAME"
        private const val KEY_RESULT = "KEY_RESULT"
        private const val KEY_COUNTRY = "KEY_COUNTRY"
        private const val KEY_COORDINATES = "KEY_COORDINATES"

        private const val RC_SELECT_COUNTRY = 1
        private const val RC_SELECT_COORDINATES = 2

        /**
         * A null portName leaves the name field empty, because getStringExtra then returns null in
         * onCreate.
         */
        fun createIntent(context: Context, portName: String?): Intent {
            return Intent(context, AddPortDetailsActivity::class.java).apply {
                putExtra(KEY_PORT_NAME, portName)
            }
        }

        fun parseResult(data: Intent?): PortDetailsResponse? {
            return data?.getParcelableExtra(KEY_RESULT)
        }
    }
}
