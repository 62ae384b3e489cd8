/*
 * Shows bill of lading remarks as a numbered list and colours the ones named by change markers.
 * The factory stores the remarks and the optional markers in the arguments. onCreate reads them
 * and builds the adapter, which turns the markers into a set of 0-based remark indexes.
 * onCreateView returns an inflated RecyclerView as the whole fragment view and attaches that
 * adapter to it, so the adapter, made in onCreate, outlives each view.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import java.util.TreeSet

class BlViewerRemarksFragment : BaseFragment() {

    private lateinit var adapter: RemarksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        // The remarks list is asserted non-null, so the arguments must hold a list under this key.
        val remarks = requireArguments().getParcelableArrayList<BillOfLadingRemark>(KEY_REMARKS)!!
        val markers = requireArguments().getStringArrayList(KEY_MARKERS)
        adapter = RemarksAdapter(requireContext(), remarks, markers)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a RecyclerView, because it is cast directly and returned as
        // the fragment's view.
        val recyclerView = inflater.inflate(R.layout.fragment_bl_viewer_remarks, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.addItemDecoration(DividerItemDecoration(inflater.context, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private class RemarksAdapter(
        private val context: Context,
        private val remarks: ArrayList<BillOfLadingRemark>,
        markers: ArrayList<String>?
    ) : RecyclerView.Adapter<RemarksAdapter.RemarksViewHolder>() {
        /**
         * Holds the 0-based positions of remarks to highlight; as a set, it drops duplicate
         * indexes coming from repeated markers.
         */
        private val markerIndexes: TreeSet<Int> = TreeSet()

        private var showAll = false

        init {
            if (markers != null && markers.isNotEmpty()) {
                for (marker in markers) {
                    if (!TextUtils.isEmpty(marker)) {
                        // A bare "remarks" marker highlights every remark.
                        if (marker == "remarks") {
                            showAll = true
                            // Stopping here is enough, because showAll already highlights every
                            // row and any further indexes would change nothing.
                            break
                        }
                        // Splits on dots and capital letters, then drops trailing empty parts. For
                        // example, "remarks.1.text" gives ["remarks", "1", "text"] and marks index
                        // 1, while a marker with any other number of parts is ignored. toInt
                        // throws NumberFormatException if the middle part is not a number.
                        val s = marker.split("[A-Z.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (s.size == 3) markerIndexes.add(s[1].toInt())
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return remarks.size
        }

        override fun onBindViewHolder(holder: RemarksViewHolder, position: Int) {
            // component2 is the second constructor property of BillOfLadingRemark, and it is used
            // here as the remark text.
            val remarkText = remarks[position].component2()
            // The shown number is 1-based while marker indexes are 0-based, so the marker
            // "remarks.0.text" colours the row labelled "1.".
            val text = String.format("%s. %s", position + 1, remarkText)
            holder.textView.text = text
            holder.textView.setTextColor(
                if (showAll || markerIndexes.contains(position)) {
                    ContextCompat.getColor(context, R.color.canceled_contract_bg)
                } else {
                    ContextCompat.getColor(context, R.color.primary_text_gray)
                }
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemarksViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_bl_viewer_remarks_item, parent, false)
            return RemarksViewHolder(view)
        }

        class RemarksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The view is cast and asserted non-null, so the item layout must contain a TextView
             * with the id textView.
             */
            val textView: TextView = (itemView.findViewById<View>(R.id.textView) as TextView)!!
        }
    }

    companion object RemarksFragmentFactory {
        private const val KEY_REMARKS = "KEY_REMARKS"
        private const val KEY_MARKERS = "KEY_MARKERS"

        /**
         * A null markers list leaves every remark in the normal colour.
         */
        fun create(remarks: ArrayList<BillOfLadingRemark>, markers: ArrayList<String>?): BlViewerRemarksFragment {
            val fragment = BlViewerRemarksFragment()
            fragment.arguments = bundleOf(KEY_REMARKS to remarks, KEY_MARKERS to markers)
            return fragment
        }
    }
}
