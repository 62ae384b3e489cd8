/*
 * Shows a paged list of time-charter offers as cards, each styled and labeled by the offer's
 * status and the time left until its end. The adapter observes the given lifecycle. On start it
 * posts a runnable that rebinds the visible rows every 20 seconds, so the countdown text is
 * recomputed. On stop that runnable is removed, and on destroy the layout manager is dropped and
 * the observer is unregistered. A tap on a row is passed to OfferInteractions with the item at
 * that row's current adapter position.
 */
package com.bribevan.features.time_charters.list

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import app.util.DateUtils
import app.util.ViewUtils
import app.common.AppLogger
import app.common.DateFormatType
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import java.util.concurrent.TimeUnit

class TimeChartersListAdapter(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val interactions: OfferInteractions,
    private val showWaitingIcon: Boolean
) : PagedListAdapter<TCOfferListItem, TimeChartersListAdapter.TimeChartersViewHolder>(TCOfferListItem.DIFF_CALLBACK), LifecycleObserver {

    /**
     * Set only through setLayoutManager and cleared on destroy; while it is null, every refresh
     * falls back to notifyDataSetChanged.
     */
    private var layoutManager: LinearLayoutManager? = null
    private val refreshIntervalMillis = TimeUnit.SECONDS.toMillis(20)
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * refreshes run on that thread.
     */
    private val handler = Handler()
    /**
     * Reposts itself after each refresh, so one post from start keeps the 20-second cycle going
     * until stop removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshVisibleItems()
            handler.postDelayed(this, refreshIntervalMillis)
        }
    }
    /**
     * Registers at construction so the annotated start, stop and destroy methods receive events.
     * An observer added to an already started lifecycle still gets ON_START.
     */
    init { lifecycle.addObserver(this) }

    private fun handleItemClick(holder: TimeChartersViewHolder, view: View) {
        // Reads adapterPosition at tap time because the holder is reused for different rows; the
        // !! throws if that position holds an unloaded placeholder.
        val response = getItem(holder.adapterPosition)!!
        interactions.onOfferClicked(response)
    }

    // Rebinds the visible rows, or the whole list when no layout manager is set
    private fun refreshVisibleItems() {
        val lm = layoutManager
        if (lm == null) {
            notifyDataSetChanged()
            return
        }

        // Example: first visible 3 and last visible 7 give 7 + 1 - 3 = 5 rows changed, positions 3
        // through 7.
        val firstVisibleItem = lm.findFirstVisibleItemPosition()
        val lastVisibleItem = lm.findLastVisibleItemPosition()
        val remainingItems = lastVisibleItem + 1 - firstVisibleItem

        notifyItemRangeChanged(firstVisibleItem, remainingItems)
        AppLogger.logDebug("TimeChartersListAdapter:count:$remainingItems")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy() {
        AppLogger.logInfo("TimeChartersListAdapter:destroy")
        layoutManager = null
        lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun start() {
        AppLogger.logDebug("TimeChartersListAdapter:start")
        // Schedules a refresh every 20 seconds once the lifecycle starts, so the remaining-time labels
        // are recomputed on rebind.
        handler.postDelayed(refreshRunnable, refreshIntervalMillis)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun stop() {
        AppLogger.logDebug("TimeChartersListAdapter:stop")
        // Removes the pending post, so the next ON_START schedules exactly one new cycle instead
        // of stacking a second one.
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onBindViewHolder(holder: TimeChartersViewHolder, position: Int) {
        val response = getItem(position)

        // Paging placeholders arrive as null; returning early leaves the holder showing whatever
        // it last bound.
        if (response == null) {
            AppLogger.logInfo("onBindViewHolder: response == null")
            return
        }

        val hirePerDay = response.hirePerDay

        val readiness = formatDateTime(response.readinessDate, DateFormatType.DATE)
        val cancelling = formatDateTime(response.cancellingDate, DateFormatType.DATE)

        val timeRemaining = DateUtils.instance.getTimeRemainingFromIso(response.endAt)
        var cardDrawable: Int
        val statusLabel: String
        var cardBackgroundResId: Int
        // The remaining-time string is compared to the literal "expired" to switch active statuses
        // to the canceled background.
        val timeRemainingExpired = "expired" == timeRemaining
        // "offer", "waiting" and "bid" show the time-left label and turn to the canceled
        // background once expired; "offer" uses the waiting icon when showWaitingIcon is set.
        // "fix" gets no icon and a white card; "reject" and any unlisted status get the canceled
        // icon and background.
        when (response.status) {
            "offer" -> {
                cardDrawable = R.drawable.cargo_status_offer
                statusLabel = context.getString(R.string.wait, timeRemaining)
                cardBackgroundResId = R.color.active_contract_list_bg
                if (showWaitingIcon) {
                    cardDrawable = R.drawable.cargo_status_waiting
                }
                if (timeRemainingExpired) {
                    cardBackgroundResId = R.color.canceled_contract_list_bg
                }
            }
            "waiting" -> {
                cardDrawable = R.drawable.cargo_status_waiting
                statusLabel = context.getString(R.string.wait, timeRemaining)
                cardBackgroundResId = R.color.active_contract_list_bg
                if (timeRemainingExpired) {
                    cardBackgroundResId = R.color.canceled_contract_list_bg
                }
            }
            "bid" -> {
                cardDrawable = R.drawable.cargo_status_offer
                statusLabel = context.getString(R.string.actual, timeRemaining)
                cardBackgroundResId = R.color.active_contract_list_bg
                if (timeRemainingExpired) {
                    cardBackgroundResId = R.color.canceled_contract_list_bg
                }
            }
            "fix" -> {
                // A zero resource id makes setCompoundDrawablesWithIntrinsicBounds show no start
                // icon.
                cardDrawable = 0
                statusLabel = "fixed"
                cardBackgroundResId = R.color.white
            }
            "reject" -> {
                cardDrawable = R.drawable.cargo_status_canceled
                statusLabel = context.getString(R.string.rejected)
                cardBackgroundResId = R.color.canceled_contract_list_bg
            }
            else -> {
                cardDrawable = R.drawable.cargo_status_canceled
                statusLabel = context.getString(R.string.canceled)
                cardBackgroundResId = R.color.canceled_contract_list_bg
            }
        }
        // Background, icon and every text are set on each bind so a recycled holder keeps nothing
        // from its previous row.
        holder.itemView.setBackgroundResource(cardBackgroundResId)
        holder.refNo.text = response.refNo
        holder.refNo.setCompoundDrawablesWithIntrinsicBounds(cardDrawable, 0, 0, 0)
        holder.cargo.text = response.cargo
        holder.vesselInfo.text = String.format("%s, IMO %s", response.name, response.imoNumber)
        val viewUtils = ViewUtils.shared

        holder.deliveryRegion.text = viewUtils.nameOf(response.deliveryPlace?.region)
        holder.dates.text = String.format("%s - %s", readiness, cancelling)
        // With no hire value the text is set to null, clearing the field; otherwise the formatted
        // value and the currency are joined by a space.
        holder.hirePerDay.text = hirePerDay?.let { hpd ->
            String.format("%s %s", formatDecimalWithComma(hpd.value), hpd.currency)
        }
        holder.redeliveryRegion.text = viewUtils.nameOf(response.redeliveryPlace?.region)
        holder.duration.text = response.duration
        holder.status.text = statusLabel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeChartersViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.fragment_my_time_charters_list_item,
                        parent,
                        false
                )
        return TimeChartersViewHolder(view)
                .apply {
                    // The listener is attached once per holder rather than per bind, and it
                    // resolves the item only when the row is tapped.
                    itemView.setOnClickListener { handleItemClick(this, it) }
                }
    }

    /**
     * Give it the list's LinearLayoutManager to limit refreshes to visible rows; passing null
     * restores full-list refreshes.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager?) {this.layoutManager = layoutManager}

    /**
     * Implemented by the host to react to a tapped offer.
     */
    interface OfferInteractions { fun onOfferClicked(offer: TCOfferListItem) }

    /**
     * Looks up each child view once at creation so that binding only assigns values.
     */
    class TimeChartersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val refNo: TextView = itemView.findViewById(R.id.tvRefNo)
        val cargo: TextView = itemView.findViewById(R.id.vCargo)
        val vesselInfo: TextView = itemView.findViewById(R.id.vVesselInfo)
        val deliveryRegion: TextView = itemView.findViewById(R.id.vDeliveryRegion)
        val dates: TextView = itemView.findViewById(R.id.tvDates)
        val hirePerDay: TextView = itemView.findViewById(R.id.vHirePerDay)
        val redeliveryRegion: TextView = itemView.findViewById(R.id.vRedeliveryRegion)
        val duration: TextView = itemView.findViewById(R.id.vDuration)
        val status: TextView = itemView.findViewById(R.id.tvStatus)
    }
}
