/*
 * Lets the user pick one port for a bill-of-lading amendment, keeping the choice in the view
 * model's portLiveData. create stores a field type and a MutableField as arguments. onViewCreated
 * uses the field type to choose the hint and, on first creation, seeds portLiveData from the
 * field's view. It then attaches the progress, error and port observers. The autocomplete
 * adapter's callback asks the view model for suggestions, and picking one stores that port, which
 * the observer writes back into the input. isAmendable matches the typed text to a port before
 * validating, and getValue returns that port.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.list.adapters.PortAutoCompleteAdapter
import app.base.BaseFragment
import app.common.AppLogger
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.cargo.freight.Port
import app.util.FormValidator
import app.util.ViewUtils as InputUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputAsyncAutoCompleteTextView
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class PortAmendFragment : BaseFragment(R.layout.fragment_bl_amend_port), AmendValue, Refreshable {

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before anything reads
        // viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Lazy, so the factory lambda is only read on first access, after onAttach has injected it.
     */
    private val viewModel: PortViewModel by viewModels(factoryProducer = { viewModelFactory })

    private lateinit var portAdapter: PortAutoCompleteAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // The callback returns whatever searchPorts returns: the suggestion list, or null when the
        // lookup fails.
        portAdapter = PortAutoCompleteAdapter(requireContext()) {
            viewModel.searchPorts(it)
        }
    }

    companion object {
        /**
         * Both argument keys are read back in onViewCreated, and the MutableField is read with
         * getSerializable.
         */
        fun create(fieldType: String, mutableField: MutableField<*, *>): PortAmendFragment {
            val fragment = PortAmendFragment()
            fragment.arguments = bundleOf("KEY_FIELD_TYPE" to fieldType, "KEY_MUTABLE_FIELD" to mutableField)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only "POL" selects the port-of-loading hint; any other type, or a missing one, gets the
        // discharging hint.
        if ("POL" == requireArguments().getString("KEY_FIELD_TYPE")) {
            requireView().findViewById<TextInputLayout>(ViewIds.portLayout).hint = getString(R.string.port_of_loading)
        } else {
            requireView().findViewById<TextInputLayout>(ViewIds.portLayout).hint = getString(R.string.port_of_discharging)
        }
        // Seeding only on first creation keeps a port picked before recreation, still held by the
        // view model, from being replaced by the original value.
        if (savedInstanceState == null) {
            // Only the reference's id and name are copied into a Port. If view is null,
            // portLiveData keeps whatever it had.
            val field = requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<String, SimplePortReference>
            field.view?.let {
                val port = Port(it.id, it.name, null, false)
                viewModel.portLiveData.value = port
            }
        }
        observeProgress()
        observeErrors()
        setUpPortField()
    }

    private fun setUpPortField() {
        requireView().findViewById<TextInputAsyncAutoCompleteTextView>(ViewIds.portInput).setAdapter(portAdapter)
        requireView().findViewById<TextInputAsyncAutoCompleteTextView>(ViewIds.portInput)
                .onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
            onPortItemClick(parent, view, position, id)
        }
        // Fires for every change, including the seed and changes made inside isAmendable, so the
        // input text follows the stored port.
        viewModel.portLiveData.observe(viewLifecycleOwner, Observer<Port?> { renderPort(it) })
    }

    private fun onPortItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val port = portAdapter.getItem(position)
        // Setting the value triggers renderPort through the observer set up in setUpPortField.
        viewModel.portLiveData.value = port
    }

    private fun renderPort(port: Port?) {
        if (port != null) {
            // Passes filter=false so the chosen name is set without filtering the suggestions.
            requireView().findViewById<TextInputAsyncAutoCompleteTextView>(ViewIds.portInput).setText(port.name, false)
            InputUtils.moveCursorToEnd(requireView().findViewById<EditText>(ViewIds.portInput))
            UiHelper.hideKeyboard(requireContext(), requireView().findViewById(ViewIds.portInput))
            FormValidator.clearError(requireView().findViewById(ViewIds.portLayout))
        } else {
            requireView().findViewById<TextInputAsyncAutoCompleteTextView>(ViewIds.portInput).setText(null, false)
        }
    }

    /**
     * The !! throws if no port is stored; isAmendable sets or clears the port before validation.
     */
    override fun getValue(): Any {
        return viewModel.portLiveData.value!!
    }

    /**
     * Matches the typed text to a port. If the text is empty, the port is cleared. If it differs
     * from the stored port's name, the port becomes the adapter's single suggestion, or null when
     * the count is not 1. For example, typing "Antw" with one suggestion stores that suggestion
     * and renders its name, while two suggestions clear the port. The outcome is left to
     * FormValidator.validateSpinner.
     */
    override fun isAmendable(): Boolean {
        val shouldValidateError: Boolean
        val pol = requireView().findViewById<TextInputAsyncAutoCompleteTextView>(ViewIds.portInput)
        if (!TextUtils.isEmpty(pol.text)) {
            shouldValidateError = !TextUtils.equals(pol.text.toString(), (viewModel.portLiveData.value?.name ?: ""))
            if (shouldValidateError) {
                if (portAdapter.count == 1) {
                    viewModel.portLiveData.value = portAdapter.getItem(0)
                } else {
                    viewModel.portLiveData.value = null
                }
            }
        } else {
            viewModel.portLiveData.value = null
        }
        val polLayout = requireView().findViewById<TextInputLayout>(ViewIds.portLayout)
        return FormValidator.validateSpinner(polLayout, pol, viewModel.portLiveData)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { showError(it) })
    }

    private fun showError(e: Throwable?) {
        if (e != null) {
            // The snackbar appears only when handleApiError returns true.
            if (ApiClient.handleApiError(requireActivity(), e)) {
                InputUtils.showErrorSnackbar(requireView().findViewById(ViewIds.portLayout), e)
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer { applyProgress(it) })
    }

    private fun applyProgress(inProgress: Boolean?) {
        // A null progress value is treated as not in progress.
        InputUtils.setProgressVisible(this, inProgress == true)
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.progressBar).hide()
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.progressBar).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }
}
