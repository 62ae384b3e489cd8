/*
 * Displays the vessel's LOA, beam, LBP and depth as read-only text, formatting each one through
 * formatDimension.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView
import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.R.id as ViewIds
import app.common.formatCurrency
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class VesselDimensionsItem(val details: VesselFullDetails) : Item<GroupieViewHolder>() {

    private val emptyPlaceholder = " --- "

    override fun bind(viewHolder: GroupieViewHolder, i: Int) {
        val view = viewHolder.itemView
        val details = details

        view.findViewById<TextView>(ViewIds.tvLoa).text =
            formatDimension(details.dimensions?.loa)

        view.findViewById<TextView>(ViewIds.tvBeam).text =
            formatDimension(details.dimensions?.beam)

        view.findViewById<TextView>(ViewIds.tvLbp).text =
            formatDimension(details.dimensions?.lbp)

        view.findViewById<TextView>(ViewIds.tvDepth).text =
            formatDimension(details.dimensions?.depth)
    }

    /**
     * A null value, or one that formatCurrency renders as exactly "0", shows the placeholder.
     * Otherwise a unit is appended: if formatCurrency gives "12.5", the text is "12.5 m".
     */
    private fun formatDimension(value: Double?): String {
        val formatted = value?.formatCurrency()

        return if (formatted == null || formatted == "0") {
            emptyPlaceholder
        } else {
            "$formatted m"
        }
    }

    override fun getLayout(): Int = R.layout.item_vessel_dimensions
}
