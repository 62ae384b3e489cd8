/*
 * Edits the terms step of a cargo request draft: a contract, a saved terms set, standard terms
 * picked from a library screen, free-text additional terms, a commission rate and a deductible
 * flag. In onCreate the edit state comes from the activity-scoped draft on first creation, from
 * the saved bundle after recreation, or, when the draft has no terms, from the view model's
 * default set. View-model LiveData feeds the two selectors and the two adapters, and any change to
 * the adapters or the contract reruns updateViewState. updateViewState compares the edits with the
 * selected set and shows update or create-set controls when they differ. Submitting validates the
 * input, writes a TermsDataModel into the draft and then tells the host activity. Downloading a
 * contract may first need a storage permission, so the requested file is held in pendingFile until
 * the permission callback arrives.
 */
package com.bribevan.features.add_cargo_request.terms

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsActivity

import app.base.BaseFragment
import app.cargo.freight.VoyageTermModel
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.UiHelper
import app.common.formatDecimalOrDefault
import app.contracts.Refreshable
import app.util.AttachmentManager
import app.util.FormValidator
import app.util.ViewUtils

import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_terms.*

class TermsFragment : BaseFragment(R.layout.fragment_terms), Refreshable {
    // Set in onAttach and cleared in onDetach; submitTerms dereferences it with !!, so it must
    // only run while attached.
    private var listener: FragmentInteraction? = null
    private var doneMenuItem: MenuItem? = null
    // Holds the file whose download waited on the permission prompt; onRequestPermissionsResult
    // passes it back to requestFileDownload.
    private var pendingFile: RemoteFile? = null
    // rate and checkedState are read from the draft only on first creation and written into the
    // views only when there is no saved state.
    private var rate = 0.0
    private var checkedState = false
    // Scoped to this fragment and built by the injected factory, which onAttach injects before any
    // access.
    private val viewModel: TermsViewModel by viewModels { viewModelFactory }
    // Scoped to the activity, so every step of the cargo request flow sees the same draft.
    private val cargoRequestViewModel: CargoRequestDraft by activityViewModels {
        SavedStateViewModelFactory(requireActivity().application, requireActivity())
    }
    // Both adapters are created in onCreate and outlive the view; their items are what
    // submitTerms, buildTerms and onSaveInstanceState read.
    private lateinit var standardTermsAdapter: TermsStandardAdapter
    private lateinit var additionalTermsAdapter: TermsAdditionalAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var termsSetsAdapter: ArrayAdapter<SettingsContractResponse>

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    @Inject
    lateinit var contractAdapter: ArrayAdapter<VoyageContract>

