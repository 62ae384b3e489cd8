package com.bribevan.features.vessel_details.details

import android.widget.ImageView
import android.widget.TextView
import com.bribevan.R
import com.bribevan.features.vessel_details.details.BaseHeaderItem.HeaderData
import com.bribevan.features.vessel_details.details.BaseHeaderItem.HeaderListener
import app.res.attrs.ViewIds
import d.common.extensions.hide
import d.common.extensions.show
import d.d.a.h_2

/**
 * Header row for the extended section. It has no switch, and the whole row is the tap target.
 */
class VesselExtHeaderItem(
    private var titleRes: Int,
    val listener: VesselExtHeaderListener,
    private val header: HeaderData,
    private val headerListener: HeaderListener
) : BaseHeaderItem(titleRes, header = header, headerListener = headerListener) {

    private var spedTogetherExpanded = false

    override fun getHeaderListener(): HeaderListener = headerListener

    override fun getTitleRes(): Int = titleRes


    fun expand() {
        spedTogetherExpanded = true
        q()
    }

    fun collapse() {
        spedTogetherExpanded = false
        q()
    }

    override fun getSection(): HeaderData = header

    override fun k(): Int {
        return R.layout.rv_item_vessel_header_ext
    }

    override fun f(viewHolder: h_2, i: Int) {
        super.f(viewHolder, i)
        val view = viewHolder.itemView

        // A width of zero leaves the add icon taking no space in this header.
        view.findViewById<ImageView>(ViewIds.ivAdd).layoutParams.width = 0

        // onSectionSelected fires only when group.s() is true after group.t().
        view.setOnClickListener {
            group.t()
            toggleListener?.invoke(group)
            updateChevron(view)

            if (group.s()) getHeaderListener().onSectionSelected(getSection())
        }

        // The flag set by expand() and collapse() is read on each bind, so Cancel and Save show
        // only while it is set.
        if (spedTogetherExpanded) {
            show(view.findViewById<TextView>(ViewIds.tvCancel))
            show(view.findViewById<TextView>(ViewIds.tvSave))
        } else {
            hide(view.findViewById<TextView>(ViewIds.tvCancel))
            hide(view.findViewById<TextView>(ViewIds.tvSave))
        }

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
