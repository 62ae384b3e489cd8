/*
 * Shows cargo entries in a RecyclerView, where each row can swipe open to reveal action buttons,
 * and routes taps to an Interactions callback. Data enters through setData, which replaces the
 * whole list, or through removeCargo. onBindViewHolder fills a row through the static bind
 * helpers, which format the details, build a colored status line and apply theme colors. While the
 * adapter is attached to a RecyclerView and the lifecycle is started, a Handler runnable asks
 * ViewUtils to refresh the visible rows every 20 seconds, which keeps the countdown text current.
 * Open swipe rows are tracked per cargo id and can be saved to a Bundle and restored from it.
 */
package com.bribevan.features.main_deck

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import app.common.DateFormatType
import app.common.TextFormatter
import app.common.UiHelper
import app.common.formatCurrency
import app.common.formatDateTime
import app.common.hide
import app.common.show
import app.model.common.Direction
import app.model.common.OfferStatus
import app.util.DateUtils
import app.util.ViewUtils
import app.util.buildPortsSummary
import app.util.buildTagsSummary
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges as SwipeRevealLayout
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import java.util.concurrent.TimeUnit

/**
 * The activity is used as the context for every bind call. The lifecycle is observed from
 * construction until ON_DESTROY. darkTheme is fixed for the life of the adapter.
 */
