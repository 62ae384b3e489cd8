/*
 * Edits the loading and discharging rates of a cargo request draft. Each section is either marked
 * SQD or filled with a numeric rate and four dropdown choices. onCreate picks a working
 * LoadingDischargingRateModel from the activity-scoped draft or from the saved bundle.
 * onViewCreated wires the views, fills the two rate fields and observes four lists; when a list
 * arrives it refills the shared adapters and reselects the values stored in that model. Saving
 * runs validateInputs, then collectInputs, hands the model to the draft and reports to the host
 * activity, which must implement FragmentInteraction.
 */
package com.bribevan.features.add_cargo_request.list

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider

import com.bribevan.R
import com.bribevan.data.db.entities.RateAbbreviation
import com.bribevan.data.db.entities.RateDimension
import com.bribevan.data.db.entities.RateSpeed
import com.bribevan.data.db.entities.RateTerm
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.listeners.TextChangeAdapter

import app.base.BaseFragment
import app.util.FormValidator
import app.util.ViewUtils
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.UiHelper
import app.common.formatDecimalWithComma
import app.common.resetError

import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_loading_discharging_rate.*

class LoadingDischargingRateFragment : BaseFragment(R.layout.fragment_loading_discharging_rate) {

    companion object {
        fun createInstance() = LoadingDischargingRateFragment()
    }

    // onRateChanged is called only after a save that passed validation, and receives that save's
    // isFinal flag as forward.
    interface FragmentInteraction {
        fun onRateChanged(forward: Boolean)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Each adapter is shared by the loading and the discharging spinner of its kind, so both
    // spinners list the same items and one refill updates both.
    @Inject
    lateinit var dimensionAdapter: ArrayAdapter<RateDimension>
    @Inject
    lateinit var speedAdapter: ArrayAdapter<RateSpeed>
    @Inject
    lateinit var abbreviationAdapter: ArrayAdapter<RateAbbreviation>
    @Inject
    lateinit var termAdapter: ArrayAdapter<RateTerm>

