/*
 * Shows one vessel filter as an editable form and hands the result back to the parent fragment.
 * The PreferencesWrapper that newInstance puts into the arguments is read in onCreate. On first
 * creation bindFilter pours it into the views. Once validateName accepts the name, saveFilter
 * rebuilds a fresh DeckVesselFilter from the views and gives the same wrapper to the parent's
 * MultiFilterCallback. Open ports, the two single-port fields and the country come back from
 * picker activities through onActivityResult under request codes 1 to 4, and are kept in the chip
 * managers and in the currentPosition, portDestination and selectedCountry fields. Listeners tick
 * each section's checkbox as soon as the user edits it, while the chip callbacks only ever untick
 * one.
 */
package com.bribevan.features.filters.vessel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.ModelMapper
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.cargo.freight.Port
import app.util.FilterHelper
import app.util.FormValidator
import app.util.ViewUtils
import com.google.android.material.chip.ChipGroup
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.db.entities.Country2
import com.bribevan.data.network.models.Flag
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.filters.FlagChipManager
import com.bribevan.features.filters.PortChipManager
import com.bribevan.features.filters.PreferencesWrapper
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivity
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.listeners.TextChangeAdapter

/**
 * Implements both chip listener interfaces so the two chip managers built in onViewCreated report
 * chip taps and removals back to this fragment.
 */
