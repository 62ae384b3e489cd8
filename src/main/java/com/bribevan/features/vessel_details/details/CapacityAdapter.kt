/*
 * Groupie list item that fills the vessel capacity card from details.capacityV2. Each scalar
 * capacity is shown either as a formatted number with an " m3" suffix or as a dash placeholder.
 * The summary list is folded into two multi-line cells, one for hold figures and one for tween
 * deck figures. Every bind rebuilds all text from the details object.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView

import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails

import app.common.formatCurrency
import app.util.ViewUtils
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class CapacityAdapter(val details: VesselFullDetails) : Item<GroupieViewHolder>() {
    /**
     * Shown where a value is missing, null or formats to "0".
     */
    private val emptyValue = " --- "

    /**
     * A null value skips formatCurrency and falls through to the placeholder. A value whose
     * formatted text is exactly "0" is also replaced.
     */
    private fun formatValue(value: Double?): String {
        return value?.formatCurrency().takeIf { it != "0" }
            ?: emptyValue
    }

    private fun formatWithUnit(value: Double?): String {
        val formatted = value?.formatCurrency().takeIf { it != "0" }
        return if (formatted != null) "$formatted m3" else emptyValue
    }

    override fun getLayout(): Int {
        return R.layout.item_vessel_capacity
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val capacity = details.capacityV2

        // A null capacity block, or a field rejected by ViewUtils.isNullOrZero, yields the
        // placeholder without calling the formatter.
        val sGrain = if (capacity == null || ViewUtils.isNullOrZero(capacity.grain)) emptyValue else formatWithUnit(capacity.grain)
        val sBale = if (capacity == null || ViewUtils.isNullOrZero(capacity.bale)) emptyValue else formatWithUnit(capacity.bale)
        val sTeu = if (capacity == null || ViewUtils.isNullOrZero(capacity.teu)) emptyValue else formatWithUnit(capacity.teu)
        val sFeu = if (capacity == null || ViewUtils.isNullOrZero(capacity.feu)) emptyValue else formatWithUnit(capacity.feu)
        val sConst = if (capacity == null || ViewUtils.isNullOrZero(capacity.constant)) emptyValue else formatWithUnit(capacity.constant)

        itemView.findViewById<TextView>(R.id.tv_grain_value).text = sGrain
        itemView.findViewById<TextView>(R.id.tv_bale_value).text = sBale
        itemView.findViewById<TextView>(R.id.tv_teu_value).text = sTeu
        itemView.findViewById<TextView>(R.id.tv_feu_value).text = sFeu
        itemView.findViewById<TextView>(R.id.tv_const_value).text = sConst

        // Summary rows: one cell holds one line per summary entry
        val summary = capacity?.summary
        var holdBlock = emptyValue
        var tweenBlock = emptyValue
        // Each entry adds one "grain / bale / teu / feu" line to a cell when its hold or tween
        // deck part is present, so two entries give two lines.
        if (summary != null && summary.isNotEmpty()) {
            val lastIndex = summary.size - 1
            for (i in 0..lastIndex) {
                val s = summary[i]
                s.hold?.let { hold ->
                    val row = "${formatValue(hold.grain)} / ${formatValue(hold.bale)} / ${formatValue(hold.teu)} / ${formatValue(hold.feu)}"
                    // The first entry overwrites the placeholder, and later entries are appended
                    // after a newline.
                    holdBlock = if (i == 0) row else "$holdBlock\n$row"
                }
                s.tweenDeck?.let { td ->
                    val row = "${formatValue(td.grain)} / ${formatValue(td.bale)} / ${formatValue(td.teu)} / ${formatValue(td.feu)}"
                    tweenBlock = if (i == 0) row else "$tweenBlock\n$row"
                }

                // Both cells are written once, after the last entry has been folded in.
                if (i == lastIndex) {
                    itemView.findViewById<TextView>(R.id.tv_hold_value).text = holdBlock
                    itemView.findViewById<TextView>(R.id.tv_tween_value).text = tweenBlock
                }
            }
        } else {
            // A null or empty summary leaves both cells showing the placeholder.
            itemView.findViewById<TextView>(R.id.tv_hold_value).text = holdBlock
            itemView.findViewById<TextView>(R.id.tv_tween_value).text = tweenBlock
        }
    }
}