    // Every structural change in either adapter recomputes the update or create-set panel without
    // the animated variant.
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateViewState(false)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateViewState(false)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            updateViewState(false)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateViewState(false)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            updateViewState(false)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateViewState(false)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected adapters and factory exist before
        // onCreate uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        if (context is FragmentInteraction) {
            listener = context
        } else {
            // The host must implement FragmentInteraction, otherwise attaching fails at once.
            throw RuntimeException("$context must implement FragmentInteraction")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_terms)
        // Fills the set selector with whatever sets the view model holds now;
        // observeTermsSetsLoaded refills it after a load.
        termsSetsAdapter.addAll(viewModel.termSets)
        var standardTerms: ArrayList<VoyageTermModel>? = null
        var additionalTerms: ArrayList<String>? = null

        // First creation with a draft restores everything from it; first creation without one only
        // selects the default set; recreation restores just the two term lists from the bundle.
        if (savedInstanceState == null) {
            cargoRequestViewModel.getTermsDataModel()?.also {
                viewModel.currentTermSetLiveData.value = it.termsSet
                viewModel.contractLiveData.value = it.contract
                rate = it.commission
                checkedState = it.isDeductible
                standardTerms = VoyageTermModel.cloneAll(it.standardTerms)
                // A new list, so adding or removing additional terms in the adapter does not
                // change the draft's list before submit.
                additionalTerms = ArrayList(it.additionalTerms)
            } ?: run {
                viewModel.selectDefaultTermSet()
            }
        } else {
            standardTerms = savedInstanceState.getParcelableArrayList(KEY_STANDARD_TERMS)
            additionalTerms = savedInstanceState.getStringArrayList(KEY_ADDITIONAL_TERMS)
        }

        // The lists may still be null here when there was no draft and no saved state, and they
        // are passed on as they are.
        standardTermsAdapter = TermsStandardAdapter(requireActivity(), standardTerms)
        standardTermsAdapter.registerAdapterDataObserver(adapterDataObserver)
        additionalTermsAdapter = TermsAdditionalAdapter(additionalTerms)
        additionalTermsAdapter.registerAdapterDataObserver(adapterDataObserver)
        // Edits inside an additional-term row come through this listener and also recompute the
        // panel.
        additionalTermsAdapter.itemChangedListener =
            object : TermsAdditionalAdapter.OnItemChangedListener {
                override fun onItemChanged(position: Int) {
                    updateViewState(false)
                }
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_loading_discharging_rate, menu)
        // Kept so onRefreshed and reset can toggle it; it stays null until the menu is created,
        // hence the safe calls.
        doneMenuItem = menu.findItem(R.id.done)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spinner_current_terms.adapter = termsSetsAdapter
        // Automatic text updates are off, so both selectors get their text only from the LiveData
        // observers below.
        spinner_current_terms.autoUpdateText = false
        vContract.adapter = contractAdapter
        vContract.autoUpdateText = false
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        )
        rv_standard_terms.addItemDecoration(dividerItemDecoration)
        rv_standard_terms.layoutManager = LinearLayoutManager(context)
        rv_standard_terms.adapter = standardTermsAdapter
        rv_additional_terms.layoutManager = LinearLayoutManager(context)
        rv_additional_terms.adapter = additionalTermsAdapter

        // Only on first creation; a recreated view keeps what the user had typed and checked.
        if (savedInstanceState == null) {
            et_commission.setText(
                rate.formatDecimalOrDefault()
            )
            checkbox_commission_deductible.isChecked = checkedState
        }

        // Limits typed commission to the range 0 to 25.
        et_commission.filters = arrayOf(DecimalRangeInputFilter(0.0, 25.0))

        // Listeners and observers are wired before the final updateEmptyState and updateViewState
        // calls, which use the current values directly.
        setupListeners()
        observeShowProgress()
        observeErrorMessage()
        observeCurrentTermsSet()
        observeStandardTerms()
        observeNewTerms()
        observeContractList()
        observeSelectedContract()
        observeTermsSetsLoaded()
        updateEmptyState()
        updateViewState(false)
    }

    private fun observeSelectedContract() {
        // Selecting, restoring or clearing a contract updates the text, clears any earlier
        // validation error and recomputes the panel.
        viewModel.contractLiveData.observe(viewLifecycleOwner) { contract ->
            vContract.setText(contract?.name)
            FormValidator.clearError(vContractLayout)
            updateViewState(false)
        }
    }

    private fun observeContractList() {
        // Replaces the selector contents; a null list leaves it empty.
        viewModel.contractList.observe(viewLifecycleOwner) { data ->
            contractAdapter.clear()
            data?.let {
                contractAdapter.addAll(data)
            }
        }
    }

    private fun observeTermsSetsLoaded() {
        // termsSetsLoaded is a one-shot flag: after handling it is reset to null, so a later
        // observer does not reload the selector.
        viewModel.termsSetsLoaded.observe(viewLifecycleOwner) { dataChanged ->

            if (dataChanged == true) {

                // The animated variant shows only the save option and hides the name, divider and
                // update controls.
                updateViewState(true)

                // Update spinner
                termsSetsAdapter.clear()
                termsSetsAdapter.addAll(viewModel.termSets)
                updateEmptyState()

                viewModel.termsSetsLoaded.value = null
            }

        }
    }

    private fun submitTerms(send: Boolean) {
        if (validateInputs()) {
            // The contract is read with !!, relying on validateInputs having rejected a missing
            // selection; only non-empty additional terms are stored.
            cargoRequestViewModel.setTermsDataModel(TermsDataModel(
                viewModel.contractLiveData.value!!,
                ViewUtils.textViewToDouble(et_commission),
                checkbox_commission_deductible.isChecked,
                standardTermsAdapter.items,
                additionalTermsAdapter.getNonEmptyItems(),
                viewModel.currentTermSetLiveData.value
            ))
            // The host gets true from the save button and false from the done menu item.
            listener!!.onTermsSubmitted(send)
        }
    }

    override fun onRefreshed() {
        // Progress is shown and done is disabled while refreshing; reset undoes both.
        vProgressGroup.visibility = View.VISIBLE
        doneMenuItem?.isEnabled = false
    }

    override fun reset() {
        vProgressGroup.visibility = View.GONE
        doneMenuItem?.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The done item is handled only while this fragment is visible, so a hidden instance does
        // not submit.
        return if (isVisible) {
            if (item.itemId == R.id.done) {
                submitTerms(false)
                true
            } else {
                super.onOptionsItemSelected(item)
            }
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_WRITE_EXTERNAL_REQUEST_PERMISSION -> {
                AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")

                // Check if the only required permission has been granted.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestFileDownload(pendingFile)

                } else {
                    AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                    // A duration of -1 is Snackbar.LENGTH_SHORT.
                    Snackbar.make(rv_standard_terms, R.string.permissions_not_granted, -1)
                        .setBackgroundTint(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.main_deck_green
                            )
                        )
                        .show()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 and the KEY_MODELS extra match the library launch in setupListeners; the
        // returned list replaces all standard terms.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            standardTermsAdapter.setItems(data!!.getParcelableArrayListExtra("KEY_MODELS"))
        }
    }

    private fun observeNewTerms() {
        viewModel.newTerms.observe(viewLifecycleOwner) { terms ->
            if (terms != null) {
                // The value is cleared after it is applied so it is not applied again; the clear
                // button posts an empty, non-null list, which does replace the rows.
                additionalTermsAdapter.setItems(terms)
                viewModel.newTerms.value = null
            }
        }
    }

    private fun observeErrorMessage() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { event ->
            event?.let {
                // The snackbar appears only when handleApiError returns true for this error.
                if (ApiClient.handleApiError(requireActivity(), it)) {
                    ViewUtils.showErrorSnackbar(vProgressGroup, it)
                }
            }
        }
    }

    private fun observeShowProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { progress ->
            ViewUtils.setProgressVisible(this, arrayOf(progress!!))
        }
    }

    private fun observeCurrentTermsSet() {
        viewModel.currentTermSetLiveData.observe(viewLifecycleOwner) {
            // The selector shows the selected set's name; a null set clears the text.
            spinner_current_terms.setText(it?.termsSetName)
        }
    }

    private fun observeStandardTerms() {
        viewModel.standardTerms.observe(viewLifecycleOwner) { terms ->
            terms?.let {
                standardTermsAdapter.setItems(terms)
                // Consumed the same way as newTerms, so a list is pushed into the adapter only
                // once.
                viewModel.standardTerms.value = null
            }
        }
    }

    // Packs the current standard items and non-empty additional items into Terms; used both to
    // compare with a saved set and to build a new one.
    private fun buildTerms(): Terms {
        return Terms.createInstance(
            standardTermsAdapter.items,
            additionalTermsAdapter.getNonEmptyItems()
        )
    }

    private fun addTermsSet() {
        if (FormValidator.validateSpinner(vContractLayout, vContract, viewModel.contractLiveData)) {
            // Input is trimmed, so " coal " is checked as "coal".
            val termsSetName = ViewUtils.editTextTrimmed(etTermsSetName).trim()
            // Rejected names are blank ones, the reserved "Company defaults" and any existing
            // name; with a set "Coal" saved, "coal" fails the duplicate check.
            if (termsSetName.isBlank() || "Company defaults" == termsSetName || isDuplicateTermsSetName(
                    termsSetName
                )
            ) {
                Toast.makeText(context, R.string.alert_need_valid_set_name, Toast.LENGTH_SHORT)
                    .show()
            } else {
                val termsSet = createTermsSetResponse(termsSetName, false)
                viewModel.addTermsSet(termsSet)
            }
        }
    }

    private fun isDuplicateTermsSetName(termSetName: String): Boolean {
        // The comparison ignores case.
        return viewModel.termSets.any { it.termsSetName.equals(termSetName, true) }
    }

    private fun setupListeners() {
        // Clears the contract and both term lists through LiveData, and the observers push the
        // empty lists into the adapters; the selected set is left as it is.
        btn_clear_terms.setOnClickListener {
            viewModel.contractLiveData.value = null
            viewModel.standardTerms.value = ArrayList()
            viewModel.newTerms.value = ArrayList()
        }

        spinner_current_terms.itemSelectedListener = { item ->
            viewModel.onTermsSetSelected(item as SettingsContractResponse)
        }

        vContract.itemSelectedListener = { item ->
            viewModel.contractLiveData.value = item as VoyageContract
        }

        btn_update_set.setOnClickListener { updateTermsSet() }
        btn_add_terms_set.setOnClickListener { addTermsSet() }
        btn_save.setOnClickListener { submitTerms(true) }
        tv_add_from_library.setOnClickListener {
            val intent = Intent(context, SelectTermsActivity::class.java).apply {
                // The current standard items go to the library screen, and its result comes back
                // through onActivityResult with code 1.
                this.putExtra("KEY_MODELS", standardTermsAdapter.items)
            }
            startActivityForResult(intent, 1)
        }

        tv_add_another.setOnClickListener {
            additionalTermsAdapter.addItem()
        }

        // The file name and URL are derived from the selected contract's name; with no contract
        // only a toast is shown.
        tv_download_contract.setOnClickListener {
            val contractItem = viewModel.contractLiveData.value

            if (contractItem != null) {
                val contractName =
                    UiHelper.toContractFileName(contractItem.name)
                requestFileDownload(
                    RemoteFile(
                        "Contract",
                        contractName,
                        UiHelper.getContractUrl(contractName)
                    )
                )
            } else {
                Toast.makeText(context, R.string.please_select_contract, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateTermsSet() {
        if (FormValidator.validateSpinner(vContractLayout, vContract, viewModel.contractLiveData)) {
            // Requires a selected set; the update controls are shown only when updateViewState
            // found one.
            val currentTermsSet = viewModel.currentTermSetLiveData.value!!
            // The set keeps its name, with "--" when it has none, and keeps its default flag.
            val termsSetName = currentTermsSet.termsSetName ?: "--"
            val termsSet = createTermsSetResponse(
                termsSetName, currentTermsSet.isDefaultSettings
            )
            viewModel.updateTermsSet(termsSet, termsSetName)
        }
    }

    private fun requestFileDownload(contractFile: RemoteFile?) {
        // Without storage permission the file is stashed and the prompt is shown; the callback
        // then calls this method again with pendingFile.
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingFile = contractFile
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_WRITE_EXTERNAL_REQUEST_PERMISSION
            )
        } else { // Permission granted
            contractFile?.let {
                fileProviderHelper.downloadContract(it)
            }
        }
    }

    // Compares the given terms set with the selected contract and the terms being edited.
    private fun isTermsChanged(selectedTermsSet: SettingsContractResponse): Boolean {
        // The saved contract is rebuilt from the set's id and contractName, with "empty" when the
        // name is null, and compared with the current selection; no selection counts as a change.
        val oldContract =
            VoyageContract(selectedTermsSet.id, selectedTermsSet.contractName ?: "empty")
        val currentContract = viewModel.contractLiveData.value

        if (oldContract != currentContract) {
            return true
        }

        val oldTerms = selectedTermsSet.terms
        val newTerms = buildTerms()

        // A null list and an empty list count as equal here, so a set with no default terms
        // matches an empty editor; otherwise the two lists are compared with !=.
        if (oldTerms?.defaultTerms.isNullOrEmpty() && newTerms.defaultTerms.isNullOrEmpty()) {

            //do nothing

        } else if (oldTerms?.defaultTerms != newTerms.defaultTerms) {
            return true
        }

        // User terms follow the same rule, and their comparison is the final result.
        return if (oldTerms?.userTerms.isNullOrEmpty() && newTerms.userTerms.isNullOrEmpty()) {
            false
        } else oldTerms?.userTerms != newTerms.userTerms
    }

    private fun createTermsSetResponse(
        termsSetName: String, isDefaultSetting: Boolean
    ): SettingsContractResponse {
        // Requires a selected contract; both callers check the contract selector first.
        val contractItem = viewModel.contractLiveData.value!!
        val terms = buildTerms()
        return SettingsContractResponse(
            contractItem.id,
            contractItem.name,
            isDefaultSetting,
            termsSetName,
            terms
        )
    }

    private fun updateViewState(animate: Boolean) {
        // The container is hidden first, so with no selected set or no changes the panel stays
        // hidden.
        container_add_terms_set.visibility = View.GONE
        if (animate) {
            container_add_terms_set.visibility = View.VISIBLE
            tv_save.visibility = View.VISIBLE
            container_name_terms_set.visibility = View.GONE
            divider_horizontal.visibility = View.GONE
            container_update_set.visibility = View.GONE
        } else {
            val selectedTermsSet = viewModel.currentTermSetLiveData.value
            if (!termsSetsAdapter.isEmpty && selectedTermsSet != null && isTermsChanged(selectedTermsSet)) {
                container_add_terms_set.visibility = View.VISIBLE
                tv_save.visibility = View.GONE
                container_update_set.visibility = View.VISIBLE
                // Company sets offer only the second create text and hide the name field; other
                // sets show the first text, the divider and a name field.
                if (selectedTermsSet.fromCompany) {
                    tv_add_terms_set.setText(R.string.create_new_terms_set_2)
                    divider_horizontal.visibility = View.GONE
                    container_name_terms_set.visibility = View.GONE
                } else {
                    tv_add_terms_set.setText(R.string.create_new_terms_set_1)
                    divider_horizontal.visibility = View.VISIBLE
                    container_name_terms_set.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateEmptyState() {
        // Without any terms sets the whole item area is hidden. This runs when the view is
        // created and again when the sets finish loading.
        if (termsSetsAdapter.isEmpty) {
            container_items.visibility = View.GONE
        } else {
            container_items.visibility = View.VISIBLE
        }
    }

    private fun validateInputs(): Boolean {
        // The terms are checked only once the contract passes, so at most one error is reported at
        // a time.
        var valid = !FormValidator.hasSelectionError(vContractLayout, vContract, viewModel.contractLiveData)
        if (valid) {
            if (!standardTermsAdapter.allValid()) {
                Toast.makeText(context, R.string.not_valid_terms, Toast.LENGTH_SHORT).show()
                valid = false
            }
        }
        return valid
    }

    // Implemented by the host activity; send is true from the send button and false from the
    // done menu item.
    fun interface FragmentInteraction {
        fun onTermsSubmitted(send: Boolean)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the two term lists are saved here; onCreate reads them back under the same keys.
        outState.putParcelableArrayList(KEY_STANDARD_TERMS, standardTermsAdapter.items)
        outState.putStringArrayList(KEY_ADDITIONAL_TERMS, additionalTermsAdapter.items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer's callbacks touch the view's widgets, so it is detached from both adapters
        // when the view is destroyed.
        standardTermsAdapter.unregisterAdapterDataObserver(adapterDataObserver)
        additionalTermsAdapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached activity from being held.
        listener = null
    }

    companion object {
        /**
         * Permission request code for storage permission.
         */
        private const val REQUEST_CODE_WRITE_EXTERNAL_REQUEST_PERMISSION = 2
        /**
         * Bundle keys shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_STANDARD_TERMS = "KEY_STANDARD_TERMS"
        private const val KEY_ADDITIONAL_TERMS = "KEY_ADDITIONAL_TERMS"

        fun newInstance(): TermsFragment {
            return TermsFragment()
        }
    }
}
