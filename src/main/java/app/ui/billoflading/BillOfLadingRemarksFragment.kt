/*
 * Shows one fixed list of bill of lading remarks. newInstance stores the list in the arguments,
 * onCreate reads it back into a BillOfLadingRemarksAdapter, and onCreateView builds a RecyclerView
 * in code rather than inflating a layout and attaches that adapter. The adapter is lateinit, so
 * onCreate must run before onCreateView.
 */
package app.ui.billoflading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark

class BillOfLadingRemarksFragment : BaseFragment() {

    private lateinit var adapter: BillOfLadingRemarksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_bill_of_lading_remarks)

        // Must match the key written in newInstance.
        val remarksKey = "KEY_REMARKS"
        if (arguments == null || !requireArguments().containsKey(remarksKey)) {
            throw RuntimeException("Please use newInstance!")
        } else {
            val remarks = requireArguments().getParcelableArrayList<BillOfLadingRemark>(remarksKey)
            // newInstance only takes a non-null list, so the !! relies on the arguments having
            // come from it.
            adapter = BillOfLadingRemarksAdapter(remarks!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No layout is inflated; the RecyclerView itself is the fragment's whole view.
        val rv = RecyclerView(requireContext())
        rv.layoutManager = LinearLayoutManager(inflater.context)
        // Draws a vertical divider between remark rows.
        rv.addItemDecoration(DividerItemDecoration(inflater.context, DividerItemDecoration.VERTICAL))
        rv.adapter = adapter
        return rv
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    companion object {
        fun newInstance(remarks: ArrayList<BillOfLadingRemark>): BillOfLadingRemarksFragment {
            val fragment = BillOfLadingRemarksFragment()
            val args = Bundle()
            fragment.arguments = args.apply { putParcelableArrayList("KEY_REMARKS", remarks) }
            return fragment
        }
    }
}