class MainDeckVesselPageFilterFragment : BaseFragment(R.layout.fragment_main_deck_vessel_page_filter),
    PortChipManager.ChipInteractionListener, FlagChipManager.FlagChipInteractions {

    /**
     * Read from the arguments in onCreate. Its value is replaced by saveFilterName and saveFilter,
     * and the wrapper itself, not only its value, goes to the parent in onFilterSaved and
     * onFilterSelected.
     */
    private lateinit var filter: PreferencesWrapper<DeckVesselFilter>
    /**
     * Built from string-array resources in onCreate and attached to the spinners in onViewCreated.
     * bindFilter falls back to item 0 of each when the stored type is empty.
     */
    private lateinit var shipByPurposeAdapter: ArrayAdapter<CharSequence>
    private lateinit var shipByConstructionAdapter: ArrayAdapter<CharSequence>
    /**
     * Created in onViewCreated, after setupListeners has run. Because they are lateinit, any read
     * before onViewCreated throws.
     */
    private lateinit var flagsViewsManager: FlagChipManager
    private lateinit var portsAndRegionsViewsManager: PortChipManager
    /**
     * The parent fragment, set in onAttach and cleared in onDetach, so the ?. calls made on it do
     * nothing once the fragment is detached.
     */
    private var multiFilterCallback: MultiFilterCallback? = null

    /**
     * Holds one port for each of these two fields. bindFilter keeps only the first entry of each
     * stored list, and saveFilter rebuilds a one-element list from it.
     */
    private var currentPosition: Port? = null
    private var portDestination: Port? = null
    /**
     * Country returned by the picker with request code 4, staged here until addFlagFromCountry
     * turns it into a flag chip.
     */
    private var selectedCountry: Country2? = null


    /**
     * Ties each input to its section checkbox, so editing a section enables it. It runs before the
     * chip managers exist, which works because the listeners only read the managers when they
     * fire.
     */
    private fun setupListeners() {
        requireView().findViewById<TextView>(ViewIds.distancePortPicker).setOnClickListener { openDistancePortPicker(it) }
        requireView().findViewById<Button>(ViewIds.applyButton).setOnClickListener { onApplyClicked(it) }
        requireView().findViewById<Button>(ViewIds.saveNameButton).setOnClickListener { onSaveNameClicked(it) }
        requireView().findViewById<Button>(ViewIds.saveFilterButton).setOnClickListener { onFilterSelectedClicked(it) }
        run {


            // Picking a start date ticks the date section and raises openUntil's minimum to that
            // date. An end date that is already earlier is cleared. Example: if 2000 ms is picked
            // while openUntil holds 1500, openUntil is set to 0, the value onViewStateRestored
            // treats as no date.
            requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).setOnDateChangeListener {dateInMillis ->
                requireView().findViewById<CheckBox>(ViewIds.openFromCheckbox).isChecked = true

                requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setMinDate(dateInMillis)
                if (dateInMillis > requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).getDateInMillis()) {
                    requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setDate(0)
                }
            }
            // openFromCheckbox covers both dates, so changing only the end date ticks it too.
            requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setOnDateChangeListener {
                requireView().findViewById<CheckBox>(ViewIds.openFromCheckbox).isChecked = true
            }
        }
        // Position 0 counts as no choice, so the checkbox is ticked only for positions 1 and up.
        // For the same reason bindFilter selects item 0 when the stored type is empty.
        requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose).itemSelectedListener = {
            requireView().findViewById<CheckBox>(ViewIds.typeByPurposeCheckbox).isChecked =
                requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose)!!.selectedItemPosition > 0
        }
        requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction).itemSelectedListener = {
            requireView().findViewById<CheckBox>(ViewIds.typeByConstructionCheckbox).isChecked =
                requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction)!!.selectedItemPosition > 0
        }
        run {
            // Min and max DWT share minDwtCheckbox, which stays ticked while either field has
            // text. Each watcher first normalises its own field's decimal separator. It then runs
            // validateMaxAboveMin on both fields, so editing either side rechecks the pair.
            val editMinDWT = object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.minDwt), editable)
                    FormValidator.validateMaxAboveMin(requireContext(), requireView().findViewById(ViewIds.minDwt), requireView().findViewById(ViewIds.maxDwt))
                    requireView().findViewById<CheckBox>(ViewIds.minDwtCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.minDwt)!!.text)
                        || !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxDwt)!!.text)
                }
            }
            val editMaxDWT = object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxDwt), editable)
                    FormValidator.validateMaxAboveMin(requireContext(), requireView().findViewById(ViewIds.minDwt), requireView().findViewById(ViewIds.maxDwt))
                    requireView().findViewById<CheckBox>(ViewIds.minDwtCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.minDwt)!!.text)
                        || !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxDwt)!!.text)
                }
            }
            // Vessel age uses the same pattern as the DWT pair and shares minAgeCheckbox.
            val editMinAge = object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.minAge), editable)
                    FormValidator.validateMaxAboveMin(requireContext(), requireView().findViewById(ViewIds.minAge), requireView().findViewById(ViewIds.maxAge))
                    requireView().findViewById<CheckBox>(ViewIds.minAgeCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.minAge)!!.text)
                        || !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxAge)!!.text)
                }
            }
            val editMaxAge = object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxAge), editable)
                    FormValidator.validateMaxAboveMin(requireContext(), requireView().findViewById(ViewIds.minAge), requireView().findViewById(ViewIds.maxAge))
                    requireView().findViewById<CheckBox>(ViewIds.minAgeCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.minAge)!!.text)
                        || !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxAge)!!.text)
                }
            }
            requireView().findViewById<TextInputEditText>(ViewIds.minDwt).addTextChangedListener(editMinDWT)
            requireView().findViewById<TextInputEditText>(ViewIds.maxDwt).addTextChangedListener(editMaxDWT)
            requireView().findViewById<TextInputEditText>(ViewIds.minAge).addTextChangedListener(editMinAge)
            requireView().findViewById<TextInputEditText>(ViewIds.maxAge).addTextChangedListener(editMaxAge)
        }

        // Each single-value field ticks its own checkbox while it has text and unticks it when it
        // is cleared.
        requireView().findViewById<TextInputEditText>(ViewIds.maxLoa).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxLoa), editable)
                requireView().findViewById<CheckBox>(ViewIds.maxLoaCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxLoa)!!.text)
            }
        })
        requireView().findViewById<TextInputEditText>(ViewIds.maxBeam).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxBeam), editable)
                requireView().findViewById<CheckBox>(ViewIds.maxBeamCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxBeam)!!.text)
            }
        })
        requireView().findViewById<TextInputEditText>(ViewIds.maxDraft).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxDraft), editable)
                requireView().findViewById<CheckBox>(ViewIds.maxDraftCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxDraft)!!.text)
            }
        })
        requireView().findViewById<TextInputEditText>(ViewIds.minSpeed).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.minSpeed), editable)
                requireView().findViewById<CheckBox>(ViewIds.minSpeedCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.minSpeed)!!.text)
            }
        })
        // Besides the shared pattern, this field is checked against an upper bound of 30.0 through
        // FormValidator.validateMax.
        requireView().findViewById<TextInputEditText>(ViewIds.maxPositionAge).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                ViewUtils.fixDecimalSeparator(requireView().findViewById(ViewIds.maxPositionAge), editable)
                FormValidator.validateMax(requireContext(), requireView().findViewById(ViewIds.maxPositionAge), 30.0)
                requireView().findViewById<CheckBox>(ViewIds.maxPositionAgeCheckbox).isChecked = !TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(ViewIds.maxPositionAge)!!.text)
            }
        })

        // These fields open pickers on tap instead of taking typed input. The results arrive in
        // onActivityResult under request codes 2, 3 and 4.
        requireView().findViewById<TextInputEditText>(ViewIds.currentPosition).setOnClickListener { onCurrentPositionClicked(it) }
        requireView().findViewById<TextInputEditText>(ViewIds.portDestination).setOnClickListener { openDestinationPicker(it) }
        requireView().findViewById<TextInputEditText>(ViewIds.country).setOnClickListener { openCountryPicker(it) }
        requireView().findViewById<ImageView>(ViewIds.flagAddButton).setOnClickListener { addFlagFromCountry(it) }
    }

    /**
     * Opens the picker for a port or region with distance under request code 1, but only when
     * FilterHelper.canAddFilter accepts the current number of open-port chips.
     */
    private fun openDistancePortPicker(view: View) {
        if (FilterHelper.canAddFilter(requireContext(), portsAndRegionsViewsManager.chips.size)) {
            startActivityForResult(SelectPortOrRegionWithDistanceAndDaysActivity.createIntent(requireActivity(), withAreas = true), 1)
        }
    }

    /**
     * Saves only when validateName accepts the name. Otherwise any error it set on the name field
     * stays visible and nothing is saved.
     */
    private fun onApplyClicked(view: View) {
        if (validateName()) {
            saveFilter()
        }
    }

    private fun onSaveNameClicked(view: View) {
        saveFilterName()
    }

    /**
     * Does not read the form first, so the parent gets whatever the wrapper held after the last
     * bind, save or name reset.
     */
    private fun onFilterSelectedClicked(view: View) {
        multiFilterCallback?.onFilterSelected(filter)
    }

    private fun onCurrentPositionClicked(view: View) {
        // The field's current text goes to the picker together with allowAreas = true. The chosen
        // Port comes back under request code 2.
        startActivityForResult(SelectPortOrRegionActivity.createIntent(requireActivity(), requireView().findViewById<TextInputEditText>(ViewIds.currentPosition)!!.text.toString(), allowAreas = true), 2)
    }

    private fun openDestinationPicker(view: View) {
        // Same picker as for the current position, started with the destination field's text. Its
        // result comes back under request code 3.
        startActivityForResult(SelectPortOrRegionActivity.createIntent(requireActivity(), requireView().findViewById<TextInputEditText>(ViewIds.portDestination)!!.text.toString(), allowAreas = true), 3)
    }

    private fun openCountryPicker(view: View) {
        // Request code 4. The country is handled in onActivityResult, and only becomes a flag when
        // the add button is tapped.
        startActivityForResult(Intent(requireActivity(), SelectCountryActivity::class.java), 4)
    }

    /**
     * Does nothing until a country has been picked. The flag carries the country and the state of
     * flagCheckbox. The text field is cleared but selectedCountry is kept, so another tap passes
     * the same country to addFlag again.
     */
    private fun addFlagFromCountry(view: View) {
        if (selectedCountry != null) {
            flagsViewsManager.addFlag(Flag(selectedCountry!!, requireView().findViewById<CheckBox>(ViewIds.flagCheckbox)!!.isChecked))
            requireView().findViewById<TextInputEditText>(ViewIds.country).setText("")
        }
    }

    /**
     * Replaces the whole filter with a new one that carries only the typed name, then rebinds.
     * Every other section shows whatever the one-argument DeckVesselFilter constructor sets, and
     * nothing is sent to the parent.
     */
    private fun saveFilterName() {
        val filterName = DeckVesselFilter(requireView().findViewById<EditText>(ViewIds.filterName)!!.text.toString())

        // Reset
        filter.value = filterName
        // Update view
        bindFilter()
    }

    /**
     * Updates UI with the given [filter].
     */
    private fun bindFilter() {
        // This local shadows the wrapper field, so from here on filter means the DeckVesselFilter
        // value.
        val filter = this.filter.value

        // Flag chips are cleared up front and refilled at the end only when filter.flags is
        // non-null, so a null list leaves no chips.
        flagsViewsManager.clearChips()
        requireView().findViewById<EditText>(ViewIds.filterName).setText(filter.filterName)
        requireView().findViewById<CheckBox>(ViewIds.flagsCheckbox).isChecked = filter.flagsCheckbox
        portsAndRegionsViewsManager.replacePorts(filter.openPorts)
        requireView().findViewById<CheckBox>(ViewIds.openPortCheckbox).isChecked = filter.openPortsCheckbox
        requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).setDate(filter.openFrom)
        requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setDate(filter.openUntil)
        requireView().findViewById<CheckBox>(ViewIds.openFromCheckbox).isChecked = filter.openFromCheckbox
        // An empty or null type selects the first adapter item. saveFilter stores the 'All' choice
        // as null, so a saved 'All' comes back here as item 0.
        if (TextUtils.isEmpty(filter.typeByPurpose)) {
            requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose)!!.selectItem(shipByPurposeAdapter.getItem(0))
        } else {
            requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose)!!.selectItem(filter.typeByPurpose)
        }
        requireView().findViewById<CheckBox>(ViewIds.typeByPurposeCheckbox).isChecked = filter.typeByPurposeCheckbox
        if (TextUtils.isEmpty(filter.typeByConstruction)) {
            requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction)!!.selectItem(shipByConstructionAdapter.getItem(0))
        } else {
            requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction)!!.selectItem(filter.typeByConstruction)
        }
        requireView().findViewById<CheckBox>(ViewIds.typeByConstructionCheckbox).isChecked = filter.typeByConstructionCheckbox
        // Each setText fires the text watchers from setupListeners, which tick or untick
        // checkboxes from the new text. The checkbox assignments below run afterwards and put back
        // the stored values.
        requireView().findViewById<TextInputEditText>(ViewIds.minDwt).setText(filter.minDWT)
        requireView().findViewById<TextInputEditText>(ViewIds.maxDwt).setText(filter.maxDWT)
        requireView().findViewById<TextInputEditText>(ViewIds.minAge).setText(filter.minAge)
        requireView().findViewById<TextInputEditText>(ViewIds.maxAge).setText(filter.maxAge)
        requireView().findViewById<TextInputEditText>(ViewIds.maxLoa).setText(filter.maxLoa)
        requireView().findViewById<TextInputEditText>(ViewIds.maxBeam).setText(filter.maxBeam)
        requireView().findViewById<TextInputEditText>(ViewIds.maxDraft).setText(filter.maxDraft)
        requireView().findViewById<TextInputEditText>(ViewIds.minSpeed).setText(filter.minSpeed)
        requireView().findViewById<TextInputEditText>(ViewIds.maxPositionAge).setText(filter.maxPositionAge)
        // The max fields have no checkbox of their own: minDWTCheckbox and minAgeCheckbox stand
        // for the whole DWT and age ranges.
        requireView().findViewById<CheckBox>(ViewIds.minDwtCheckbox).isChecked = filter.minDWTCheckbox
        requireView().findViewById<CheckBox>(ViewIds.minAgeCheckbox).isChecked = filter.minAgeCheckbox
        requireView().findViewById<CheckBox>(ViewIds.maxLoaCheckbox).isChecked = filter.maxLoaCheckbox
        requireView().findViewById<CheckBox>(ViewIds.maxBeamCheckbox).isChecked = filter.maxBeamCheckbox
        requireView().findViewById<CheckBox>(ViewIds.maxDraftCheckbox).isChecked = filter.maxDraftCheckbox
        requireView().findViewById<CheckBox>(ViewIds.minSpeedCheckbox).isChecked = filter.minSpeedCheckbox
        requireView().findViewById<CheckBox>(ViewIds.maxPositionAgeCheckbox).isChecked = filter.maxPositionAgeCheckbox
        requireView().findViewById<CheckBox>(ViewIds.gearCheckbox).isChecked = filter.isGear
        requireView().findViewById<CheckBox>(ViewIds.currentPositionsCheckbox).isChecked = filter.currentPositionsCheckbox

        // Only the first stored current position is used. A null or empty list leaves
        // currentPosition null, and the field then shows ViewUtils.nameOf(null).
        currentPosition = filter.currentPositions?.firstOrNull()?.let { ModelMapper.toPort(it) }
        updateCurrentPositionText()
        requireView().findViewById<CheckBox>(ViewIds.portDestinationCheckbox).isChecked = filter.portDestinationCheckbox
        // The distance field is blanked first, so a filter without a destination does not keep the
        // previous value. A destination's maxTime is written here, or an empty string when maxTime
        // is null, and saveFilter reads it back with textViewToInt.
        requireView().findViewById<TextInputEditText>(ViewIds.portDestinationDistance).setText(null)
        filter.portDestination?.firstOrNull()?.let {
            requireView().findViewById<TextInputEditText>(ViewIds.portDestinationDistance).setText(if (it.maxTime != null)
                it.maxTime!!.toString()
            else
                "")
            // Without a destination portDestination is reset to null, so a value picked earlier
            // does not survive a rebind.
            portDestination = ModelMapper.toPort(it)
        } ?: run {
            portDestination = null
        }
        updateDestinationText()
        // Runs last, after clearChips at the top, so the chips shown are exactly the stored flags.
        filter.flags?.let { flagsViewsManager.setFlags(it) }
    }


    /**
     * Returns true if the entered filter name is accepted. A name that the
     * parent reports as not unique gets an error on the name field and
     * this method returns false.
     */
    private fun validateName(): Boolean {
        // Looks up the name field once for the required check. The uniqueness check and the error
        // display look it up again.
        val view = requireView().findViewById<EditText>(ViewIds.filterName)
        // The uniqueness check runs, and true can be returned, only when validateRequired reports
        // false for the name field.
        if (!FormValidator.validateRequired(view, getText(R.string.specify_filter_name))) {
            // With no callback attached the safe call yields null, which counts as unique. Only an
            // explicit false shows the not-unique error.
            if (multiFilterCallback?.isNameUnique(filter.id, ViewUtils.editTextTrimmed(requireView().findViewById(ViewIds.filterName))) == false) {
                FormValidator.showError(requireView().findViewById(ViewIds.filterName), getText(R.string.filter_name_not_unique))
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Saves the filter.
     */
    private fun saveFilter() {
        // The new filter is stored in the wrapper before its fields are filled. The assignments
        // below change that same instance, so the wrapper already holds them when onFilterSaved
        // runs.
        val filter = DeckVesselFilter(requireView().findViewById<EditText>(ViewIds.filterName)!!.text.toString())
        this.filter.value = filter

        val typeByPurpose = requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose)
        val typeByConstruction = requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction)
        // selectedItem is cast with as?, so a non-String item is saved as null, just like the
        // 'All' item below.
        val shipByPurpose = typeByPurpose!!.selectedItem as? String
        val shipByConstruction = typeByConstruction!!.selectedItem as? String

        filter.openPortsCheckbox = requireView().findViewById<CheckBox>(ViewIds.openPortCheckbox)!!.isChecked
        filter.openPorts = portsAndRegionsViewsManager.chips
        filter.openFromCheckbox = requireView().findViewById<CheckBox>(ViewIds.openFromCheckbox)!!.isChecked
        filter.openFrom = requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).getOnlyFilledDate()
        filter.openUntil = requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).getOnlyFilledDate()
        filter.typeByPurposeCheckbox = requireView().findViewById<CheckBox>(ViewIds.typeByPurposeCheckbox)!!.isChecked
        // The comparison ignores case, so both 'All' and 'ALL' become null. A null selection stays
        // null, because equals with null is false.
        filter.typeByPurpose = if ("All".equals(shipByPurpose, ignoreCase = true)) null else shipByPurpose
        filter.typeByConstructionCheckbox = requireView().findViewById<CheckBox>(ViewIds.typeByConstructionCheckbox)!!.isChecked
        filter.typeByConstruction = if ("All".equals(shipByConstruction, ignoreCase = true)) null else shipByConstruction
        filter.minDWTCheckbox = requireView().findViewById<CheckBox>(ViewIds.minDwtCheckbox)!!.isChecked
        // Numbers are read through ViewUtils.decimalText, not from the raw field text.
        filter.minDWT = ViewUtils.decimalText(requireView().findViewById(ViewIds.minDwt))
        filter.maxDWT = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxDwt))
        filter.minAgeCheckbox = requireView().findViewById<CheckBox>(ViewIds.minAgeCheckbox)!!.isChecked
        filter.minAge = ViewUtils.decimalText(requireView().findViewById(ViewIds.minAge))
        filter.maxAge = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxAge))
        filter.maxLoa = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxLoa))
        filter.maxBeam = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxBeam))
        filter.maxDraft = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxDraft))
        filter.minSpeed = ViewUtils.decimalText(requireView().findViewById(ViewIds.minSpeed))
        filter.maxPositionAge = ViewUtils.decimalText(requireView().findViewById(ViewIds.maxPositionAge))
        filter.maxLoaCheckbox = requireView().findViewById<CheckBox>(ViewIds.maxLoaCheckbox)!!.isChecked
        filter.maxBeamCheckbox = requireView().findViewById<CheckBox>(ViewIds.maxBeamCheckbox)!!.isChecked
        filter.maxDraftCheckbox = requireView().findViewById<CheckBox>(ViewIds.maxDraftCheckbox)!!.isChecked
        filter.minSpeedCheckbox = requireView().findViewById<CheckBox>(ViewIds.minSpeedCheckbox)!!.isChecked
        filter.maxPositionAgeCheckbox = requireView().findViewById<CheckBox>(ViewIds.maxPositionAgeCheckbox)!!.isChecked
        filter.isGear = requireView().findViewById<CheckBox>(ViewIds.gearCheckbox)!!.isChecked
        filter.currentPositionsCheckbox = requireView().findViewById<CheckBox>(ViewIds.currentPositionsCheckbox)!!.isChecked
        // The single picked port goes back into a one-element list, or null when none is picked.
        // This is the reverse of firstOrNull in bindFilter.
        filter.currentPositions = currentPosition?.let { arrayListOf(ModelMapper.toPortOrRegion(it)) }
        filter.portDestinationCheckbox = requireView().findViewById<CheckBox>(ViewIds.portDestinationCheckbox)!!.isChecked
        // The destination distance field is parsed with textViewToInt and passed as the third
        // argument to toPortOrRegion. It is the same field bindFilter filled from maxTime.
        filter.portDestination = portDestination?.let { arrayListOf(ModelMapper.toPortOrRegion(it, null, ViewUtils.textViewToInt(requireView().findViewById(ViewIds.portDestinationDistance)))) }
        filter.flags = flagsViewsManager.flags
        filter.flagsCheckbox = requireView().findViewById<CheckBox>(ViewIds.flagsCheckbox)!!.isChecked

        // The wrapper is sent, not the bare filter, so the parent also gets the id that
        // validateName used for the uniqueness check.
        multiFilterCallback?.onFilterSaved(this.filter)
    }

    /**
     * Shows the picked port's name through ViewUtils.nameOf, which is also called with null when
     * no port is picked.
     */
    private fun updateCurrentPositionText() {
        requireView().findViewById<TextInputEditText>(ViewIds.currentPosition)!!.setText(ViewUtils.nameOf(currentPosition))
    }

    private fun updateDestinationText() {
        requireView().findViewById<TextInputEditText>(ViewIds.portDestination)!!.setText(ViewUtils.nameOf(portDestination))
    }


    /**
     * Tapping an open-port chip opens that port through UiHelper.openPort.
     */
    override fun onPortClicked(port: PortOrRegion) {
        UiHelper.openPort(requireActivity(), port)
    }

    /**
     * Unticks the open-port section once its last chip is gone. Chip changes never tick it here;
     * onActivityResult does that for request code 1.
     */
    override fun onChanged() {
        if (portsAndRegionsViewsManager.chips.isEmpty()) {
            requireView().findViewById<CheckBox>(ViewIds.openPortCheckbox)!!.isChecked = false
        }
    }

    /**
     * Unticks the flags section once no flags remain. Ticking happens in onActivityResult when a
     * country is picked.
     */
    override fun onFlagsChanged() {
        if (flagsViewsManager.flags.isEmpty()) {
            requireView().findViewById<CheckBox>(ViewIds.flagsCheckbox)!!.isChecked = false
        }
    }

    /**
     * Results other than RESULT_OK go to the superclass untouched. OK results are routed by
     * request code: 1 open port with distance, 2 current position, 3 destination, 4 country.
     * Unknown codes also go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != android.app.Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
        } else when (requestCode) {
            1 -> {
                // The result is asserted non-null with !!, so an OK result whose parsing yields
                // null throws here.
                val port = SelectPortOrRegionWithDistanceAndDaysActivity.parseResult(data)!!
                portsAndRegionsViewsManager.addPort(port)
                // Adding a port always enables the open-port section. onChanged only ever disables
                // it.
                requireView().findViewById<CheckBox>(ViewIds.openPortCheckbox).isChecked = true
            }
            2 -> {

                // This result may be null, and the checkbox follows it: ticked when a port came
                // back, unticked when none did.
                currentPosition = SelectPortOrRegionActivity.getResult(data)
                requireView().findViewById<CheckBox>(ViewIds.currentPositionsCheckbox).isChecked = currentPosition != null
                updateCurrentPositionText()
            }
            3 -> {
                portDestination = SelectPortOrRegionActivity.getResult(data)
                requireView().findViewById<CheckBox>(ViewIds.portDestinationCheckbox).isChecked = portDestination != null
                updateDestinationText()
            }
            4 -> {
                // The country is only staged in the text field, and addFlagFromCountry creates the
                // chip later. The flags section is ticked right away.
                selectedCountry = SelectCountryActivity.parseResult(data)!!
                requireView().findViewById<TextInputEditText>(ViewIds.country)!!.setText(selectedCountry!!.name)
                requireView().findViewById<CheckBox>(ViewIds.flagsCheckbox).isChecked = true
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time unless the parent fragment implements MultiFilterCallback. This
        // includes having no parent fragment, since null is no instance of it.
        if (parentFragment !is MultiFilterCallback) {
            throw RuntimeException("$parentFragment must implement MultiFilterCallback")
        }
        multiFilterCallback = parentFragment as MultiFilterCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logs the fragment's toString before super.onCreate. onDestroy logs it again, so the log
        // can pair creation and destruction.
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        // Unchecked cast of the argument that newInstance stores under KEY_FILTER.
        // requireArguments throws without arguments, and the cast to a non-null type throws when
        // the key is missing.
        filter = requireArguments().getSerializable(KEY_FILTER) as PreferencesWrapper<DeckVesselFilter>

        // Created once per fragment instance, so the same adapters are reattached when the view is
        // recreated.
        shipByPurposeAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.filter_vessel_types_by_purpose, R.layout.simple_list_item_1)
        shipByConstructionAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.filter_vessel_types_by_construction, R.layout.simple_list_item_1)

        // Sets a separate layout for the dropdown rows, while simple_list_item_1 renders the
        // closed spinner.
        shipByPurposeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        shipByConstructionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Clears the callback so no parent is called after detach.
     */
    override fun onDetach() {
        super.onDetach()
        multiFilterCallback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the two chip lists and the two picked ports under the keys that onViewCreated
        // reads back.
        outState.putParcelableArrayList("openPortAdapter", portsAndRegionsViewsManager.chips)
        outState.putParcelableArrayList("flags", flagsViewsManager.flags)
        outState.putParcelable("currentPosition", currentPosition)
        outState.putParcelable("portDestination", portDestination)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here: listeners first, then the chip managers, then the spinner adapters,
        // and only then bindFilter, which needs all of them.
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        // Both managers receive this fragment as listener, which routes chip taps and removals to
        // onPortClicked, onChanged and onFlagsChanged.
        portsAndRegionsViewsManager = PortChipManager(requireView().findViewById<ChipGroup>(ViewIds.chipGroupOfOpenPort), this)
        flagsViewsManager = FlagChipManager(requireView().findViewById<ChipGroup>(ViewIds.chipGroupFlags), this)

        // Do not allow date in the past
        requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).setMinDate(System.currentTimeMillis())
        // Both dates get the current time as their minimum. The openFrom listener and
        // onViewStateRestored later raise openUntil's minimum further.
        requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setMinDate(System.currentTimeMillis())

        // Passes true as the second argument only when there is no saved state, the same case in
        // which bindFilter sets the selection below.
        requireView().findViewById<TextInputSpinner>(ViewIds.shipByPurpose).setAdapterWithSelection(shipByPurposeAdapter, savedInstanceState == null)
        requireView().findViewById<TextInputSpinner>(ViewIds.shipByConstruction).setAdapterWithSelection(shipByConstructionAdapter, savedInstanceState == null)

        // On a fresh start the form is filled from the wrapper. On recreation the chips and the
        // two ports come from the bundle and bindFilter is not called, so the wrapper's stored
        // values are not written over the form.
        if (savedInstanceState == null) {
            bindFilter()
        } else {
            portsAndRegionsViewsManager.replacePorts(savedInstanceState.getParcelableArrayList("openPortAdapter"))
            flagsViewsManager.setFlags(savedInstanceState.getParcelableArrayList("flags"))
            currentPosition = savedInstanceState.getParcelable("currentPosition")
            portDestination = savedInstanceState.getParcelable("portDestination")
        }
    }

    /**
     * Runs after the views have their saved state back, so a restored start date above 0 becomes
     * openUntil's minimum again, in place of the current-time minimum set in onViewCreated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).getDateInMillis() > 0) {
            requireView().findViewById<TextInputCalendarView>(ViewIds.openUntil).setMinDate(requireView().findViewById<TextInputCalendarView>(ViewIds.openFrom).getDateInMillis())
        }
    }

    /**
     * Acts only when the page becomes visible. The parent is cast to VesselFilterController here
     * without a type check.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible) {
            // This cast needs the parent to be VesselFilterController, which is narrower than the
            // MultiFilterCallback check in onAttach. The save button is hidden while only one
            // filter is shown.
            val saveDeleteVisible = (parentFragment as VesselFilterController).isSingleFilter
            // The view may not exist yet when the pager changes menu visibility
            val button = view?.findViewById<Button>(ViewIds.saveFilterButton)
            // isSingleFilter true hides the save-filter button and false shows it, using the
            // app.common hide and show extensions. The ?. skips this while the view is null.
            if (saveDeleteVisible)
                button?.hide()
            else
                button?.show()
        }
    }

    /**
     * Implemented by the parent fragment. onFilterSelected is called from saveFilterButton,
     * onFilterSaved after a successful apply, and isNameUnique from validateName with the wrapper
     * id and the trimmed name.
     */
    interface MultiFilterCallback {
        fun onFilterSelected(filter: PreferencesWrapper<DeckVesselFilter>)

        fun onFilterSaved(filter: PreferencesWrapper<DeckVesselFilter>)

        fun isNameUnique(id: String?, name: String): Boolean
    }

    companion object {
        /**
         * Argument key shared by newInstance and onCreate.
         */
        const val KEY_FILTER = "KEY_FILTER"
        /**
         * Builds the fragment with the wrapper in its arguments, which is where onCreate's
         * requireArguments lookup expects it.
         */
        fun newInstance(filter: PreferencesWrapper<DeckVesselFilter>): MainDeckVesselPageFilterFragment {
            val fragment = MainDeckVesselPageFilterFragment()
            fragment.arguments = bundleOf(KEY_FILTER to filter)
            return fragment
        }
    }
}
