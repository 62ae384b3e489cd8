/*
 * Edits a single shipped-on-board date held in a TextInputCalendarView, prefilling it from the
 * MutableField in the arguments and returning the picked Date through getValue. isAmendable
 * reports whether the required date is filled in, and any date change clears the error on the
 * layout.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.util.FormValidator
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.data.network.models.bill_of_lading.MutableField
import java.util.Date

class DateShippedOnBoardFragment : BaseFragment(R.layout.fragment_blamend_date_shipped_on_board),
    AmendValue {

    companion object Factory {

        fun create(
            fieldType: String,
            mutableField: MutableField<*, *>
        ) = DateShippedOnBoardFragment().apply {
            arguments = bundleOf(
                "KEY_FIELD_TYPE" to fieldType,
                "KEY_MUTABLE_FIELD" to mutableField
            )
        }
    }

    override fun getValue(): Any? =
        requireView().findViewById<TextInputCalendarView>(ViewIds.vDateShippedOnBoard).getDate()

    override fun isAmendable(): Boolean {
        return FormValidator.validateRequiredLayout(
            requireView().findViewById(ViewIds.vDateShippedOnBoardLayout),
            requireView().findViewById(ViewIds.vDateShippedOnBoard)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is attached on every view creation, including restores, so the error still
        // clears after recreation.
        requireView().findViewById<TextInputCalendarView>(ViewIds.vDateShippedOnBoard).setOnDateChangeListener {
            FormValidator.clearError(requireView().findViewById(ViewIds.vDateShippedOnBoardLayout))
        }

        // The prefill runs only when there is no saved state and arguments are present.
        if (savedInstanceState != null) return

        if (arguments == null) return

        (requireArguments().getSerializable("KEY_MUTABLE_FIELD") as MutableField<Date, Date>)
            .view?.run {
                // Uses the field's view date and leaves the picker untouched when that date is
                // null.
                requireView().findViewById<TextInputCalendarView>(ViewIds.vDateShippedOnBoard).setDate(this)
            }
    }

}
