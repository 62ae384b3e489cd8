/*
 * Binds each VesselNearPort to a row that shows name, IMO and type, DWT and BLT, both route
 * endpoints with dates, and a route progress bar. Taps are passed to a VesselsAtPortListener. Rows
 * are recycled, so onBindViewHolder sets the changing parts of a row on every bind: endpoint color
 * and clickability, progress, and dot tints. VesselViewHolder records the layout's original dot
 * tints once, when the row is inflated. Binding restores those tints first and then applies this
 * vessel's progress. A tap on the position label reports the whole vessel; a tap on an endpoint
 * reports that endpoint's port id.
 */
package com.bribevan.features.ports.details

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.common.formatCurrency
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.VesselNearPort

class VesselsAtPortAdapter(private val vessels: List<VesselNearPort>, val listener: VesselsAtPortListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface VesselsAtPortListener {
        fun onVesselClick(vessel: VesselNearPort)
        /**
         * portId is read through optional route fields, so it can be null.
         */
        fun onPortClick(portId: String?)
    }

    /**
     * Shown for a missing type, BLT or endpoint name; missing dates show an empty string instead.
     */
    private val emptyText = "---"
    override fun getItemCount(): Int = vessels.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val port = vessels[position]
        with(holder.itemView) {
            findViewById<TextView>(ViewIds.tvVesselName).text = "M/V ${port.name}"
            // DWT goes through formatCurrency and gets an "mt" unit, while BLT falls back to the
            // placeholder when absent.
            val dwtBlt = "${formatCurrency(port.details?.dwt)} mt / ${port.details?.blt ?: emptyText}"
            findViewById<TextView>(ViewIds.tvVesselImo).text = String.format("IMO %s / %s", port.imo, port.details?.type ?: emptyText)
            findViewById<TextView>(ViewIds.tvVesselDwt).text = dwtBlt
            // Names are lowercased and then capitalized, so "ROTTERDAM" shows as "Rotterdam".
            findViewById<TextView>(ViewIds.tvRouteFrom).text = port.route?.from?.name?.toLowerCase()?.capitalize() ?: emptyText
            findViewById<TextView>(ViewIds.tvRouteTo).text = port.route?.to?.name?.toLowerCase()?.capitalize() ?: emptyText
            ViewUtils.underline(findViewById(ViewIds.tvPosition))
            findViewById<TextView>(ViewIds.tvPosition).invalidate()
            findViewById<TextView>(ViewIds.tvRouteFromDate).text = port.route?.from?.date?.let { DateUtils.formatDate(it, "dd.MM.yyyy, HH:mm") } ?: ""
            findViewById<TextView>(ViewIds.tvRouteToDate).text = port.route?.to?.date?.let { DateUtils.formatDate(it, "dd.MM.yyyy, HH:mm") } ?: ""

            // An endpoint with no port id shows as plain, non-clickable text. With an id it is
            // styled as an underlined, clickable link. Both branches set color and clickability,
            // so a recycled row does not keep the previous vessel's state for these.
            if (port.route?.from?.portId == null) {
                findViewById<TextView>(ViewIds.tvRouteFrom).setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                findViewById<TextView>(ViewIds.tvRouteFrom).isClickable = false
            } else {
                findViewById<TextView>(ViewIds.tvRouteFrom).setTextColor(ContextCompat.getColor(context, R.color.link_color))
                findViewById<TextView>(ViewIds.tvRouteFrom).isClickable = true
                ViewUtils.underline(findViewById<TextView>(ViewIds.tvRouteFrom))
            }

            if (port.route?.to?.portId == null) {
                findViewById<TextView>(ViewIds.tvRouteTo).setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                findViewById<TextView>(ViewIds.tvRouteTo).isClickable = false
            } else {
                findViewById<TextView>(ViewIds.tvRouteTo).setTextColor(ContextCompat.getColor(context, R.color.link_color))
                findViewById<TextView>(ViewIds.tvRouteTo).isClickable = true
                ViewUtils.underline(findViewById<TextView>(ViewIds.tvRouteTo))
            }

            // Progress and both dot tints are reset to their defaults before this route is
            // applied, so a row reused from a vessel further along does not show that vessel's
            // progress. The cast holds because onCreateViewHolder creates only VesselViewHolder.
            findViewById<ProgressBar>(ViewIds.pbRouteProgress).progress = 0
            findViewById<View>(ViewIds.vRouteStartPoint).backgroundTintList = (holder as VesselViewHolder).startTint
            findViewById<View>(ViewIds.vRouteEndPoint).backgroundTintList = holder.endTint
            port.route?.let {
                // route.progress is a fraction scaled to a whole percent and truncated, so 0.456
                // gives 45 and 0.999 gives 99.
                val progressLevel = (it.progress * 100).toInt()
                findViewById<ProgressBar>(ViewIds.pbRouteProgress).progress = progressLevel

                // The start dot turns the link color as soon as progress is above 0. The end dot
                // does so only at exactly 100, that is, a fraction of 1.0.
                if (progressLevel > 0) {
                    val tintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.link_color))
                    findViewById<View>(ViewIds.vRouteStartPoint).backgroundTintList = tintList

                    if (progressLevel == 100)
                        findViewById<View>(ViewIds.vRouteEndPoint).backgroundTintList = tintList
                }
            }

            // Listeners are set again on every bind, so each one captures the vessel now bound to
            // this row.
            ViewUtils.setSafeClickListener(findViewById(ViewIds.tvPosition)) { listener.onVesselClick(port) }
            ViewUtils.setSafeClickListener(findViewById(ViewIds.tvRouteFrom)) { listener.onPortClick(port.route?.from?.portId) }
            ViewUtils.setSafeClickListener(findViewById(ViewIds.tvRouteTo)) { listener.onPortClick(port.route?.to?.portId) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_item_vessel_at_port, parent, false)
        return VesselViewHolder(view)
    }

    /**
     * Reads the dot tints at inflation, before any bind changes them, so they keep the layout's
     * defaults for restoring later.
     */
    class VesselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val startTint: ColorStateList? = itemView.findViewById<View>(ViewIds.vRouteStartPoint).backgroundTintList
        val endTint: ColorStateList? = itemView.findViewById<View>(ViewIds.vRouteEndPoint).backgroundTintList
    }
}