class CargoMonitorAdapter(
    private val context: AppCompatActivity,
    private val lifecycle: Lifecycle,
    private val adapterInteractions: Interactions,
    private val darkTheme: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LifecycleObserver {

    /**
     * Each callback receives the CargoResponse that the row held when it was last bound, not the
     * item currently at that position.
     */
    interface Interactions {
        fun onSelect(cargo: CargoResponse)

        fun onOffer(cargo: CargoResponse)

        fun onCalculate(cargo: CargoResponse)

        fun onDelete(cargo: CargoResponse)

        fun onItemClick(cargo: CargoResponse)
    }

    /**
     * Looks up the row views shared by both holder kinds. The inflated layout must contain every
     * one of these ids, because each property is non-null and a failed lookup throws while the
     * holder is being built.
     */
    abstract class CargoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainItem: ViewGroup = itemView.findViewById(R.id.mainItem)
        val accountName: TextView = itemView.findViewById(R.id.tvAccountName)
        val cargoName: TextView = itemView.findViewById(R.id.tvCargoName)
        val weightAndVolume: TextView = itemView.findViewById(R.id.tvWeightAndVolume)
        val dates: TextView = itemView.findViewById(R.id.tvDates)
        val status: TextView = itemView.findViewById(R.id.tvStatus)
        val pol: TextView = itemView.findViewById(R.id.tvPOL)
        val pod: TextView = itemView.findViewById(R.id.tvPOD)
        val frtIndex: TextView = itemView.findViewById(R.id.tvFRTIndex)
        val tags: TextView = itemView.findViewById(R.id.tvTags)
    }

    /**
     * onCreateViewHolder creates only this holder type, so the cast in onBindViewHolder relies on
     * that.
     */
    class SwipeCargoViewHolder(itemView: View) : CargoViewHolder(itemView) {
        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout)
        val offerAction: ViewGroup = itemView.findViewById(R.id.actionOffer)
        val calculateAction: ViewGroup = itemView.findViewById(R.id.actionCalculate)
        val deleteAction: ViewGroup = itemView.findViewById(R.id.actionDelete)
        val selectAction: ViewGroup = itemView.findViewById(R.id.actionSelect)
    }

    /**
     * This holder is filled only through bindCompact, never by this adapter's onBindViewHolder.
     * Its text views are blurred once, when the holder is created.
     */
    class CompactCargoViewHolder(itemView: View) : CargoViewHolder(itemView) {
        init {
            ViewUtils.blurTextViews(accountName, cargoName, weightAndVolume, dates, status, pol, pod, frtIndex, tags)
        }

        /**
         * Holds the darkTheme value that colors were last applied with, so bindCompact repaints
         * only when the theme flips.
         */
        var themeApplied = false
        /**
         * The setter is private, so only markBound changes this, and nothing resets it to false.
         * Once set, bindCompact never rewrites the details of this holder.
         */
        var bound = false
            private set

        fun markBound() {
            bound = true
        }
    }

    /**
     * Tracks the open or closed swipe state of each row, keyed by cargo id. The state can be saved
     * to and restored from a Bundle through saveState and restoreState.
     */
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * refreshRunnable runs on that thread.
     */
    private val handler = Handler()
    private val items = ArrayList<CargoResponse>()
    /**
     * Only setData takes this lock. removeCargo, getItemCount and binding read or change items
     * without it.
     */
    private val lock = Any()
    private var layoutManager: LinearLayoutManager? = null
    /**
     * The timer runs only when attached is true and the lifecycle has passed ON_START. For
     * example, if ON_START fires before the adapter is attached, startTimer does nothing, and
     * onAttachedToRecyclerView starts it later.
     */
    private var timerRunning = false
    private var attached = false
    private var compact = false

    init {
        lifecycle.addObserver(this)
        viewBinderHelper.setCloseOthers(true)
    }

    /**
     * Removes the layout manager reference and stops observing the lifecycle. The timer itself is
     * stopped by ON_STOP, which the lifecycle delivers before ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy() {
        AppLogger.logDebug("CargoMonitorAdapter:destroy")
        layoutManager = null
        lifecycle.removeObserver(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attached = true
        startTimer()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attached = false
        stopTimer()
    }

    /**
     * viewType is ignored, so every row inflates the same swipe layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeCargoViewHolder {
        return SwipeCargoViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.main_deck_cargo_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = items[position]
        val holder = holder as SwipeCargoViewHolder
        bind(context, holder, order, darkTheme, compact)
        // Swipe state is keyed by the cargo id rather than the position, so it follows the item
        // when rows move or are recycled.
        viewBinderHelper.bind(holder.swipeLayout, order.id)
        // A row that comes back open is closed without animation, so every bound row starts out
        // closed.
        if (holder.swipeLayout.isOpened) {
            holder.swipeLayout.close(false)
        }
        // Rows whose channel is "company" show calculate and delete. Any other channel shows
        // select, offer and calculate, and calculate gets a different background.
        val channel = order.computedChannel
        if (channel == "company") {
            holder.calculateAction.show()
            holder.deleteAction.show()
            holder.selectAction.hide()
            holder.offerAction.hide()
            holder.calculateAction.setBackgroundResource(R.drawable.button_freight_bg)
        } else {
            holder.calculateAction.show()
            holder.deleteAction.hide()
            holder.selectAction.show()
            holder.offerAction.show()
            holder.calculateAction.setBackgroundResource(R.drawable.button_blue_dark)
        }
        // Each listener captures the order from this bind. Rebinding the holder replaces the
        // listeners, so taps always act on the item bound most recently.
        ViewUtils.setSafeClickListener(holder.selectAction) {
            if (holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(false)
            }
            adapterInteractions.onSelect(order)
        }
        ViewUtils.setSafeClickListener(holder.offerAction) {
            if (holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(false)
            }
            adapterInteractions.onOffer(order)
        }
        ViewUtils.setSafeClickListener(holder.calculateAction) {
            if (holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(false)
            }
            adapterInteractions.onCalculate(order)
        }
        // Unlike the other actions, delete leaves the swipe layout as it is before calling back.
        ViewUtils.setSafeClickListener(holder.deleteAction) {
            adapterInteractions.onDelete(order)
        }
        ViewUtils.setSafeClickListener(holder.mainItem) {
            if (holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(false)
            }
            adapterInteractions.onItemClick(order)
        }
    }

    /**
     * Scans the list for the first item whose id matches. If nothing matches, it does nothing. If
     * ids repeat, only the first match is removed and only that one row is animated out.
     */
    fun removeCargo(cargoId: String) {
        var index = -1
        run {
            var i = 0
            val size = items.size
            while (i < size) {
                if (items[i].id == cargoId) {
                    index = i
                    break
                }
                i++
            }
        }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Also called from onAttachedToRecyclerView. The guard keeps a second call from posting a
     * second runnable. post runs the first refresh on the next pass of the message loop, and after
     * that refreshRunnable reschedules itself.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    internal fun startTimer() {
        if (attached && !timerRunning) {
            timerRunning = true
            handler.post(refreshRunnable)
            AppLogger.logDebug("CargoMonitorAdapter:timer:start")
        }
    }

    /**
     * removeCallbacks drops the pending refresh. Once timerRunning is false, further calls do
     * nothing.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    internal fun stopTimer() {
        if (timerRunning) {
            timerRunning = false
            handler.removeCallbacks(refreshRunnable)
            AppLogger.logDebug("CargoMonitorAdapter:timer:stop")
        }
    }

    /**
     * The Bundle may be null, for example on a first launch, and is passed to the swipe helper
     * unchanged.
     */
    fun restoreState(inState: Bundle?) {
        viewBinderHelper.restoreState(inState)
    }

    fun saveState(outState: Bundle) {
        viewBinderHelper.saveState(outState)
    }

    // Refreshes the visible rows and reschedules itself every REFRESH_INTERVAL
    private val refreshRunnable: Runnable = object : Runnable {
        // The refresh uses whatever layoutManager is current. After destroy it gets null, and the
        // pass then depends on how ViewUtils handles a null layout manager.
        override fun run() {
            ViewUtils.refreshVisibleItems(this@CargoMonitorAdapter, layoutManager)
            handler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list's
     * contents do not reach the adapter. notifyDataSetChanged runs outside the lock.
     */
    fun setData(newData: List<CargoResponse>) {
        synchronized(lock) {
            if (!items.isEmpty()) items.clear()
            items.addAll(newData)
        }
        notifyDataSetChanged()
    }

    /**
     * refreshRunnable uses this manager to find the visible rows. It stays null until this is
     * called and goes back to null on destroy.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    /**
     * Rebinds everything only when the mode actually changes. Setting the same value twice causes
     * no redraw.
     */
    fun setCompact(compact: Boolean) {
        if (this.compact != compact) {
            this.compact = compact
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * 20 seconds, which is 20000 ms between refreshes.
         */
        private val REFRESH_INTERVAL = TimeUnit.SECONDS.toMillis(20)

        /**
         * Resolves the raw status code once and derives two things from it. hasStatus picks the
         * tinted background, and direction picks the status color. For example, if status.status
         * is empty and state is "bid", the raw code is "bid" and direction is IN, whether or not
         * OfferStatus knows that code.
         */
        fun bind(
            context: Context,
            holder: CargoViewHolder,
            response: CargoResponse,
            darkTheme: Boolean,
            compact: Boolean
        ) {
            val statusRaw = resolveStatus(response)
            val status = OfferStatus.fromCode(statusRaw)
            val hasStatus = OfferStatus.isKnownCode(statusRaw)
            val direction = resolveDirection(statusRaw, status)
            bindDetails(holder, response, darkTheme, compact)
            applyColors(context, holder, darkTheme, hasStatus, direction)
        }

        /**
         * The first call fills the details and applies colors with no status and Direction.NONE.
         * Later calls with the same theme do nothing, even when the response differs. For example,
         * a holder first bound in the light theme and then called with dark gets its colors
         * repainted only.
         */
        fun bindCompact(
            context: Context,
            fishViewHolder: CompactCargoViewHolder,
            response: CargoResponse,
            darkTheme: Boolean,
            compact: Boolean
        ) {
            if (!fishViewHolder.bound) {
                bindDetails(fishViewHolder, response, darkTheme, compact)
                fishViewHolder.markBound()
                applyColors(context, fishViewHolder, darkTheme, false, Direction.NONE)
                fishViewHolder.themeApplied = darkTheme
            } else if (fishViewHolder.themeApplied != darkTheme) {
                applyColors(context, fishViewHolder, darkTheme, false, Direction.NONE)
                fishViewHolder.themeApplied = darkTheme
            }
        }

        /**
         * Returns null when there is no status object. Otherwise it prefers status.status and
         * falls back to state when status is null or empty, since TextUtils.isEmpty treats both as
         * empty.
         */
        private fun resolveStatus(order: CargoResponse): String? {
            val status = order.status
            if (status == null) return null
            return if (TextUtils.isEmpty(status.status)) {
                status.state
            } else {
                status.status
            }
        }

        /**
         * Either the OfferStatus enum or the raw string can select a direction. IN is checked
         * first, so a value that matches both IN and OUT resolves to IN.
         */
        private fun resolveDirection(status: String?, orderStatus: OfferStatus?): Direction {
            return when {
                orderStatus == OfferStatus.FREIGHT_IN || status == "bid" -> Direction.IN
                orderStatus == OfferStatus.FREIGHT_OUT || status == "waiting" -> Direction.OUT
                else -> Direction.NONE
            }
        }

        private fun bindDetails(holder: CargoViewHolder, order: CargoResponse, darkTheme: Boolean, compact: Boolean) {
            val cargoTotal = order.totalValues
            val weightAndVolume = "${TextFormatter.weightText(cargoTotal)} / ${TextFormatter.volumeText(cargoTotal)}"
            var cargoDates = formatDateTime(order.readinessDate, DateFormatType.DATE)
            val finalDate = formatDateTime(order.cancellingDate, DateFormatType.DATE)
            // When both dates format to the same text, only one date is shown. Otherwise the range
            // is shown as "start - end".
            if (!cargoDates.equals(finalDate)) {
                cargoDates = "$cargoDates - $finalDate"
            }
            val channel = order.computedChannel
            // broker and company get their own indicators, and any other channel, including null,
            // gets the market indicator.
            val accountIcon = if ("broker" == channel) {
                R.drawable.main_deck_cargo_indicator_client
            } else if ("company" == channel) {
                R.drawable.main_deck_cargo_indicator_my
            } else {
                R.drawable.main_deck_cargo_indicator_market
            }
            var accountName: String
            val account = order.account
            accountName = account?.name ?: "---"
            val activity = holder.status.context
            holder.accountName.setCompoundDrawablesWithIntrinsicBounds(accountIcon, 0, 0, 0)
            holder.accountName.text = "ACC: $accountName"
            holder.cargoName.text = UiHelper.buildSpannedList(holder.itemView.context, order.cargo, darkTheme)
            holder.weightAndVolume.text = weightAndVolume
            holder.dates.text = cargoDates
            holder.status.text = buildStatusText(activity, order, darkTheme)
            holder.pol.text = buildPortsSummary(activity, order.loading, "POL: ", darkTheme)
            holder.pod.text = buildPortsSummary(activity, order.unloading, "POD: ", darkTheme)
            // Null and empty tag lists both show "---" instead of building a summary.
            holder.tags.text = if (order.tags.isNullOrEmpty()) "---" else buildTagsSummary(activity, order.tags, darkTheme)
            var index = "---"
            // Stays "---" when the rate, its value or the formatted result is null. Otherwise the
            // amount is shown with a "$ " prefix.
            order.rate?.value?.let { index = formatCurrency(it)?.let { "$ $it" } ?: "---" }
            holder.frtIndex.text = "FRT Index $index"
            // Outside compact mode only the account name and FRT index are blurred. Compact
            // holders already blur every text view when they are created.
            if (!compact) {
                ViewUtils.blurTextViews(holder.accountName, holder.frtIndex)
            }
        }

        /**
         * Switches on the raw status.status only, so a status held in state alone falls through to
         * the time-ago branch.
         */
        private fun buildStatusText(activity: Context, order: CargoResponse, darkTheme: Boolean): SpannableStringBuilder {
            val ssb = SpannableStringBuilder()
            val status = order.status
            val defaultColor = if (darkTheme) Color.WHITE else ContextCompat.getColor(activity, R.color.main_deck_text)
            val freightGreen = Color.parseColor(if (darkTheme) "#75C422" else "#4D9E0E")
            val arrowIcon = if (darkTheme) R.drawable.ic_arrow_down_1_light else R.drawable.ic_arrow_down_1
            // The price is formatted only when freightValue is above zero. A missing or zero value
            // leaves fmtPrice null.
            val fmtPrice: String? = if ((status?.freightValue ?: 0.0) > 0.0) "$" + formatCurrency(status?.freightValue) else null
            // Remaining time is endAt minus the current time, measured again on every bind. This
            // is why the periodic refresh updates the countdown.
            val timeLeft = status?.endAt?.let { DateUtils.formatHoursMinutesShort(it.time - System.currentTimeMillis()) }
            // freight-out and waiting use the default color with a grey up arrow. freight-in and
            // bid use freightGreen with the theme's down arrow. Any other status shows how long
            // ago the cargo was added, with no icon.
            when (status?.status) {
                "freight-out" -> {
                    val before = ForegroundColorSpan(defaultColor)
                    val start = ssb.length
                    ssb.append("FRT Request / $timeLeft")
                    // The color span covers only the text just appended. The icon that follows
                    // gets its own span.
                    ssb.setSpan(before, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    appendIcon(activity, ssb, R.drawable.ic_arrow_up_grey)
                }
                "freight-in" -> {
                    val before = ForegroundColorSpan(freightGreen)
                    val start = ssb.length
                    ssb.append("FRT Request / $timeLeft")
                    ssb.setSpan(before, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    appendIcon(activity, ssb, arrowIcon)
                }
                "waiting" -> {
                    val before = ForegroundColorSpan(defaultColor)
                    val start = ssb.length
                    ssb.append("$fmtPrice / $timeLeft")
                    ssb.setSpan(before, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    appendIcon(activity, ssb, R.drawable.ic_arrow_up_grey)
                }
                "bid" -> {
                    val before = ForegroundColorSpan(freightGreen)
                    val start = ssb.length
                    ssb.append("$fmtPrice / $timeLeft")
                    ssb.setSpan(before, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    appendIcon(activity, ssb, arrowIcon)
                }
                else -> {
                    val before = ForegroundColorSpan(defaultColor)
                    val start = ssb.length
                    ssb.append(DateUtils.getTimeAgo(order.addedAt))
                    ssb.setSpan(before, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            return  ssb
        }

        /**
         * Appends a space and then a four-character placeholder. The ImageSpan covers exactly
         * those four characters, start to start + 4, so the placeholder draws as the icon aligned
         * to the baseline.
         */
        private fun appendIcon(activity: Context, ssb: SpannableStringBuilder, drawOnTop: Int) {
            ssb.append(" ")
            val start = ssb.length
            ssb.append("icon")
            ssb.setSpan(
                ImageSpan(activity, drawOnTop, ImageSpan.ALIGN_BASELINE),
                start,
                start + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        private fun applyColors(
            activity: Context,
            holder: CargoViewHolder,
            darkTheme: Boolean,
            hasStatus: Boolean,
            direction: Direction
        ) {
            // In each theme, direction IN changes only the status color and hasStatus changes only
            // the row background. The FRT index reuses the account name color.
            val accountNameColor: Int
            val detailTextColor: Int
            val statusColor: Int
            val backgroundColor: Int
            if (darkTheme) {
                accountNameColor = Color.parseColor("#82C3FF")
                detailTextColor = ContextCompat.getColor(activity, R.color.white)
                statusColor = if (direction == Direction.IN) Color.parseColor("#75C422") else Color.parseColor("#B2B2B2")
                backgroundColor = if (hasStatus) Color.parseColor("#26405F") else Color.parseColor("#26374C")
            } else {
                accountNameColor = ContextCompat.getColor(activity, R.color.primaryColor)
                detailTextColor = ContextCompat.getColor(activity, R.color.main_deck_text)
                statusColor = if (direction == Direction.IN) ContextCompat.getColor(activity, R.color.main_deck_green) else Color.parseColor("#787878")
                backgroundColor = if (hasStatus) Color.parseColor("#F5FBFF") else ContextCompat.getColor(activity, R.color.white)
            }
            holder.itemView.setBackgroundColor(backgroundColor)
            holder.accountName.setTextColor(accountNameColor)
            holder.weightAndVolume.setTextColor(detailTextColor)
            holder.dates.setTextColor(detailTextColor)
            holder.cargoName.setTextColor(detailTextColor)
            holder.pol.setTextColor(detailTextColor)
            holder.pod.setTextColor(detailTextColor)
            holder.status.setTextColor(statusColor)
            holder.tags.setTextColor(detailTextColor)
            holder.frtIndex.setTextColor(accountNameColor)
        }
    }
}
