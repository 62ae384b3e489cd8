/*
 * Shows the freight label for a stored freight id and highlights it when the caller flags it as
 * changed. The factory writes the id and the flag into the arguments. onViewCreated reads them and
 * passes the id to BillOfLadingHelper.getFreightLabel to get the displayed text.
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
import com.bribevan.R
import com.bribevan.features.bill_of_lading.BillOfLadingHelper

class BlViewerFreightFragment : BaseFragment(R.layout.fragment_bl_viewer_freight) {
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

        // requireArguments throws if the fragment has no arguments bundle; a missing flag reads as
        // false.
        val showAsChanged = requireArguments().getBoolean(KEY_SHOW_AS_CHANGED)
        // The id is read as a nullable string and handed to the helper unchanged.
        val freight = requireArguments().getString(KEY_FREIGHT)

        requireView().findViewById<TextView>(ViewIds.freightView).text =
            BillOfLadingHelper.getFreightLabel(requireContext(), freight)
        // Only a changed value gets a colour here; otherwise the colour set in the layout stays.
        if (showAsChanged) {
            requireView().findViewById<TextView>(ViewIds.freightView).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.canceled_contract_icon)
            )
        }
    }

    companion object FreightFragmentFactory {
        private const val KEY_FREIGHT = "KEY_FREIGHT"
        private const val KEY_SHOW_AS_CHANGED = "KEY_SHOW_AS_CHANGED"

        fun create(freightId: String, showAsChanged: Boolean): BlViewerFreightFragment {
            val fragment = BlViewerFreightFragment()
            fragment.arguments = bundleOf(KEY_FREIGHT to freightId, KEY_SHOW_AS_CHANGED to showAsChanged)
            return fragment
        }
    }

}
