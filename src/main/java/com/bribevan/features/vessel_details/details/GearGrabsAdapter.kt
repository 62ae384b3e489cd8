/*
 * Groupie list item that fills a gear text view and a grabs text view from the vessel details.
 * Each text has one line per summary entry, and " --- " stands for a missing value.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView
import com.bribevan.R.id as ViewIds
import app.common.formatOneDecimal
import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class GearGrabsAdapter(
    val details: VesselFullDetails
) : Item<GroupieViewHolder>() {
    private val emptyPlaceholder = " --- "

    override fun getLayout(): Int {
        return R.layout.item_vessel_gear_grabs
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val v2 = details.gearV2
        val gearSummary = v2?.summary
        // Every line, the last one included, ends with a line break
        val gearText = gearSummary?.map { item ->
            val capacityText = if (item.capacity == null || item.capacity == 0.0) "" else "-${formatOneDecimal(item.capacity)}"
            val quantityText = if (item.quantity == null || item.quantity == 0.0) "" else "-${formatOneDecimal(item.quantity)}"
            "${item.type}$quantityText$capacityText / ${formatNumber(item.outreach)} / ${formatNumber(item.maxSWL)}\n"
        }?.joinToString(separator = "") ?: emptyPlaceholder

        val grabV2 = details.grabV2
        val grabSummary = grabV2?.summary
        val grabSummaryText = grabSummary?.joinToString(separator = "") { item ->
            val quantityText = if (item.quantity == null || item.quantity == 0.0) " / --- " else "-${formatOneDecimal(item.quantity)}"
            val volumeText = if (item.volume == null || item.volume == 0.0) " / --- " else "-${formatOneDecimal(item.volume)}"
            "${item.type}$quantityText$volumeText\n"
        } ?: emptyPlaceholder

        // An empty grab list joins to an empty string, which is replaced by the placeholder. So
        // empty grabs show " --- " while empty gear shows blank.
        val grabText = if (grabSummaryText.isEmpty()) emptyPlaceholder else grabSummaryText

        itemView.findViewById<TextView>(ViewIds.tvGear).text = gearText
        itemView.findViewById<TextView>(ViewIds.tvGrabs).text = grabText
    }

    /**
     * Zero counts as missing, like null. A null result from formatOneDecimal also falls back to
     * the placeholder.
     */
    private fun formatNumber(value: Double?): String {
        if (value == null || value == 0.0) {
            return emptyPlaceholder
        }
        return formatOneDecimal(value) ?: emptyPlaceholder
    }
}
