package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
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
import com.bribevan.data.network.models.bill_of_lading.Laycan
import com.bribevan.features.bill_of_lading.BillOfLadingHelper

/**
 * Shows a laycan date range and colours the start or end date when change markers name it. The
 * factory stores the Laycan and the optional markers in the arguments. onViewCreated asks
 * buildLaycanText for the text, and that method reads both values back each time the view is
 * created.
 */
class BlViewerLaycanFragment : BaseFragment(R.layout.fragment_bl_viewer_laycan) {

    // Highlights the changed laycan bounds; without markers the plain formatted laycan is shown.
    private fun buildLaycanText(): CharSequence {
        val markers = requireArguments().getStringArrayList(KEY_MARKERS)
        val laycan = requireArguments().getSerializable(KEY_LAYCAN) as Laycan

        return if (markers.isNullOrEmpty()) {
            // The result is asserted non-null, so formatLaycan must return text for any stored
            // laycan.
            BillOfLadingHelper.formatLaycan(laycan)!!
        } else {
            val sb = SpannableStringBuilder()
            // This is always 0 because the builder is still empty; it marks the span start for the
            // first date.
            val startPt = sb.length
            val dateFrom = laycan.dateFrom
            sb.append(dateFrom.formatDateTime(DateFormatType.DATE))

            // Only the exact marker "laycan.from" colours the first date, so a non-empty list that
            // holds neither laycan marker yields two uncoloured dates.
            if (markers.contains("laycan.from")) {
                sb.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.canceled_contract_icon)),
                    startPt,
                    sb.length,
                    0
                )
            }

            sb.append(" - ")
            // With markers ["laycan.to"], the first date and the " - " separator stay plain, and
            // only the text appended after this point is coloured.
            val startPt2 = sb.length
            sb.append(laycan.dateTo.formatDateTime(DateFormatType.DATE))
            if (markers.contains("laycan.to")) {
                sb.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.canceled_contract_icon)),
                    startPt2,
                    sb.length,
                    0
                )
            }

            sb
        }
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

        requireView().findViewById<TextView>(ViewIds.laycanView).text = buildLaycanText()
    }

    companion object LaycanFragmentFactory {
        private const val KEY_LAYCAN = "KEY_LAYCAN"
        private const val KEY_MARKERS = "KEY_MARKERS"

        fun create(laycan: Laycan, markers: ArrayList<String>?): BlViewerLaycanFragment {
            val fragment = BlViewerLaycanFragment()
            fragment.arguments = bundleOf(KEY_LAYCAN to laycan, KEY_MARKERS to markers)
            return fragment
        }
    }

}