    // This view model is fragment-scoped and supplies the four option lists. The draft below is
    // scoped to the activity, so it outlives this fragment and is the one the host activity sees.
    private val loadingRateViewModel by viewModels<CargoListsViewModel> { viewModelFactory }
    private val cargoRequestViewModel by activityViewModels<CargoRequestDraft> {
        SavedStateViewModelFactory(requireActivity().application, requireActivity())
    }
    private var listener: FragmentInteraction? = null
    // This is the working state of the form. onCreate sets it, collectInputs writes it on save and
    // in onSaveInstanceState, and the list handlers read it to reselect spinner values. It must be
    // set before onViewCreated runs.
    private lateinit var restoreModel: LoadingDischargingRateModel

//region Lifecycle

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the factory and adapters exist for every
        // later lifecycle step. A host that does not implement FragmentInteraction fails here with
        // a RuntimeException.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        if (context !is FragmentInteraction)
            throw RuntimeException("$context must implement FragmentInteraction")
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.loading_and_discharging_rate)
        // On first creation the form starts from the result of copy() on the draft's stored model,
        // or from an empty model if there is none. On recreation it takes the model written under
        // "restoreModel" in onSaveInstanceState, and !! throws if that key is absent.
        restoreModel = if (savedInstanceState == null) {
            cargoRequestViewModel.getLoadingDischargingRateModel()?.copy() ?: LoadingDischargingRateModel()
        } else {
            savedInstanceState.getParcelable("restoreModel")!!
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_loading_discharging_rate, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    // The item is handled only while the fragment is visible; otherwise the selection goes to
    // super.
    override fun onOptionsItemSelected(item: MenuItem) =
        if (isVisible && item.itemId == R.id.done) {
            // The menu item saves with forward false, while the done button saves with true.
            save(false)
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Collecting with isLongTerm false keeps the values of a section marked SQD in the saved
        // model. That way, the spinner choices reselected after recreation are the ones last shown
        // on screen.
        collectInputs(restoreModel, false)
        outState.putParcelable("restoreModel", restoreModel)
    }

//endregion Lifecycle
//region UI Utils

    // When isLongTerm is set, the values of a section marked SQD are cleared instead of read.
    private fun collectInputs(model: LoadingDischargingRateModel, isLongTerm: Boolean) {
        model.isLoadingSqd = loading_sqd_check_box.isChecked
        if (!isLongTerm || !loading_sqd_check_box.isChecked) {
            model.loadingRate = ViewUtils.shared.textViewToDouble(vLoadingRate)
            model.loadingDimension = vLoadingDimension.selectedItem?.toString()
            model.loadingSpeed = loading_speed_spinner.selectedItem?.toString()
            model.loadingAbbreviation = loading_abbreviation_spinner.selectedItem?.toString()
            model.loadingTerm = loading_term_spinner.selectedItem?.toString()
        } else {
            model.loadingRate = null
            model.loadingDimension = null
            model.loadingSpeed = null
            model.loadingAbbreviation = null
            model.loadingTerm = null
        }
        model.isDischargingSqd = discharging_sqd_check_box.isChecked
        if (!isLongTerm || !discharging_sqd_check_box.isChecked) {
            model.dischargingRate = ViewUtils.shared.textViewToDouble(vDischargingRate)
            model.dischargingDimension = vDischargingDimension.selectedItem?.toString()
            model.dischargingSpeed = discharging_speed_spinner.selectedItem?.toString()
            model.dischargingAbbreviation = discharging_abbreviation_spinner.selectedItem?.toString()
            model.dischargingTerm = discharging_term_spinner.selectedItem?.toString()
        } else {
            model.dischargingRate = null
            model.dischargingDimension = null
            model.dischargingSpeed = null
            model.dischargingAbbreviation = null
            model.dischargingTerm = null
        }
    }

    // Every section not marked SQD is checked without stopping at the first failure, so all errors
    // show at once. Example: with loading SQD checked and the discharging rate left empty, the
    // result is false and only the discharging rate field shows an error.
    private fun validateInputs(): Boolean {
        var isValid = true
        if (!loading_sqd_check_box.isChecked) {
            if (FormValidator.instance.hasRequiredError(
                    vLoadingRateLayout, vLoadingRate, true
                )
            ) {
                isValid = false
            }
            if (vLoadingDimension.selectedItem == null) {
                FormValidator.instance.showLayoutError(
                    vLoadingDimensionLayout,
                    vLoadingDimension,
                    getString(R.string.mandatory_field),
                    true
                )
                isValid = false
            }
        }
        if (!discharging_sqd_check_box.isChecked) {
            if (FormValidator.instance.hasRequiredError(
                    vDischargingRateLayout, vDischargingRate, true
                )
            ) {
                isValid = false
            }
            if (vDischargingDimension.selectedItem == null) {
                FormValidator.instance.showLayoutError(
                    vDischargingDimensionLayout,
                    vDischargingDimension,
                    getString(R.string.mandatory_field),
                    true
                )
                isValid = false
            }
        }

        return isValid
    }

    private fun onLoadingRateToggled(button: CompoundButton, isChecked: Boolean) {
        // A checked SQD box hides its section's rate inputs, and validateInputs skips that section
        // by reading the same box.
        loading_rate_items_linear_layout.visibility = if (isChecked) View.GONE else View.VISIBLE
    }

    private fun onDischargingRateToggled(button: CompoundButton, isChecked: Boolean) {
        discharging_rate_items_linear_layout.visibility = if (isChecked) View.GONE else View.VISIBLE
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDoneClicked(view: View) {
        save(true)
    }

    // When validation fails, nothing is stored or reported, and the errors it set stay on screen.
    // On success, SQD sections are cleared in the model before it goes to the draft.
    private fun save(isFinal: Boolean) {
        if (validateInputs()) {
            collectInputs(restoreModel, true)
            cargoRequestViewModel.setLoadingDischargingRateModel(restoreModel)
            listener!!.onRateChanged(isFinal)
        }
    }

    private fun observeAbbreviations() {
        // The observer is tied to viewLifecycleOwner, so it ends with the view and a recreated
        // view registers a fresh one.
        loadingRateViewModel.itemLiveData.observe(this@LoadingDischargingRateFragment.viewLifecycleOwner) { onAbbreviationsLoaded(it) }
    }

    // Null lists are ignored. The model stores choices as strings, so each stored choice is
    // wrapped back into a RateAbbreviation before it is set on the spinner. This runs on every
    // emission, so a refreshed list restores the stored choice again.
    private fun onAbbreviationsLoaded(abbreviations: List<RateAbbreviation>?) {
        if (abbreviations != null) {
            abbreviationAdapter.clear()
            abbreviationAdapter.addAll(abbreviations)
            restoreModel.loadingAbbreviation?.also { loading_abbreviation_spinner.selectedItem = RateAbbreviation(it) }
            restoreModel.dischargingAbbreviation?.also { discharging_abbreviation_spinner.selectedItem = RateAbbreviation(it) }
        }
    }

    private fun observeDimensions() {
        loadingRateViewModel.cargoLiveData.observe(this@LoadingDischargingRateFragment.viewLifecycleOwner) { onDimensionsLoaded(it) }
    }

    // This does the same refill-and-reselect as onAbbreviationsLoaded, for dimensions. Both
    // dimension spinners read this one adapter.
    private fun onDimensionsLoaded(dimensions: List<RateDimension>?) {
        if (dimensions != null) {
            dimensionAdapter.clear()
            dimensionAdapter.addAll(dimensions)
            restoreModel.loadingDimension?.also { vLoadingDimension.selectedItem = RateDimension(it) }
            restoreModel.dischargingDimension?.also { vDischargingDimension.selectedItem = RateDimension(it) }
        }
    }

    private fun observeSpeeds() {
        loadingRateViewModel.containerLiveData.observe(this@LoadingDischargingRateFragment.viewLifecycleOwner) { onSpeedsLoaded(it) }
    }

    // This does the same refill-and-reselect for speeds, using the speed values stored in
    // restoreModel.
    private fun onSpeedsLoaded(speeds: List<RateSpeed>?) {
        if (speeds != null) {
            speedAdapter.clear()
            speedAdapter.addAll(speeds)
            restoreModel.loadingSpeed?.also { loading_speed_spinner.selectedItem = RateSpeed(it) }
            restoreModel.dischargingSpeed?.also { discharging_speed_spinner.selectedItem = RateSpeed(it) }
        }
    }

    private fun observeTerms() {
        loadingRateViewModel.packageLiveData.observe(this@LoadingDischargingRateFragment.viewLifecycleOwner) { onTermsLoaded(it) }
    }

    // This does the same refill-and-reselect for terms, using the term values stored in
    // restoreModel.
    private fun onTermsLoaded(terms: List<RateTerm>?) {
        if (terms != null) {
            termAdapter.clear()
            termAdapter.addAll(terms)
            restoreModel.loadingTerm?.also { loading_term_spinner.selectedItem = RateTerm(it) }
            restoreModel.dischargingTerm?.also { discharging_term_spinner.selectedItem = RateTerm(it) }
        }
    }

//endregion UI Utils
//region Life cycle continued

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Choosing an item clears the layout error that validateInputs sets when no dimension is
        // selected.
        vLoadingDimension.adapter = dimensionAdapter
        vLoadingDimension.itemSelectedListener = {
            vLoadingDimensionLayout.resetError()
        }
        loading_speed_spinner.adapter = speedAdapter
        loading_abbreviation_spinner.adapter = abbreviationAdapter
        loading_term_spinner.adapter = termAdapter

        vDischargingDimension.adapter = dimensionAdapter
        vDischargingDimension.itemSelectedListener = {
            vDischargingDimensionLayout.resetError()
        }
        discharging_speed_spinner.adapter = speedAdapter
        discharging_abbreviation_spinner.adapter = abbreviationAdapter
        discharging_term_spinner.adapter = termAdapter

        // These listeners are registered before the restore below, so restoring a checked SQD
        // state hides its section through the toggle handler.
        loading_sqd_check_box.setOnCheckedChangeListener { button, isChecked -> onLoadingRateToggled(button, isChecked) }
        discharging_sqd_check_box.setOnCheckedChangeListener { button, isChecked -> onDischargingRateToggled(button, isChecked) }

        // Input passes through a filter built with 0.0 and 1000000.0 as its limits, and any edit
        // clears the required-field error on the layout.
        vLoadingRate.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0))
        vLoadingRate.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable?) {
                vLoadingRateLayout.resetError()
            }
        })
        vDischargingRate.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0))
        vDischargingRate.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable?) {
                vDischargingRateLayout.resetError()
            }
        })

        // The boxes and rate texts are written from the model only on first creation. After
        // recreation they are left as the restored views hold them.
        if (savedInstanceState == null) {
            loading_sqd_check_box.isChecked = restoreModel.isLoadingSqd
            vLoadingRate.setText(restoreModel.loadingRate.formatDecimalWithComma())
            discharging_sqd_check_box.isChecked = restoreModel.isDischargingSqd
            vDischargingRate.setText(restoreModel.dischargingRate.formatDecimalWithComma())
        }

        // Observers start only after the adapters are attached and restoreModel is set, because
        // each emission refills an adapter and reselects values from restoreModel.
        observeDimensions()
        observeSpeeds()
        observeAbbreviations()
        observeTerms()

        done_button.setOnClickListener { onDoneClicked(it) }
        // The root view is cast to ViewGroup here, so the layout's root must be one.
        UiHelper.enableFocusClearing(view as ViewGroup)
    }

//endregion Life cycle continued
}
