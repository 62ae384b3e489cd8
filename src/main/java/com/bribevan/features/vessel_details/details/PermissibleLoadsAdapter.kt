/*
 * Binds one Groupie list row showing a vessel's permissible loads: three strength figures and four
 * stack weight figures for hold and deck, each passed through formatValue so that absent values
 * read as the placeholder.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView

import app.common.formatCurrency
import com.bribevan.R.id as ViewIds

import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class PermissibleLoadsAdapter(
    val details: VesselFullDetails
) : Item<GroupieViewHolder>() {

    private val placeholder = " --- "

    // Missing and zero values are both shown as the placeholder
    private fun formatValue(value: Double?): String {
        // A null value skips formatCurrency and falls through to the placeholder; otherwise only a
        // formatted result exactly equal to "0" is swapped out.
        return value?.formatCurrency().takeIf { it != "0" } ?: placeholder
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            // A missing strength or stackWeight object blanks all of its fields at once through
            // the safe calls.
            findViewById<TextView>(ViewIds.tvMaxTt).text = formatValue(details.strength?.maxTt)
            findViewById<TextView>(ViewIds.tvMaxTween).text = formatValue(details.strength?.maxTween)
            findViewById<TextView>(ViewIds.tvMaxWeather).text = formatValue(details.strength?.maxWeather)
            findViewById<TextView>(ViewIds.tvHold20).text = formatValue(details.stackWeight?.hold20)
            findViewById<TextView>(ViewIds.tvDeck20).text = formatValue(details.stackWeight?.deck20)
            findViewById<TextView>(ViewIds.tvHold40).text = formatValue(details.stackWeight?.hold40)
            findViewById<TextView>(ViewIds.tvDeck40).text = formatValue(details.stackWeight?.deck40)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_vessel_permissible_loads
    }

}
