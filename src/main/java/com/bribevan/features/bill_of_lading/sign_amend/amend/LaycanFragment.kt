/*
 * Edits a readiness date and a cancelling date in two TextInputCalendarViews and returns them
 * together as a Laycan from getValue. onViewCreated sets the current time as the minimum for both
 * pickers, ties the cancelling date's minimum to the chosen readiness date, and clears each
 * field's error when its date changes. isAmendable requires both dates. The prefill from the
 * MutableField's view runs only on first creation.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.util.FormValidator
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.data.network.models.bill_of_lading.Laycan
import com.bribevan.data.network.models.bill_of_lading.MutableField
import java.util.Calendar

class LaycanFragment : BaseFragment(R.layout.fragment_bl_amend_laycan), AmendValue {

    companion object Factory {

        fun create(
            fieldType: String,
            mutableField: MutableField<*, *>
        ) = LaycanFragment().apply {
            arguments = bundleOf(
                "KEY_FIELD_TYPE" to fieldType,
                "KEY_MUTABLE_FIELD" to mutableField
            )
        }
    }

    /**
     * Reads both pickers on every call, so the Laycan reflects the current screen rather than the
     * argument.
     */
    override fun getValue(): Any? {
        return Laycan(
            requireView().findViewById<TextInputCalendarView>(ViewIds.vReadinessDate).getDate(),
            requireView().findViewById<TextInputCalendarView>(ViewIds.vCancellingDate).getDate()
        )
    }

    // Both fields are validated so that each one shows its own error
    override fun isAmendable(): Boolean {
        // With the infix and, a blank readiness date still lets the cancelling field be checked,
        // whereas && would stop after the first false.
        return FormValidator.validateRequiredLayout(
            requireView().findViewById<TextInputLayout>(ViewIds.vReadinessDateLayout),
            requireView().findViewById<EditText>(ViewIds.vReadinessDate)
        ) and FormValidator.validateRequiredLayout(
            requireView().findViewById<TextInputLayout>(ViewIds.vCancellingDateLayout),
            requireView().findViewById<EditText>(ViewIds.vCancellingDate)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken once here and used as the minimum for both pickers.
        val today = Calendar.getInstance()

        requireView().findViewById<TextInputCalendarView>(ViewIds.vReadinessDate).setMinDate(today.timeInMillis)

        requireView().findViewById<TextInputCalendarView>(ViewIds.vReadinessDate)
            .setOnDateChangeListener { dateInMillis: Long ->
                FormValidator.clearError(requireView().findViewById(ViewIds.vReadinessDateLayout))
                // The cancelling date may not precede the readiness date
                val view = requireView().findViewById<TextInputCalendarView>(ViewIds.vCancellingDate)
                // For example, choosing day 10 as the readiness date while the cancelling date
                // holds day 8 raises the cancelling minimum to day 10. Because the readiness
                // millis are larger, it also overwrites the cancelling date with setDate(0L). A
                // cancelling date of day 12 would be kept.
                view.setMinDate(dateInMillis)
                if (dateInMillis > view.getDateInMillis()) {
                    view.setDate(0L)
                }
            }

        requireView().findViewById<TextInputCalendarView>(ViewIds.vCancellingDate).setMinDate(today.timeInMillis)
        requireView().findViewById<TextInputCalendarView>(ViewIds.vCancellingDate)
            .setOnDateChangeListener { _ ->
                FormValidator.clearError(requireView().findViewById(ViewIds.vCancellingDateLayout))
            }

        // The listeners and minimum dates above are set even on restore, and only the prefill is
        // skipped.
        if (savedInstanceState != null) return

        if (arguments == null) return

        val laycan =
            (requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<Laycan, Laycan>)
                .view ?: return

        // A null view has already returned early above, leaving both pickers as they were.
        requireView().findViewById<TextInputCalendarView>(ViewIds.vReadinessDate).setDate(laycan.dateFrom)
        requireView().findViewById<TextInputCalendarView>(ViewIds.vCancellingDate).setDate(laycan.dateTo)
    }

}
