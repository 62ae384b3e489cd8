/*
 * A collapsible section header whose whole row toggles its group through the VesselHeaderItem base
 * class. It reports the section to the header listener when the row expands. expand and collapse
 * set spedTogetherExpanded and trigger a rebind, which shows or hides the cancel and save actions,
 * and those actions are forwarded to VesselExtHeaderListener.
 */
package com.bribevan.features.vessel_details.details

import android.widget.ImageView
import android.widget.TextView
import com.bribevan.R
import com.bribevan.features.vessel_details.details.VesselHeaderItem.HeaderSection as HeaderData
import com.bribevan.features.vessel_details.details.VesselHeaderItem.HeaderClickListener as HeaderListener
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import com.xwray.groupie.GroupieViewHolder

class VesselExtHeaderItem(
    private var titleRes: Int,
    val listener: VesselExtHeaderListener,
    private val header: HeaderData,
    private val headerListener: HeaderListener
) : VesselHeaderItem(titleRes, section = header, headerListener = headerListener) {

    /**
     * Written only by expand and collapse; bind reads it to show cancel and save.
     */
    private var spedTogetherExpanded = false

    override fun getHeaderListener(): HeaderListener = headerListener

    override fun getTitleRes(): Int = titleRes


    fun expand() {
        spedTogetherExpanded = true
        notifyChanged()
    }

    fun collapse() {
        spedTogetherExpanded = false
        notifyChanged()
    }

    override fun getSection(): HeaderData = header

    override fun getLayout(): Int {
        return R.layout.rv_item_vessel_header_ext
    }

    override fun bind(viewHolder: GroupieViewHolder, i: Int) {
        super.bind(viewHolder, i)
        val view = viewHolder.itemView

        // A zero width hides the add icon in this header without changing its visibility.
        view.findViewById<ImageView>(ViewIds.ivAdd).layoutParams.width = 0

        // onSectionSelected fires only when getGroup().isExpanded() is true after getGroup().onToggleExpanded().
        view.setOnClickListener {
            // toggleListener receives the group after its state has flipped.
            getGroup().onToggleExpanded()
            toggleListener?.invoke(getGroup())
            updateChevron(view)

            if (getGroup().isExpanded()) getHeaderListener().onSectionSelected(getSection())
        }

        if (spedTogetherExpanded) {
            view.findViewById<TextView>(ViewIds.tvCancel).show()
            view.findViewById<TextView>(ViewIds.tvSave).show()
        } else {
            view.findViewById<TextView>(ViewIds.tvCancel).hide()
            view.findViewById<TextView>(ViewIds.tvSave).hide()
        }

        // Cancel and save only notify the listener and do not reset spedTogetherExpanded; the
        // buttons stay visible until collapse is called.
        view.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            listener.onCancelRequested()
        }
        view.findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            listener.onSaveRequested()
        }
    }

    interface VesselExtHeaderListener {
        fun onSaveRequested()
        fun onCancelRequested()
    }
}
