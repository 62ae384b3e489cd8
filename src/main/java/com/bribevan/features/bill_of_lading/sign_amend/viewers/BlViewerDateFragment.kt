/*
 * Shows a single date taken from the arguments, formatted as a date, or a not-yet-defined message
 * when no date is stored. The date is drawn in a highlight colour when the caller flags it as
 * changed. The factory fills the bundle that onCreate checks and onViewCreated reads.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.DateFormatType
import app.common.formatDateTime
import com.bribevan.R
import java.util.Date

class BlViewerDateFragment : BaseFragment(R.layout.fragment_bl_viewer_date_shipped_on_board) {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // Arguments are required because onViewCreated reads them later, so a missing bundle is
        // caught here first.
        if (arguments == null) throw RuntimeException("Please use newInstance!")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val showAsChanged = requireArguments().getBoolean(KEY_SHOW_AS_CHANGED)
        // create always stores a non-null Date, but the null branch still covers a bundle without
        // this key.
        val date = requireArguments().getSerializable(KEY_DATE) as Date?

        if (date == null) {
            requireView().findViewById<TextView>(ViewIds.dateView).setText(R.string.not_yet_define)
        } else {
            requireView().findViewById<TextView>(ViewIds.dateView).text = date.formatDateTime(DateFormatType.DATE)
        }

        // Without the flag, the text keeps the colour set in the layout.
        if (showAsChanged) {
            requireView().findViewById<TextView>(ViewIds.dateView).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.canceled_contract_icon)
            )
        }
    }

    companion object DateFragmentFactory {
        private const val KEY_DATE = "KEY_DATE"
        private const val KEY_SHOW_AS_CHANGED = "KEY_SHOW_AS_CHANGED"

        fun create(date: Date, showAsChanged: Boolean): BlViewerDateFragment {
            val fragment = BlViewerDateFragment()
            fragment.arguments = bundleOf(KEY_DATE to date, KEY_SHOW_AS_CHANGED to showAsChanged)
            return fragment
        }
    }
}
