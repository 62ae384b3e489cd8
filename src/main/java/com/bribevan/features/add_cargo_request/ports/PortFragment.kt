/*
 * A single port entry in the cargo request form: the port, and for loading ports the readiness and
 * cancelling dates, plus free-text details, all written straight into the injected
 * PortAndDatesModel. PortViewModel holds the chosen port as LiveData; the autocomplete adapter
 * searches through it, and each selection, from the list or from the add-port screen, lands in
 * selectedPort and reaches the field and model through one observer. A collapsible portView shows
 * a title that, when collapsed, summarises the entry or turns red if validation fails. Removal and
 * model changes go to the hosting activity through Callbacks.
 */
package com.bribevan.features.add_cargo_request.ports

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.ports.add_port.AddPortDetailsActivity
import com.bribevan.listeners.TextChangeAdapter
import app.base.BaseFragment
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import app.common.AppLogger
import app.common.DateFormatType
import app.common.UiHelper
import app.common.formatDate
import app.common.hide
import app.list.adapters.PortAutoCompleteAdapter
import app.util.FormValidator
import app.util.ViewUtils
import app.util.getPortColorRes
import app.util.getPortLabel
import app.util.restorePortSelection
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_port_and_dates.*
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class PortAndDatesFragment : BaseFragment(R.layout.fragment_port_and_dates), RemovePortDialogFragment.RemovePortListener {

    companion object Factory {
        /**
         * The model travels in the arguments under "KEY_MODEL", while the field below is filled by
         * injection.
         */
        fun newInstance(model: PortAndDatesModel): PortAndDatesFragment {
            return PortAndDatesFragment().apply { arguments = bundleOf("KEY_MODEL" to model) }
        }
    }

    @Inject
    lateinit var viewModelFactory: PortViewModel.PortViewModelFactory
    private val viewModel: PortViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var model: PortAndDatesModel
    private lateinit var autoCompletePortAdapter: PortAutoCompleteAdapter
    private var callbacks: Callbacks? = null

    /**
     * Set in onCreate from model.type and read by every view setup step, so those steps must run
     * after onCreate.
     */
    private var isPortOfLoading: Boolean = false

    private fun bindListeners() {
        portView.setCollapseStateListener { updateTitle() }
        portView.setOnRemoveClickListener { onRemoveClick() }

        if (isPortOfLoading) {
            // Moving readiness raises the cancelling minimum; if readiness is moved to the 10th
            // while cancelling is the 8th, cancelling is cleared in both the view and the model.
            vReadinessDate.setOnDateChangeListener { timeInMillis ->
                model.readinessDate = Date(timeInMillis)
                vCancellingDate.setMinDate(timeInMillis) //min
                if (timeInMillis > vCancellingDate.getDateInMillis()) {
                    vCancellingDate.setDate(null)
                    model.cancellingDate = null
                }
                FormValidator.clearError(vReadinessDateLayout)
            }

            vCancellingDate.setOnDateChangeListener { timeInMillis ->
                model.cancellingDate = Date(timeInMillis)
                FormValidator.clearError(vCancellingDateLayout)
            }
        }

        detailsInput.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                model.details = editable.toString()
            }
        })
    }

    /**
     * With no port chosen the entry is removed at once; otherwise a confirmation dialog targets
     * this fragment, and its onRemovePort reports the same model.
     */
    private fun onRemoveClick() {
        if (model.port == null) {
            callbacks?.onModelChanged(model)
        } else {
            RemovePortDialogFragment.newInstance()
                .apply { setTargetFragment(this@PortAndDatesFragment, 0) }
                .show(parentFragmentManager, "QuestionDialogForRemovePort")
        }
    }

    override fun onRemovePort() {
        callbacks?.onModelChanged(model)
    }

    private fun updateFieldsForMode() {
        if (isPortOfLoading) {
            vPortLayout.hint = getString(R.string.port_of_loading)
            val today = Calendar.getInstance()
            vReadinessDate.setMinDate(today.timeInMillis)
            // Cancelling may not precede readiness, falling back to today when no readiness date
            // is set yet.
            vCancellingDate.setMinDate(model.readinessDate?.time ?: today.timeInMillis)
            vReadinessDate.setDate(model.readinessDate)
            vCancellingDate.setDate(model.cancellingDate)
        } else {
            vPortLayout.hint = getString(R.string.port_of_discharging)
            vReadinessCanceledDates.hide()
        }
        detailsInput.setText(model.details)
    }

    private fun getTitleText(): CharSequence {
        // As an expression, the when must cover every PortSide, so adding a side forces a title
        // here.
        val titleResId = when (model.type) {
            PortSide.POL -> R.string.port_of_loading
            PortSide.POL_ALTERNATIVE -> R.string.alternative_port_pol
            PortSide.POD -> R.string.port_of_discharging
            PortSide.POD_ALTERNATIVE -> R.string.alternative_port_pod
        }
        return getString(titleResId)
    }

    private fun setPort(view: AutoCompleteTextView, layout: TextInputLayout, port: Port?) {
        if (port == null) {
            // The false argument sets the text without triggering autocomplete filtering. The
            // model is updated for null too, so clearing the selection also clears model.port.
            view.setText(null, false)
        } else {
            view.setText(port.name, false)
            ViewUtils.moveCursorToEnd(view)
            UiHelper.hideKeyboard(requireContext(), view)
            FormValidator.clearError(layout)
        }
        model.port = port
    }

    private fun setupPortInput() {
        vPort.setAdapter(autoCompletePortAdapter)
        vPort.setOnItemClickListener(::onPortItemClick)
        vPort.setOnFocusChangeListener(::onPortFocusChange)
        // Bound to the view lifecycle; LiveData delivers its current value on start, so the port
        // passed to the view model shows up in the field.
        viewModel.selectedPort.observe(viewLifecycleOwner) { setPort(vPort, vPortLayout, it) }
    }

    private fun onPortItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val port = autoCompletePortAdapter.getItem(position)
        // An item with active true opens the add-port screen with the typed search text under
        // request code 1 and empties the field; any other item becomes the selection.
        if (port?.active == true) {
            startActivityForResult(
                AddPortDetailsActivity.createIntent(requireActivity(), autoCompletePortAdapter.searchText),
                1
            )
            vPort.setText(null, false)
        } else viewModel.selectedPort.value = port
    }

    private fun onPortFocusChange(view: View?, hasFocus: Boolean) {
        restorePortSelection(
            requireActivity(),
            view as AutoCompleteTextView,
            autoCompletePortAdapter,
            viewModel.selectedPort,
            hasFocus
        )
    }

    private fun observeErrors(){
        viewModel.errorMessage.observe(viewLifecycleOwner) { showError(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The add-port result is turned into a Port and goes through selectedPort like a
                // list pick; a null parse result throws here.
                val port = Port.fromDetails(AddPortDetailsActivity.parseResult(data)!!)
                viewModel.selectedPort.value = port
            } else super.onActivityResult(requestCode, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showError(error: Throwable?) {
        if (error != null) {
            // The toast shows only when handleApiError returns true; null errors, which
            // searchPorts posts before each search, are ignored.
            if (ApiClient.handleApiError(requireActivity(), error)) {
                val message = ApiClient.getErrorMessage(error)
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateTitle() {
        val title = SpannableStringBuilder()
        // Collapsed and valid gives "label name" plus a "readiness - cancelling" line for loading
        // ports; collapsed and invalid gives the plain title in red; expanded gives the plain
        // title.
        if (portView.isCollapsed()) {
            if (validate()) {
                title.append(requireContext().getPortLabel(model.type))
                    .append(" ").append(model.port?.name)

                if (isPortOfLoading) {
                    title.append(
                        "\n" + formatDate(
                            model.readinessDate,
                            DateFormatType.DATE
                        ) + " - " + formatDate(model.cancellingDate, DateFormatType.DATE)
                    )
                }
            } else {
                title.append(getTitleText(), ForegroundColorSpan(
                    ContextCompat.getColor(requireContext(), R.color.red)
                ), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else title.append(getTitleText())
        portView.setTitle(title)
    }

    /**
     * Every check runs even after one fails. hasSelectionError returns true when the port fails,
     * validateRequiredLayout returns true when the date is filled.
     */
    fun validate(): Boolean {
        var valid = true

        if (FormValidator.hasSelectionError(vPortLayout, vPort, viewModel.selectedPort))
            valid = false

        if (isPortOfLoading) {
            if (!FormValidator.validateRequiredLayout(vReadinessDateLayout, vReadinessDate))
                valid = false

            if (!FormValidator.validateRequiredLayout(vCancellingDateLayout, vCancellingDate))
                valid = false
        }
        return valid
    }

    override fun onAttach(context: Context) {
        // Injection comes before super so the model and view model factory exist when onCreate
        // reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The host activity must implement Callbacks, or attaching fails.
        when (context) {
            is Callbacks -> callbacks = context
            else -> throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // The adapter calls searchPorts lazily, so the view model is first created on the first
        // search, not here.
        autoCompletePortAdapter = PortAutoCompleteAdapter(
            context = requireContext(),
            networkRequest = { viewModel.searchPorts(it) }
        )

        isPortOfLoading = model.type == PortSide.POL || model.type == PortSide.POL_ALTERNATIVE
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from calling into its old activity.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        portView.setBackgroundRes(getPortColorRes(model.type))
        portView.setRemovable(model.isRemovable)
        portContainer.setBackgroundResource(getPortColorRes(model.type))

        // Fields are filled from the model before listeners are bound, so these initial setDate
        // and setText calls happen with no listener yet attached.
        updateFieldsForMode()
        updateTitle()
        bindListeners()
        setupPortInput()
        observeErrors()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Only attach the requestCode bit-shift hack for nested fragments
        val index = parentFragmentManager.fragments.indexOf(this)
        if (index >= 0) {
            val parentFragment = parentFragment
            if (parentFragment != null) {
                // The fragment's position plus one goes in the bits above the low eight: index 0
                // with request code 1 sends 257 through the parent fragment.
                requireParentFragment().startActivityForResult(
                    intent,
                    ((index + 1) shl 8) + requestCode
                )
            } else super.startActivityForResult(intent, requestCode)
        } else super.startActivityForResult(intent, requestCode)
    }

    interface Callbacks {
        fun onModelChanged(model: PortAndDatesModel)
    }
}
