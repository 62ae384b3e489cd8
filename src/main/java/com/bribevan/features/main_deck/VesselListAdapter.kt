/*
 * Shows a list of VesselResponse items as swipeable rows with Select, Offer and Calculate actions,
 * and reports taps on a row or an action to a VesselInteractions listener. onCreateViewHolder
 * wires the click handlers once per holder. Each handler looks up the vessel at the holder's
 * current position when it is clicked. onBindViewHolder hands text and colours to the companion
 * ItemBinder, then decides which actions to show. One swipe helper, keyed by vesselId, tracks rows
 * across rebinds and is saved and restored through a Bundle; setVessels and setSelectionMode
 * change state and rebind every row.
 */
package com.bribevan.features.main_deck

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges as SwipeRevealLayout
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.responses.monitor.VesselResponse

import app.model.common.OfferStatus
import app.util.DateUtils
import app.util.ViewUtils as InputUtils
import app.util.buildGroupsSummary
import app.common.UiHelper
import app.common.formatCurrency
import app.common.formatOneDecimal
import app.common.hide
import app.common.show

/**
 * compact is passed to every bind; when it is false, bindDetails takes the blurring branch for
 * every row, whatever channelUserStatusBlurred says.
 */
class VesselListAdapter(
    private val context: Context,
    private val interactions: VesselInteractions,
    private val compact: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each callback gets the vessel at the row's position at the moment of the click, not the
     * vessel the holder showed when it was created.
     */
    interface VesselInteractions {
        fun onVesselClick(vessel: VesselResponse)
        fun onOfferClick(vessel: VesselResponse)
        fun onCalculateClick(vessel: VesselResponse)
        fun onSelectClick(vessel: VesselResponse)
    }

    /**
     * Holds the list given to setVessels as is; click handlers index it with getOrNull, so a stale
     * position gives no callback instead of an exception.
     */
    private var vessels: List<VesselResponse> = ArrayList()
    /**
     * Changes status colours, arrow icons, the row background and the text colours; it is changed
     * only through setSelectionMode.
     */
    private var selectionMode: Boolean = false
    /**
     * One helper shared by all rows and set up with setCloseOthers(true); rows register with it by
     * vesselId in onBindViewHolder, and its state goes through saveInstanceState and
     * restoreInstanceState.
     */
    private val viewBinderHelper = ViewBinderHelper().apply {
        setCloseOthers(true)
    }

    override fun getItemCount(): Int = vessels.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val vessel = vessels[i]
        // onCreateViewHolder creates only VesselViewHolder, so this cast holds for every holder
        // this adapter binds.
        holder as VesselViewHolder

        // isKnownStatus later picks the background shade, and when it is false it can blur the
        // whole status text.
        val isKnownStatus = OfferStatus.isKnownCode(vessel.status?.status)
        // Content and colours are bound first; the action visibility below is set after them, in
        // two passes.
        ItemBinder.bind(context, holder, vessel, isKnownStatus, selectionMode, compact)

        // A row without a vesselId is not registered with the helper, because the helper is keyed
        // by that id.
        if (TextUtils.isEmpty(vessel.vesselId)) {
            holder.actionSelect.hide()
            holder.actionOffer.hide()
        } else {
            viewBinderHelper.bind(holder.swipeRevealLayout, vessel.vesselId)

            // With an id but no open data, all three actions are hidden, and the second pass below
            // leaves them that way.
            if (vessel.open == null) {
                holder.actionSelect.hide()
                holder.actionOffer.hide()
                holder.actionCalculate.hide()
            } else {
                holder.actionSelect.show()
                holder.actionOffer.show()
                holder.actionCalculate.show()
            }
        }

        // A recycled holder can still be swiped open from the row it showed before, so it is
        // closed here so that row's actions do not show through.
        if (holder.swipeRevealLayout.isOpened) {
            holder.swipeRevealLayout.close(false)
        }

        // Second pass. With no id, only Calculate is shown, since Select and Offer stay hidden
        // from above. With an id and open data, channel "company" shows Calculate and Select but
        // hides Offer, and any other channel shows all three.
        if (TextUtils.isEmpty(vessel.vesselId)) {
            holder.actionCalculate.show()
        } else if (vessel.open == null) {
            // The actions for this row were already set above.
        } else if (vessel.computedChannel == "company") {
            holder.actionCalculate.show()
            holder.actionSelect.show()
            holder.actionOffer.hide()
        } else {
            holder.actionCalculate.show()
            holder.actionSelect.show()
            holder.actionOffer.show()
        }
    }

    /**
     * The listeners are set once per inflated row. Because they read bindingAdapterPosition when
     * clicked, a recycled holder needs no rewiring.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.fragment_main_deck_vessel_item, parent, false)
        val viewHolder = VesselViewHolder(itemView)

        InputUtils.setSafeClickListener(viewHolder.actionSelect) {
            if (viewHolder.swipeRevealLayout.isOpened) {
                viewHolder.swipeRevealLayout.close(false)
            }
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no
            // valid position; getOrNull then returns null and the click is dropped.
            val vessel = vessels.getOrNull(viewHolder.bindingAdapterPosition) ?: return@setSafeClickListener
            interactions.onSelectClick(vessel)
        }
        InputUtils.setSafeClickListener(viewHolder.actionOffer) {
            if (viewHolder.swipeRevealLayout.isOpened) {
                viewHolder.swipeRevealLayout.close(false)
            }
            val vessel = vessels.getOrNull(viewHolder.bindingAdapterPosition) ?: return@setSafeClickListener
            interactions.onOfferClick(vessel)
        }
        InputUtils.setSafeClickListener(viewHolder.actionCalculate) {
            if (viewHolder.swipeRevealLayout.isOpened) {
                viewHolder.swipeRevealLayout.close(false)
            }
            val vessel = vessels.getOrNull(viewHolder.bindingAdapterPosition) ?: return@setSafeClickListener
            interactions.onCalculateClick(vessel)
        }
        viewHolder.mainItem.setOnClickListener { view -> onItemClicked(viewHolder, view) }

        return viewHolder
    }

    /**
     * Closes any open swipe before reporting the tap, and does nothing if the holder no longer
     * maps to a list index.
     */
    private fun onItemClicked(holder: VesselViewHolder, view: View) {
        if (holder.swipeRevealLayout.isOpened) {
            holder.swipeRevealLayout.close(false)
        }

        val vessel = vessels.getOrNull(holder.bindingAdapterPosition) ?: return
        interactions.onVesselClick(vessel)
    }

    /**
     * Takes the host's saved Bundle, or null, so the helper can restore the swipe state it saved.
     */
    fun restoreInstanceState(bundle: Bundle?) {
        viewBinderHelper.restoreState(bundle)
    }

    fun saveInstanceState(outState: Bundle) {
        viewBinderHelper.saveState(outState)
    }

    /**
     * Every row is rebound with notifyDataSetChanged; there is no per-item diff.
     */
    fun setVessels(listOfVessels: List<VesselResponse>) {
        vessels = listOfVessels
        notifyDataSetChanged()
    }

    fun setSelectionMode(enabled: Boolean) {
        // Returns early so that setting the same mode again does not rebind every row.
        if (selectionMode == enabled) return
        selectionMode = enabled
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once per inflated row, so binding does no view lookups.
     */
    class VesselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainItem: ViewGroup = itemView.findViewById(R.id.mainItem)
        val swipeRevealLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout)
        val actionSelect: FrameLayout = itemView.findViewById(R.id.actionSelect)
        val actionOffer: FrameLayout = itemView.findViewById(R.id.actionOffer)
        val actionCalculate: FrameLayout = itemView.findViewById(R.id.actionCalculate)
        val vesselName: TextView = itemView.findViewById(R.id.tvVesselName)
        val imoAndType: TextView = itemView.findViewById(R.id.tvImoAndType)
        val dwtAndCapacity: TextView = itemView.findViewById(R.id.tvDwtAndCapacity)
        val gear: TextView = itemView.findViewById(R.id.tvGear)
        val openDates: TextView = itemView.findViewById(R.id.tvOpenDates)
        val openPort: TextView = itemView.findViewById(R.id.tvOpenPort)
        val status: TextView = itemView.findViewById(R.id.tvStatus)
        val rating: TextView = itemView.findViewById(R.id.tvRating)
        val disponentOwner: TextView = itemView.findViewById(R.id.tvDisponentOwner)
        val tcRate: TextView = itemView.findViewById(R.id.tvTcRate)
        val star: ImageView = itemView.findViewById(R.id.ivStar)
        val corner: ImageView = itemView.findViewById(R.id.ivCorner)
    }

    /**
     * Holds no state; everything comes in as parameters. bind must run bindDetails before
     * applyColors, because applyColors reads the status text that bindDetails has just set.
     */
    companion object ItemBinder {
        fun bind(context: Context, holder: VesselViewHolder, vessel: VesselResponse, isKnownStatus: Boolean, selectionMode: Boolean, compact: Boolean) {
            bindDetails(holder, vessel, selectionMode, compact, isKnownStatus)
            applyColors(context, holder, isKnownStatus, selectionMode, compact)
        }

        private fun bindDetails(holder: VesselViewHolder, vessel: VesselResponse, selectionMode: Boolean, compact: Boolean, isKnownStatus: Boolean) {
            val open = vessel.open
            val onRoute = vessel.onRoute
            
            // String templates print "null" when the IMO number or the type is missing.
            val imo = "IMO ${vessel.imoNumber} / ${vessel.typeByPurpose}"
            val dwt = "${formatCurrency(vessel.dwt)} mt"
            val cap: String = formatCurrency(vessel.capacity) ?: "---"
            // A capacity that formats as "0" is shown as "---" instead of "0 m3", so the line
            // reads "DWT <dwt> mt / ---".
            val dwtCapacity = String.format("DWT $dwt / ${if (cap == "0") "---" else "$cap m3"}")
            
            var gear: CharSequence = UiHelper.joinStrings(vessel.gear)
            // An empty joined gear list is shown as "Gear: ---".
            if (gear.isEmpty()) {
                gear = "---"
            }

            // This is the item view's Context, not a Resources object; it is used for colour
            // lookups and for building the status text.
            val resources = holder.itemView.context

            val from: String?
            var to: String
            // onRoute data wins over open data. Dates are formatted in UTC as dd.MM.yy. For an
            // open range, the "from - until" form is used only when the two formatted strings
            // differ, so a range that falls on one day is shown as a single date.
            if (onRoute != null) {
                from = DateUtils.formatDateUtc(onRoute.estimateDate, "dd.MM.yy")
                to = "Open: ${InputUtils.nameOf(onRoute.to)}"
            } else if (open != null) {
                var formattedFrom: String? = DateUtils.formatDateUtc(open.from, "dd.MM.yy")
                val formattedTo: String? = DateUtils.formatDateUtc(open.until, "dd.MM.yy")
                if (!TextUtils.equals(formattedFrom, formattedTo)) {
                    formattedFrom = String.format("%s - %s", formattedFrom, formattedTo)
                }
                from = formattedFrom
                to = "Open: ${open.name}"
            } else {
                from = "---"
                to = "---"
            }

            val maintenance = vessel.maintenance
            // Any non-empty maintenance value adds a suffix to the port line: "exdd" gives " (ex
            // dd)", "exss" gives " (ex ss)", and every other value gives " (ex dd/ss)".
            if (!maintenance.isNullOrEmpty()) {
                val exDdSs = when (maintenance) {
                    "exdd" -> " (ex dd)"
                    "exss" -> " (ex ss)"
                    else -> " (ex dd/ss)"
                }
                to += exDdSs
            }

            // The name's leading icon follows computedChannel; a null or unrecognised channel gets
            // the market indicator.
            val vesselTypeIcon = when (vessel.computedChannel) {
                "company" -> R.drawable.main_deck_cargo_indicator_my
                "broker" -> R.drawable.main_deck_cargo_indicator_client
                "onRoute" -> R.drawable.main_deck_vessel_indicator_on_route
                else -> R.drawable.main_deck_cargo_indicator_market
            }

            // The average is scaled by 5, formatted to one decimal and parsed back; for example,
            // an average of 0.9 gives 4.5 and is shown as "4.5".
            var rating: Double? = vessel.rating?.average?.let { it * 5 }
            rating = rating.formatOneDecimal()?.toDouble()

            holder.vesselName.setCompoundDrawablesWithIntrinsicBounds(vesselTypeIcon, 0, 0, 0)
            holder.vesselName.text = "M/V ${vessel.name}"
            holder.imoAndType.text = imo
            holder.dwtAndCapacity.text = dwtCapacity
            holder.gear.text = "Gear: $gear"

            // Only a positive rating shows the number and a filled star; a null or zero rating
            // hides the number and shows the empty star.
            if (rating != null && rating > 0) {
                holder.rating.show()
                holder.rating.text = rating.toString()
                holder.star.setImageResource(R.drawable.ic_star)
            } else {
                holder.rating.hide()
                holder.star.setImageResource(R.drawable.ic_star_empty)
            }

            // Owner names are normalised with normalizeWords; a missing owner or name shows "---".
            holder.disponentOwner.text = vessel.disponentOwner?.name?.let { UiHelper.normalizeWords(it) } ?: "---"
            holder.openDates.text = from
            holder.openPort.text = to

            val tcValue = vessel.status?.value
            // The currency "USD" gets "$"; any other currency, including null, gets "€". A missing
            // value shows "T/C Rate: ---".
            val tcRateText = if (tcValue != null) {
                val symbol = if (vessel.status?.currency == "USD") "$" else "€"
                val amount = formatCurrency(tcValue.toDouble())
                "T/C Rate: $symbol$amount"
            } else {
                "T/C Rate: ---"
            }
            holder.tcRate.text = tcRateText

            val status = buildStatusText(resources, vessel, selectionMode)
            holder.status.setText(status)

            // The corner marker is shown only when change data exists.
            if (vessel.changes == null) {
                holder.corner.hide()
            } else {
                holder.corner.show()
            }

            val changes = vessel.changes
            val lastSeenVersion = changes?.lastSeenVersion?.toInt()
            val lastDocVersion = changes?.lastDocVersion?.toInt()

            // The corner is tinted green when the last seen version is below the last document
            // version, or when there is change data but no seen version; otherwise it is grey.
            // With no change data the tint is left alone, since the marker is hidden.
            if (lastSeenVersion != null && lastDocVersion != null && lastSeenVersion < lastDocVersion) {
                holder.corner.imageTintList = ContextCompat.getColorStateList(resources, R.color.text_green)
            } else if (changes != null && lastSeenVersion == null) {
                holder.corner.imageTintList = ContextCompat.getColorStateList(resources, R.color.text_green)
            } else if (changes != null) {
                holder.corner.imageTintList = ContextCompat.getColorStateList(resources, R.color.stroke_gray_1)
            }

            // The status mask filter is cleared first, so a recycled row does not keep the
            // previous row's blur. The owner is always blurred in this branch. The status is
            // blurred from the "/" onward when a slash follows the first character and there is no
            // freight value; otherwise it is blurred in full only for an unknown status.
            if (vessel.channelUserStatusBlurred == true || !compact) {
                holder.status.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                holder.status.paint.maskFilter = null
                InputUtils.blurTextViews(holder.disponentOwner)

                val statusStr = holder.status.text.toString()
                val slash = statusStr.indexOf("/")
                if (slash > 0 && vessel.status?.freightValue == null) {
                    InputUtils.blurText(holder.status, slash)
                } else if (!isKnownStatus) {
                    InputUtils.blurTextViews(holder.status)
                }
            } else {
                // Both mask filters are cleared because holders are reused across rows that may
                // have been blurred.
                holder.status.paint.maskFilter = null
                holder.disponentOwner.paint.maskFilter = null
            }
        }

        /**
         * Builds the coloured status line and returns early for the four offer statuses. The
         * colours and the down-arrow drawable switch to their light variants in selection mode.
         */
        private fun buildStatusText(context: Context, vessel: VesselResponse, selectionMode: Boolean): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            val status = vessel.status

            val mainColor = if (selectionMode) Color.WHITE else ContextCompat.getColor(context, R.color.main_deck_text)
            val greenColor = Color.parseColor(if (selectionMode) "#75C422" else "#4D9E0E")
            val drawableRes = if (selectionMode) R.drawable.ic_arrow_down_1_light else R.drawable.ic_arrow_down_1

            // Freight is formatted only when the value is positive; zero, negative or missing
            // gives "---".
            val freight = if ((status?.freightValue ?: 0.0) > 0) "$${formatCurrency(status?.freightValue)}" else "---"
            // The remaining time is measured against the device clock when the row is bound and is
            // not refreshed until the next bind. Without an end time it is "---".
            val timeLeft = status?.endAt?.let { DateUtils.formatHoursMinutesShort(it.time - System.currentTimeMillis()) } ?: "---"

            // A missing channel status becomes "-", which, like any unrecognised code, maps to
            // "Open".
            val channelStatus = vessel.channelUserStatus?.status ?: "-"
            val userStatus = when (channelStatus) {
                "period" -> "Period"
                "time_charter" -> "TC"
                "voyage" -> "Voyage"
                "part_cargo" -> "Part Cargo"
                "fixed" -> "Fixed"
                else -> "Open"
            }

            // "freight-in" and "bid" use green with the down arrow; "freight-out" and "waiting"
            // use the main colour with the grey up arrow. The "-in" and "-out" statuses show the
            // user status, the other two show freight, so a bid with no freight and no end time
            // reads "--- / ---" followed by the icon.
            when (status?.status) {
                "freight-in" -> {
                    sb.appendColored("$userStatus / $timeLeft", greenColor)
                    sb.appendIcon(context, drawableRes)
                    return sb
                }
                "bid" -> {
                    sb.appendColored("$freight / $timeLeft", greenColor)
                    sb.appendIcon(context, drawableRes)
                    return sb
                }
                "freight-out" -> {
                    sb.appendColored("$userStatus / $timeLeft", mainColor)
                    sb.appendIcon(context, R.drawable.ic_arrow_up_grey)
                    return sb
                }
                "waiting" -> {
                    sb.appendColored("$freight / $timeLeft", mainColor)
                    sb.appendIcon(context, R.drawable.ic_arrow_up_grey)
                    return sb
                }
            }

            // For any other status, an addedAt time shows only the time-ago text. Without it, the
            // user status is written, or "On route / AIS" for the onRoute channel, followed by ",
            // " and the group summary when groups exist.
            val addedAt = vessel.addedAt
            if (addedAt != null) {
                sb.appendColored(DateUtils.getTimeAgo(addedAt), mainColor)
            } else {
                sb.appendColored(userStatus, mainColor)

                if (vessel.computedChannel == "onRoute") {
                    sb.clear()
                    sb.appendColored("On route / AIS", mainColor)
                }

                val vesselUserGroups = vessel.vesselUserGroups?.groups
                if (!vesselUserGroups.isNullOrEmpty()) {
                    val groupSummary = context.buildGroupsSummary(vesselUserGroups, selectionMode)
                    sb.appendColored(", ", mainColor)
                    sb.append(groupSummary)
                }
            }

            return sb
        }

        /**
         * The span covers only the text just appended. INCLUSIVE_EXCLUSIVE means text inserted at
         * its start takes the colour, while text added after it does not.
         */
        private fun SpannableStringBuilder.appendColored(text: String, color: Int) {
            val span = ForegroundColorSpan(color)
            val start = this.length
            this.append(text)
            this.setSpan(span, start, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        /**
         * A space and then a four-character placeholder are appended, and the ImageSpan over those
         * four characters draws the drawable in their place. end = start + 4 must match the length
         * of "icon".
         */
        private fun SpannableStringBuilder.appendIcon(context: Context, drawableRes: Int) {
            this.append(" ")
            val start = this.length
            this.append("icon")
            val end = start + 4
            val imageSpan = ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE)
            this.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Sets the background from selectionMode and isKnownStatus, and resets every text colour
         * except the status, which gets its colours from its spans. Every colour is set in both
         * branches, so a recycled row keeps none from its previous binding.
         */
        private fun applyColors(context: Context, holder: VesselViewHolder, isKnownStatus: Boolean, selectionMode: Boolean, compact: Boolean) {
            isOnRoute(holder)

            val bgColor: Int

            if (selectionMode) {
                bgColor = if (isKnownStatus) {
                    Color.parseColor("#26405F")
                } else {
                    Color.parseColor("#26374C")
                }

                holder.vesselName.setTextColor(Color.parseColor("#82C3FF"))
                holder.imoAndType.setTextColor(Color.WHITE)
                holder.gear.setTextColor(Color.WHITE)
                holder.dwtAndCapacity.setTextColor(Color.WHITE)
                holder.rating.setTextColor(Color.parseColor("#82C3FF"))
                holder.disponentOwner.setTextColor(Color.WHITE)
                holder.openPort.setTextColor(Color.WHITE)
                holder.openDates.setTextColor(Color.WHITE)
                holder.tcRate.setTextColor(Color.parseColor("#82C3FF"))
            } else {
                bgColor = if (isKnownStatus) {
                    Color.parseColor("#F5FBFF")
                } else {
                    ContextCompat.getColor(context, R.color.white)
                }
                holder.vesselName.setTextColor(ContextCompat.getColor(context, R.color.primaryColor))
                holder.imoAndType.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.gear.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.dwtAndCapacity.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.rating.setTextColor(ContextCompat.getColor(context, R.color.primaryColor))
                holder.disponentOwner.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.openPort.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.openDates.setTextColor(ContextCompat.getColor(context, R.color.main_deck_text))
                holder.tcRate.setTextColor(ContextCompat.getColor(context, R.color.primaryColor))
            }

            holder.itemView.setBackgroundColor(bgColor)
        }

        /**
         * Compares the current status text with "on route" exactly and case-sensitively, so it
         * depends on bindDetails having already written that text.
         */
        fun isOnRoute(holder: VesselViewHolder): Boolean {
            val inRouteText = holder.status.text
            return TextUtils.equals("on route", inRouteText)
        }
    }
}
