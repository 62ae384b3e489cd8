/*
 * Edits one deck-cargo filter held in a PreferencesWrapper that arrives through the fragment
 * arguments. onCreate reads the wrapper. onViewCreated wires the listeners, builds one
 * PortChipManager per chip group, and then either fills the form from the wrapper's value or, on
 * recreation, restores only the two chip lists from the saved Bundle. Port pickers deliver chips
 * through onActivityResult, and text and date listeners tick the matching section checkboxes as
 * the user edits. Confirm checks the name, rebuilds a DeckCargoFilter from the form and hands the
 * wrapper to the parent fragment, which must implement MultiFilterCallback.
 */
package com.bribevan.features.filters.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.common.AppLogger
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.util.FilterHelper
import app.util.FormValidator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.filters.PortChipManager
import com.bribevan.features.filters.PreferencesWrapper
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceActivity
import com.bribevan.listeners.TextChangeAdapter
import kotlinx.android.synthetic.main.fragment_main_deck_cargo_page_filter.*

class MainDeckCargoPageFilterFragment: BaseFragment(R.layout.fragment_main_deck_cargo_page_filter),
    PortChipManager.ChipInteractionListener {

    companion object {
        /**
         * Puts the wrapper under KEY_FILTER. onCreate reads it back with getSerializable under the
         * same key, so the two strings must stay identical.
         */
        fun newInstance(filter: PreferencesWrapper<DeckCargoFilter>): MainDeckCargoPageFilterFragment {
            return MainDeckCargoPageFilterFragment().apply {
                arguments = bundleOf(
                    "KEY_FILTER" to filter
                )
            }
        }
    }

    // Assigned in onCreate. resetFilter and saveFilter replace its value, and its id goes to the
    // parent's name-uniqueness check.
    private lateinit var filter: PreferencesWrapper<DeckCargoFilter>
    // Both managers are lateinit and created in onViewCreated, so reading chips before the view
    // exists throws UninitializedPropertyAccessException.
    private lateinit var loadingPortsAndRegionsViewsManager: PortChipManager
    private lateinit var dischargingPortsAndRegionsViewsManager: PortChipManager
    // Set to the parent fragment in onAttach and cleared in onDetach. Every use is a safe call, so
    // with no callback, select and save do nothing and any name counts as available.
    private var callback: MultiFilterCallback? = null

    // Runs before the chip managers are created in onViewCreated. That works because these
    // handlers only reach the managers later, when a click arrives.
    private fun setupListeners() {
        tvAddLoadingPorts.setOnClickListener { openLoadingPortsPicker() }
        tvAddDischargingPorts.setOnClickListener { openDischargingPortsPicker() }
        bConfirm.setOnClickListener { onConfirmClick() }
        bReset.setOnClickListener { onResetClick() }
        bSelect.setOnClickListener { onSelectClick() }

        etCargoName.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // The checkbox follows the text both ways: typing ticks it, and clearing the field
                // unticks it.
                cbCargoName.isChecked = !TextUtils.isEmpty(editable)
            }
        })

        // Picking a readiness date moves the cancelling minimum up to it. For example, with
        // readiness 1000 and cancelling 500, the minimum becomes 1000 and, since 1000 > 500,
        // cancelling is reset to 0L.
        tiCalendarReadiness.setOnDateChangeListener { date ->
            cbReadiness.isChecked = true
            tiCalendarCancelling.setMinDate(date)
            if (date > tiCalendarCancelling.getDateInMillis()){
                tiCalendarCancelling.setDate(0L)
            }
        }

        // Both date pickers share the readiness checkbox
        tiCalendarCancelling.setOnDateChangeListener { cbReadiness.isChecked = true }

        // One watcher instance serves both weight fields, so editing either field revalidates the
        // pair. The checkbox stays ticked while either field has text: for example, min empty and
        // max "5" gives true.
        val weightWatcher = object: TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                FormValidator.validateMaxAboveMinLength(requireContext(), vMinWeight, vMaxWeight)
                cbWeightMin.isChecked = !TextUtils.isEmpty(vMinWeight.text) || !TextUtils.isEmpty(vMaxWeight.text)
            }
        }
        val volumeWatcher = object: TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                FormValidator.validateMaxAboveMinLength(requireContext(), vMinVolume, vMaxVolume)
                cbVolumeMin.isChecked = !TextUtils.isEmpty(vMinVolume.text) || !TextUtils.isEmpty(vMaxVolume.text)
            }
        }
        vMinWeight.addTextChangedListener(weightWatcher)
        vMaxWeight.addTextChangedListener(weightWatcher)
        vMinVolume.addTextChangedListener(volumeWatcher)
        vMaxVolume.addTextChangedListener(volumeWatcher)
    }

    private fun openLoadingPortsPicker() {
        // The picker opens only when FilterHelper.canAddFilter accepts the current number of
        // loading chips.
        if (FilterHelper.canAddFilter(requireContext(), loadingPortsAndRegionsViewsManager.chips.size)) {
            // Request code 2: loading ports
            startActivityForResult(
                SelectPortOrRegionWithDistanceActivity.newIntent(requireActivity(), withAreas = true),
                2
            )
        }
    }

    private fun openDischargingPortsPicker() {
        if (FilterHelper.canAddFilter(requireContext(), dischargingPortsAndRegionsViewsManager.chips.size)) {
            // Request code 3: discharging ports
            startActivityForResult(
                SelectPortOrRegionWithDistanceActivity.newIntent(requireActivity(), withAreas = true),
                3
            )
        }
    }

    private fun onConfirmClick() {
        if (validateFilterName()) {
            saveFilter()
        }
    }

    private fun onResetClick() {
        resetFilter()
    }

    private fun onSelectClick() {
        callback?.onFilterSelected(filter)
    }

    private fun resetFilter() {
        // Only the typed filter name survives a reset. Every other field comes from a fresh
        // DeckCargoFilter and is then pushed back into the views.
        val deckCargoFilter = DeckCargoFilter(vFilterName.text.toString())
        filter.value = deckCargoFilter
        populateViews()
    }

    // Each checkbox is set after its text fields. The text watchers tick boxes whenever text is
    // non-empty, so setting the stored checkbox last keeps the saved state, even an unticked box
    // beside filled fields.
    private fun populateViews() {
        val deckCargoFilter = filter.value

        vFilterName.setText(deckCargoFilter.filterName)
        loadingPortsAndRegionsViewsManager.replacePorts(deckCargoFilter.loadingPorts)
        cbLoadingPorts.isChecked = deckCargoFilter.loadingPortsCheckbox
        dischargingPortsAndRegionsViewsManager.replacePorts(deckCargoFilter.unloadingPorts)
        cbDischargingPorts.isChecked = deckCargoFilter.unloadingPortsCheckbox

        tiCalendarReadiness.setDate(deckCargoFilter.readinessDate)
        tiCalendarCancelling.setDate(deckCargoFilter.cancellingDate)
        cbReadiness.isChecked = deckCargoFilter.readinessDateCheckbox

        etCargoName.setText(deckCargoFilter.cargoName)
        cbCargoName.isChecked = deckCargoFilter.cargoNameCheckbox

        vMinWeight.setText(deckCargoFilter.weightMin)
        vMaxWeight.setText(deckCargoFilter.weightMax)
        cbWeightMin.isChecked = deckCargoFilter.weightMinCheckbox

        vMaxVolume.setText(deckCargoFilter.volumeMax)
        vMinVolume.setText(deckCargoFilter.volumeMin)
        cbVolumeMin.isChecked = deckCargoFilter.volumeMinCheckbox
    }

    private fun validateFilterName(): Boolean {
        val errorMessageId = R.string.specify_filter_name

        // The uniqueness check runs only when validateRequired returns false. The other branch
        // returns false without asking the callback.
        return if (!FormValidator.validateRequired(vFilterName, getText(errorMessageId), true)) {
            // Passes the filter's id together with the trimmed name. With no callback attached,
            // the elvis falls back to true.
            val isFilterNameAvailable = callback?.isFilterNameAvailable(filter.id, ViewUtils.editTextTrimmed(vFilterName)) ?: true
            if (!isFilterNameAvailable) {
                FormValidator.showError(vFilterName, getText(R.string.filter_name_not_unique))
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * Builds a filter from the form, stores it in the wrapper and passes the wrapper to the callback.
     */
    private fun saveFilter() {
        // Builds a new filter object from the form rather than editing the previous value, so
        // fields not copied below keep DeckCargoFilter's defaults.
        val deckCargoFilter = DeckCargoFilter(vFilterName.text.toString())
        filter.value = deckCargoFilter

        deckCargoFilter.loadingPortsCheckbox = cbLoadingPorts.isChecked
        // Chips are taken straight from the managers. Ports and checkboxes are saved
        // independently, so a section can hold ports while its checkbox is off.
        deckCargoFilter.loadingPorts = loadingPortsAndRegionsViewsManager.chips

        deckCargoFilter.unloadingPortsCheckbox = cbDischargingPorts.isChecked
        deckCargoFilter.unloadingPorts = dischargingPortsAndRegionsViewsManager.chips

        deckCargoFilter.readinessDateCheckbox = cbReadiness.isChecked
        deckCargoFilter.readinessDate = tiCalendarReadiness.getOnlyFilledDate()
        deckCargoFilter.cancellingDate = tiCalendarCancelling.getOnlyFilledDate()

        deckCargoFilter.cargoNameCheckbox = cbCargoName.isChecked
        deckCargoFilter.cargoName = ViewUtils.editTextTrimmed(etCargoName)

        deckCargoFilter.weightMinCheckbox = cbWeightMin.isChecked
        deckCargoFilter.weightMin = ViewUtils.editTextTrimmed(vMinWeight)
        deckCargoFilter.weightMax = ViewUtils.editTextTrimmed(vMaxWeight)

        deckCargoFilter.volumeMinCheckbox = cbVolumeMin.isChecked
        deckCargoFilter.volumeMin = ViewUtils.editTextTrimmed(vMinVolume)
        deckCargoFilter.volumeMax = ViewUtils.editTextTrimmed(vMaxVolume)

        // Reached only after validateFilterName succeeds, because onConfirmClick is the only
        // caller.
        callback?.onFilterSaved(filter)
    }

    override fun onPortClicked(port: PortOrRegion) {
        UiHelper.openPort(requireActivity(), port)
    }

    // Called by either chip manager. Emptying a group unticks its checkbox, but adding chips here
    // never ticks it; only onActivityResult does that.
    override fun onChanged() {
        if (loadingPortsAndRegionsViewsManager.chips.isEmpty()) {
            cbLoadingPorts.isChecked = false
        }
        if (dischargingPortsAndRegionsViewsManager.chips.isEmpty()) {
            cbDischargingPorts.isChecked = false
        }
    }

    // Non-OK results and unknown request codes go to super. For codes 2 and 3, a null from
    // getResult makes the !! throw NullPointerException.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    val selectedPort = SelectPortOrRegionWithDistanceActivity.getResult(data)!!
                    loadingPortsAndRegionsViewsManager.addPort(selectedPort)
                    cbLoadingPorts.isChecked = true
                }
                3 -> {
                    val selectedPort = SelectPortOrRegionWithDistanceActivity.getResult(data)!!
                    dischargingPortsAndRegionsViewsManager.addPort(selectedPort)
                    cbDischargingPorts.isChecked = true
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching under a parent that does not implement MultiFilterCallback throws at once
        // instead of failing later on a null callback.
        if (parentFragment is MultiFilterCallback) {
            callback = parentFragment as MultiFilterCallback
        } else {
            throw RuntimeException("$parentFragment" + " must implement MultiFilterCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Unchecked cast: the generic type is not verified at runtime, so a wrapper of a different
        // filter type would only fail where its value is used.
        filter = requireArguments().getSerializable(
            "KEY_FILTER"
        ) as PreferencesWrapper<DeckCargoFilter>
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onViewCreated. Only the chip lists are saved
        // here.
        outState.putParcelableArrayList("loadingPortsAndRegionsAdapter", loadingPortsAndRegionsViewsManager.chips)
        outState.putParcelableArrayList("dischargingPortsAndRegionsAdapter", dischargingPortsAndRegionsViewsManager.chips)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        loadingPortsAndRegionsViewsManager = PortChipManager(vChipGroupOfLoading, this)
        dischargingPortsAndRegionsViewsManager = PortChipManager(vChipGroupOfDischarging, this)
        // Both pickers start with the current time as their earliest date. onViewStateRestored
        // later raises the cancelling minimum to a restored readiness date.
        tiCalendarReadiness.setMinDate(System.currentTimeMillis())
        tiCalendarCancelling.setMinDate(System.currentTimeMillis())

        // A fresh view fills everything from the wrapper. A recreated view restores only the two
        // chip lists from the Bundle and does not call populateViews.
        if (savedInstanceState == null) {
            populateViews()
        } else {
            loadingPortsAndRegionsViewsManager.replacePorts(savedInstanceState.getParcelableArrayList<PortOrRegion>("loadingPortsAndRegionsAdapter"))
            dischargingPortsAndRegionsViewsManager.replacePorts(savedInstanceState.getParcelableArrayList<PortOrRegion>("dischargingPortsAndRegionsAdapter"))
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A readiness date of 0 or less leaves the cancelling minimum at the time set in
        // onViewCreated.
        if (tiCalendarReadiness.getDateInMillis() > 0) {
            tiCalendarCancelling.setMinDate(tiCalendarReadiness.getDateInMillis())
        }
    }

    // Runs only when the menu becomes visible, and casts the parent to CargoFilterController, so
    // any other parent throws ClassCastException. bSelect is reached through a safe call because
    // the synthetic view is null while no view exists.
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val hasSingleFilter = (parentFragment as CargoFilterController).hasSingleFilter()
            if (hasSingleFilter) {
                bSelect?.hide()
            } else {
                bSelect?.show()
            }
        }
    }

    // Implemented by the parent fragment; onAttach checks this. Selection and saving both hand
    // over the wrapper itself, and the name check receives the wrapper's id and the trimmed name.
    interface MultiFilterCallback {
        fun onFilterSelected(filter: PreferencesWrapper<DeckCargoFilter>)
        fun onFilterSaved(filter: PreferencesWrapper<DeckCargoFilter>)
        fun isFilterNameAvailable(id: String?, name: String): Boolean
    }
}
