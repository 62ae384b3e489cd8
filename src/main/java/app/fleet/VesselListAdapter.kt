/*
 * Adapts a list of vessels into swipeable, checkable RecyclerView rows, narrowed by a search query
 * and with the matched text coloured. setVessels resets all state and fills sourceVessels, then
 * hands the query to VesselFilter. VesselFilter builds the filtered copy off the UI thread and
 * publishes it into visibleVessels. onBindViewHolder and every click or check handler read vessels
 * by adapter position from visibleVessels. Selections live in selectedVessels, and the swipe state
 * of each row is kept per vessel id so it survives view recycling and saved instance state.
 */
package app.fleet

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView
import app.common.UiHelper.containsIgnoreCase
import app.common.findIgnoreCase
import app.common.formatCurrency
import app.common.hide
import app.common.show
import app.common.substringAfterMatch
import app.common.substringBeforeMatch
import app.util.DateUtils
import app.util.ViewUtils.setSafeClickListener
import app.util.ViewUtils.trimmedChars
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges as SwipeRevealLayout
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.vessel.MyVessel
import org.jetbrains.anko.dip

/**
 * Every callback to interactions passes a vessel taken from visibleVessels at the holder's current
 * adapter position.
 */
class VesselListAdapter(
    private val context: Context,
    private val interactions: Interactions
) : RecyclerView.Adapter<VesselListAdapter.ViewHolder>(), Filterable {

    interface Interactions {
        fun onVesselClicked(vessel: MyVessel)
        fun onCalculateClicked(vessel: MyVessel)
        fun onSelectionChanged(selection: List<MyVessel>)
        fun onAddPositionClicked(vessel: MyVessel)
    }

    /**
     * sourceVessels holds the full list and is guarded by its own monitor, because
     * performFiltering copies it on the filter's worker thread.
     */
    private val sourceVessels = ArrayList<MyVessel>()
    /**
     * visibleVessels holds the filtered rows and is only replaced in publishResults or cleared in
     * setVessels; positions index into it.
     */
    private val visibleVessels = ArrayList<MyVessel>()
    /**
     * selectedVessels holds checked vessels, and onSelectionChanged receives this same list rather
     * than a copy.
     */
    private val selectedVessels = ArrayList<MyVessel>()

    private val filter = VesselFilter()

    private val inflater = LayoutInflater.from(context)

    /**
     * Opening one row's swipe menu closes any other open row.
     */
    private val swipeStateHelper = ViewBinderHelper().apply {
        setCloseOthers(true)
    }

    /**
     * searchQuery is written by performFiltering and read while binding to decide which text to
     * colour.
     */
    private var searchQuery = ""
    /**
     * A value of 0 means the colour has not been resolved yet; it is loaded once, on the first
     * bind.
     */
    private var highlightColor = 0

    init {
        // Ids come from getItemId, which hashes the vessel id, so a row keeps its id when
        // filtering moves its position.
        setHasStableIds(true)
    }

    /**
     * An open swipe menu is closed first, so tapping a revealed row also dismisses its buttons
     * before the click is reported.
     */
    private fun onItemClick(holder: ViewHolder, view: View) {
        if (holder.swipeLayout.isOpened) {
            holder.swipeLayout.close(true)
        }
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        interactions.onVesselClicked(getVessel(position))
    }

    /**
     * Bind sets checkBox.isChecked, which fires this listener again; the contains check stops a
     * rebound checked row from being added twice.
     */
    private fun onItemCheckedChanged(holder: ViewHolder, buttonView: CompoundButton, isChecked: Boolean) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val vessel = getVessel(position)
        when {
            isChecked && !selectedVessels.contains(vessel) -> selectedVessels.add(vessel)
            !isChecked -> selectedVessels.remove(vessel)
        }
        interactions.onSelectionChanged(selectedVessels)
    }

    private fun getVessel(adapterPosition: Int): MyVessel = visibleVessels[adapterPosition]

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        this.swipeStateHelper.restoreState(savedInstanceState)
    }

    fun onSaveInstanceState(outState: Bundle) {
        this.swipeStateHelper.saveState(outState)
    }

    /**
     * Clears source, visible rows and selection and redraws at once; a null or empty list returns
     * here, so no filter pass runs and the list stays empty.
     */
    fun setVessels(vessels: List<MyVessel>?, searchQuery: String?) {
        synchronized(sourceVessels) {
            sourceVessels.clear()
        }
        visibleVessels.clear()
        selectedVessels.clear()
        notifyDataSetChanged()

        if (vessels.isNullOrEmpty()) {
            return
        } else {
            synchronized(sourceVessels) {
                sourceVessels.addAll(vessels)
            }
        }

        // Filter.filter runs performFiltering on a worker thread and later publishResults on the
        // main thread, so visibleVessels fills asynchronously after this call returns.
        filter.filter(searchQuery)
    }

    override fun getFilter(): Filter = filter

    override fun getItemCount(): Int = visibleVessels.size

    /**
     * Derived from the hash of the vessel id, so it stays the same for the same vessel whatever
     * its position.
     */
    override fun getItemId(position: Int): Long = visibleVessels[position].id.hashCode().toLong()

    fun clearSelection() {
        selectedVessels.clear()
        notifyDataSetChanged()
    }

    fun getSelectedVessels(): List<MyVessel> = selectedVessels

    /**
     * Returns the unfiltered source list, not only the rows the current query shows.
     */
    fun getAllVessels(): List<MyVessel> = sourceVessels

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.fragment_my_vessels_list_item, parent, false)
        val holder = ViewHolder(view)
        holder.vesselLayout.setOnClickListener { this@VesselListAdapter.onItemClick(holder, it) }
        // Each button re-reads the adapter position when clicked and ignores clicks on a holder
        // that is no longer bound to a position.
        holder.calculateButton.setSafeClickListener { holder.adapterPosition.takeIf { p -> p != RecyclerView.NO_POSITION }?.let { p -> interactions.onCalculateClicked(getVessel(p)) } }
        holder.addPositionButton.setSafeClickListener { holder.adapterPosition.takeIf { p -> p != RecyclerView.NO_POSITION }?.let { p -> interactions.onAddPositionClicked(getVessel(p)) } }
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            this@VesselListAdapter.onItemCheckedChanged(holder, buttonView, isChecked)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vessel = getVessel(position)

        // The swipe state is keyed by vessel id, so a recycled view shows the open or closed state
        // of the vessel it now displays.
        swipeStateHelper.bind(holder.swipeLayout, vessel.id)

        if (highlightColor == 0) {
            highlightColor = ContextCompat.getColor(holder.itemView.context, R.color.filtered_text_color)
        }

        holder.nameView.text = "M/V ${vessel.name}"

        // The channel selects the indicator shown to the left of the name; any other value, or
        // null, removes the drawable.
        when (vessel.computedChannel) {
            "broker" -> ContextCompat.getDrawable(context, R.drawable.main_deck_cargo_indicator_client)
            "market" -> ContextCompat.getDrawable(context, R.drawable.main_deck_cargo_indicator_market)
            "company" -> ContextCompat.getDrawable(context, R.drawable.main_deck_cargo_indicator_my)
            else -> null
        }?.let {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        } ?: holder.nameView.setCompoundDrawables(null, null, null, null)

        //info1
        val s1 = String.format("IMO %s / %s", vessel.imoNumber, vessel.typeGeneral)

        //info2
        val dwt = "DWT ${formatCurrency(vessel.deadWeight?.sdwt)} mt"
        // With no grain capacity the second line reads, for example, "DWT 50,000 mt / ---",
        // assuming formatCurrency groups thousands.
        val grain = vessel.capacityV2?.grain?.let { "${formatCurrency(it)} m3" } ?: "---"

        val s2 = "$dwt / $grain"

        //info3
        var s3 = "Gear: "
        // Gear items are joined with ", " and no trailing separator: ["A", "B"] gives "Gear: A,
        // B". A null or empty list falls through to "Gear: ---".
        vessel.gear?.forEachIndexed { i, g ->
            s3 += "$g"
            if (i < vessel.gear!!.size - 1) s3 += ", "
        }
        if (s3 == "Gear: ") s3 += "---"

        holder.info1View.text = s1
        holder.info2View.text = s2
        holder.info3View.text = s3

        //next port
        val nextPortName = vessel.locationOnMap?.route?.to?.name?.toLowerCase()?.capitalize() ?: "---"
        val nextPortEta = vessel.locationOnMap?.route?.to?.date
        holder.nextPortView.text = "Next: $nextPortName"
        nextPortEta?.let {
            holder.nextPortEtaView.text = "ETA: ${DateUtils.formatDate(it, "dd.MM.yyyy")}"
        } ?: run { holder.nextPortEtaView.text = "ETA: ---" }

        //open
        val openDateForm: String?
        val openDateTo: String?
        val openPort = vessel.open?.name ?: "---"
        val openDateFrom = vessel.open?.from
        val openDate = vessel.open?.until

        holder.openPortView.text = "Open: $openPort"

        // Both bounds are needed. When they format to the same day, only one date is shown;
        // otherwise the text is "from - to".
        if (openDateFrom != null && openDate != null) {
            openDateForm = DateUtils.formatDate(openDateFrom, "dd.MM.yy")
            openDateTo = DateUtils.formatDate(openDate, "dd.MM.yy")
            if (openDateForm == openDateTo) {
                holder.openPortDatesView.text = "$openDateForm"
            } else {
                holder.openPortDatesView.text = "$openDateForm - $openDateTo"
            }
        } else {
            holder.openPortDatesView.text = "---"
        }

        // Claim rights take precedence over the unconfirmed state. Either status makes the button
        // group taller than for a plain row.
        if (vessel.isClaimRights) {
            holder.statusView.visibility = View.VISIBLE
            holder.statusView.text = context.getString(R.string.claim_rights_text)
            holder.buttonsGroup.layoutParams.height = context.dip(115)
        } else if (vessel.notConfirmed()) {
            holder.statusView.visibility = View.VISIBLE
            holder.statusView.text = context.getString(R.string.waiting_for_approval)
            holder.buttonsGroup.layoutParams.height = context.dip(115)
            // An unconfirmed vessel cannot be swiped, and its open dates are replaced by "---".
            holder.swipeLayoutSecondary.setLockDrag(true)
            holder.openPortDatesView.text = "---"
        } else {
            holder.statusView.visibility = View.GONE
            holder.buttonsGroup.layoutParams.height = context.dip(96)
        }

        // The corner icon shows only when change info exists. It is green when the last seen
        // version is older than the last document version (for example 3 < 5) or was never
        // recorded, and gray otherwise.
        val changes = vessel.changes
        if (changes == null) holder.cornerIcon.hide() else holder.cornerIcon.show()
        if (changes?.lastSeenVersion != null && changes.lastDocVersion != null && changes.lastSeenVersion < changes.lastDocVersion) {
            holder.cornerIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.text_green)
        } else if (changes != null && changes.lastSeenVersion == null) {
            holder.cornerIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.text_green)
        } else if (changes != null) {
            holder.cornerIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.stroke_gray_1)
        }

        // Assigning isChecked triggers onItemCheckedChanged, which then reports the unchanged
        // selection again.
        holder.checkBox.isChecked = selectedVessels.contains(vessel)

        //highlights
        if (searchQuery.isNotEmpty() && vessel.name?.contains(searchQuery, true) == true) {
            val s = substringBeforeMatch(vessel.name, searchQuery)
            val t = substringAfterMatch(vessel.name, searchQuery)
            val highlighted = SpannableStringBuilder(
                "M/V "
            ).append(s)
                .color(highlightColor) {
                    append(
                        findIgnoreCase(
                            vessel.name,
                            searchQuery
                        )
                    )
                }.append(t)
            holder.nameView.text = highlighted
        }
        // IMO matching is case-sensitive, like the filter. This replaces info1 with the IMO
        // number, with the query coloured within it.
        if (searchQuery.isNotEmpty() && vessel.imoNumber?.contains(searchQuery) == true) {
            // substringBefore and substringAfter split at the first occurrence: IMO "9123456" with
            // query "234" gives "IMO 91", a coloured "234", then "56 / type".
            val s = vessel.imoNumber.substringBefore(searchQuery)
            val t = vessel.imoNumber.substringAfter(searchQuery)
            val highlighted = SpannableStringBuilder("IMO ").append(s)
                .color(highlightColor) { append(searchQuery) }
                .append(t).append(" / ${vessel.typeGeneral}")
            holder.info1View.text = highlighted
        }

    }

    /**
     * Runs the search on the Filter's worker thread and publishes results back into the adapter.
     */
    private inner class VesselFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The constraint is reduced by trimmedChars, and that value is used both for matching
            // and for highlighting.
            val searchQuery = constraint.trimmedChars()
            this@VesselListAdapter.searchQuery = searchQuery
            // Copies the source under its lock, so a concurrent setVessels cannot change the list
            // while it is being filtered.
            val source = synchronized(sourceVessels) { ArrayList<MyVessel>(sourceVessels) }

            val filtered = when {
                // An empty query keeps every vessel. Otherwise a vessel stays if its IMO number
                // contains the query exactly or its name contains it ignoring case.
                searchQuery.isEmpty() -> ArrayList<MyVessel>(source)
                else -> ArrayList<MyVessel>(source.filter { vessel ->
                    vessel.imoNumber?.contains(searchQuery) == true ||
                            vessel.name.containsIgnoreCase(searchQuery)
                })
            }
            return FilterResults().apply {
                values = filtered
                count = filtered.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            visibleVessels.clear()
            // A zero count leaves visibleVessels empty without touching values; the redraw then
            // shows no rows.
            if (results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                visibleVessels.addAll(results.values as ArrayList<MyVessel>)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up all row views once per inflated item, so binding only sets their contents.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cornerIcon: ImageView = itemView.findViewById(R.id.ivCorner)
        val vesselLayout: LinearLayout = itemView.findViewById(R.id.layoutVessel)
        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout)
        val swipeLayoutSecondary: SwipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout)
        val nameView: TextView = itemView.findViewById(R.id.tvVesselName)
        val buttonsGroup: LinearLayout = itemView.findViewById(R.id.vButtonsGroup)

        val checkBox: CheckBox = itemView.findViewById(R.id.chBox)
        val addPositionButton: FrameLayout = itemView.findViewById(R.id.actionAddPosition)
        val calculateButton: FrameLayout = itemView.findViewById(R.id.actionCalculate)

        val nextPortView: TextView = itemView.findViewById(R.id.tvNextPort)
        val nextPortEtaView: TextView = itemView.findViewById(R.id.tvNextPortETA)
        val openPortView: TextView = itemView.findViewById(R.id.tvOpenPort)
        val openPortDatesView: TextView = itemView.findViewById(R.id.tvOpenPortDates)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)

        val info1View: TextView = itemView.findViewById(R.id.tvVesselInfo1)
        val info2View: TextView = itemView.findViewById(R.id.tvVesselInfo2)
        val info3View: TextView = itemView.findViewById(R.id.tvVesselInfo3)
    }
}
