/*
 * Shows the difference between two remark lists as a marked, numbered list. newInstance stores
 * both lists in the arguments; onCreate reads them back, runs RemarkChange.diff, drops null
 * entries and builds the adapter; onCreateView then attaches that adapter to the RecyclerView.
 * Because the adapter is lateinit, onCreate must have run before onCreateView, which the fragment
 * lifecycle ensures.
 */
package app.ui.additionalterms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.cargo.freight.RemarkChange
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark

class BillOfLadingFragment : BaseFragment() {

    private lateinit var adapter: AdditionalTermsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_bill_of_lading_remarks)

        // These keys must stay identical to the literals used in newInstance, or onCreate throws.
        val originalRemarksKey = "KEY_ORIGINAL_REMARKS"
        val changedRemarksKey = "KEY_CHANGED_REMARKS"
        // containsKey is true even when newInstance stored a null list, so only a fragment built
        // without newInstance reaches the throw.
        if (arguments == null || !requireArguments().containsKey(originalRemarksKey)
                || !requireArguments().containsKey(changedRemarksKey)) {
            throw RuntimeException("Please use newInstance!")
        } else {
            val originalRemarks = requireArguments()
                    .getParcelableArrayList<BillOfLadingRemark>(originalRemarksKey)
            val changedRemarks = requireArguments()
                    .getParcelableArrayList<BillOfLadingRemark>(changedRemarksKey)
            // filterNotNull removes null entries, so the adapter never receives a null
            // RemarkChange.
            val diff = RemarkChange.diff(originalRemarks, changedRemarks).filterNotNull()
            adapter = AdditionalTermsAdapter(requireContext(), diff)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root view must be a RecyclerView; any other root makes this cast throw
        // ClassCastException.
        val rv = inflater.inflate(R.layout.fragment_offer_viewer_bill_of_lading, container, false) as RecyclerView
        rv.layoutManager = LinearLayoutManager(inflater.context)
        rv.addItemDecoration(DividerItemDecoration(inflater.context, DividerItemDecoration.VERTICAL))
        rv.adapter = adapter
        return rv
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    companion object {
        /**
         * Either list may be null; it is still stored under its key so the containsKey checks in
         * onCreate pass.
         */
        fun newInstance(originalRemarks: ArrayList<BillOfLadingRemark>?,
                        changedRemarks: ArrayList<BillOfLadingRemark>?): BillOfLadingFragment {
            val fragment = BillOfLadingFragment()
            val args = Bundle()
            fragment.arguments = args.apply {
                putParcelableArrayList("KEY_ORIGINAL_REMARKS", originalRemarks)
                putParcelableArrayList("KEY_CHANGED_REMARKS", changedRemarks)
            }
            return fragment
        }
    }
}
