package com.bribevan.features.vessel_details.details

import android.widget.TextView
import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails
import app.res.attrs.ViewIds
import d.common.extensions.formatCurrency
import d.d.a.h_2
import d.d.a.i_2

class VesselDimensionsItem(val details: VesselFullDetails) : i_2<h_2>() {

    /**
     * Shown for a missing dimension or one that formats as "0".
     */
    private val emptyPlaceholder = " --- "

    override fun f(viewHolder: h_2, i: Int) {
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

    private fun formatDimension(value: Double?): String {
        val formatted = value?.formatCurrency()

        // A value that formatCurrency turns into "0" is treated like null. Any other value gets a
        // " m" suffix.
        return if (formatted == null || formatted == "0") {
            emptyPlaceholder
        } else {
            "$formatted m"
        }
    }

    override fun k(): Int = R.layout.item_vessel_dimensions
}
