/*
 * Shows paged MyCargoResponse items as cargo rows and reports the clicked item's id to the
 * listener. Each row's status text, icon and background come from buildStatusInfo. The adapter
 * registers itself with the given lifecycle at construction. Between ON_START and ON_STOP, a
 * self-reposting runnable asks ViewUtils to refresh the visible rows every 20 seconds, so
 * countdowns computed from System.currentTimeMillis() during binding stay current.
 * setLayoutManager supplies the layout manager that this refresh uses, and ON_DESTROY clears it
 * and unregisters the observer; clicks arriving within one second of the last accepted click are
 * ignored.
 */
package com.bribevan.features.my_cargo_requests.list

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import app.common.DateFormatType
import app.common.TextFormatter
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.util.DateUtils
import app.util.ViewUtils
import app.util.itemViewType
import app.util.loadingPortsCount
import app.util.unloadingPortsCount
import com.bribevan.R
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoStatusResponse
import java.util.Date
import java.util.concurrent.TimeUnit

class MyCargoRequestsListAdapter(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val adapterInteractions: OnRequestClickListener
) : PagedListAdapter<MyCargoResponse, RecyclerView.ViewHolder>(MyCargoResponse.DIFF_CALLBACK), LifecycleObserver {

    /**
     * Bundles what buildStatusInfo computes so binding can apply text, icon and background
     * resource together.
     */
    private data class StatusInfo(
        val statusText: CharSequence,
        val statusIcon: Int,
        val backgroundColor: Int
    )

    /**
     * Caches the four text views of the main_deck_cargo_data row so rebinding does not repeat
     * lookups.
     */
    private class CargoViewHolder internal constructor(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val accountNameView: TextView = itemView.findViewById<View>(R.id.tvAccountName) as TextView
        val weightAndVolumeView: TextView = itemView.findViewById<View>(R.id.tvWeightAndVolume) as TextView
        val datesView: TextView = itemView.findViewById<View>(R.id.tvDates) as TextView
        val statusView: TextView = itemView.findViewById<View>(R.id.tvStatus) as TextView
    }

    /**
     * Listener for clicking.
     */
    fun interface OnRequestClickListener {
        fun onRequestSelected(requestId: String)
    }

    /**
     * Created on the constructing thread's Looper; every refresh post goes through it.
     */
    private val handler = Handler()
    private var layoutManager: LinearLayoutManager? = null
    /**
     * elapsedRealtime of the last accepted click; starting at 0 lets the first click through once
     * uptime exceeds one second.
     */
    private var lastClickTime = 0L

    /**
     * Reposts itself after each run, so the single post from start keeps a 20-second loop going
     * until stop removes the pending callback.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            ViewUtils.refreshVisibleItems(this@MyCargoRequestsListAdapter, layoutManager)
            handler.postDelayed(this, refreshIntervalMillis)
        }
    }

    /**
     * addObserver brings the observer up to the lifecycle's current state, so if the owner is
     * already started, start runs right away.
     */
    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun start() {
        AppLogger.logDebug("MyCargoRequestsListAdapter:start")
        handler.post(refreshRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun stop() {
        AppLogger.logDebug("MyCargoRequestsListAdapter:stop")
        handler.removeCallbacks(refreshRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy() {
        AppLogger.log("MyCargoRequestsListAdapter:destroy")
        layoutManager = null
        lifecycle.removeObserver(this)
    }

    /**
     * Null items, such as paging placeholders, map to view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.itemViewType() ?: 0
    }

    @Suppress("ktlint")
    override fun onBindViewHolder(_holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder items are logged and the holder is left unbound.
        val item = getItem(position)
        if (item == null) {
            AppLogger.log("onBindViewHolder: response == null")
            return
        }
        with(_holder as CargoViewHolder) {
            val totalValues = item.totalValues
            val rDate: Date? = item.readinessDate
            val cDate: Date? = item.cancellingDate
            val dateFormatType = DateFormatType.DATE
            val readyDate = rDate.formatDateTime(dateFormatType)
            val cancelDate = cDate.formatDateTime(dateFormatType)

            // ref no should show client ref no
            val refNo = if (TextUtils.isEmpty(item.clientRefNo)) item.refNo else item.clientRefNo
            // Weight and volume share one line, joined as "weight / volume".
            val weightText = TextFormatter.weightText(totalValues)
            val volumeText = TextFormatter.volumeText(totalValues)
            val weightAndVolume = "$weightText / $volumeText"
            val loadingCount = item.loadingPortsCount()
            val unloadingCount = item.unloadingPortsCount()

            // Handle status info
            val statusInfo = buildStatusInfo(item)
            val statusMessage = statusInfo.statusText
            val statusIcon = statusInfo.statusIcon
            val backgroundColor = statusInfo.backgroundColor

            // UI
            itemView.setBackgroundResource(backgroundColor)
            weightAndVolumeView.text = weightAndVolume
            // Readiness and cancelling dates are shown as "ready - cancel", both in the DATE
            // format.
            datesView.text = String.format("%s - %s", readyDate, cancelDate)
            statusView.text = statusMessage
            accountNameView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0)

            // Show all the cargo names 
            accountNameView.text = item.cargoNames.joinToString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.main_deck_cargo_data, parent, false)
        val holder = CargoViewHolder(view, viewType)
        // Debounce example: after a click accepted at 5 000 ms, a click at 5 600 ms (600 < 1 000)
        // is dropped and one at 6 100 ms goes through; the NO_POSITION check skips a holder whose
        // row was removed or awaits layout.
        holder.itemView.setOnClickListener { view2: View? ->
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            val requestId = getItem(clickedPosition)!!.id
            adapterInteractions.onRequestSelected(requestId)
        }
        return holder
    }

    /**
     * The refresh runnable passes this layout manager to ViewUtils.refreshVisibleItems; it is null
     * until set here and again after ON_DESTROY.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    private fun buildStatusInfo(response: MyCargoResponse): StatusInfo {

        var backgroundColor: Int
        var iconResId: Int

        val statusResponse: MyCargoStatusResponse = response.status
        // Positional destructuring takes the second, fourth and fifth components of the status:
        // type, value and ship count.
        val (_, statusType, _, statusValue, shipsCount) = statusResponse

        val statusText = SpannableStringBuilder()
        // Milliseconds until the status end; for example, an end 90 minutes ahead gives 5 400 000,
        // and the value turns negative once the end has passed.
        val diff = response.status.end - System.currentTimeMillis()
        val timeExpired: String? = DateUtils.formatHoursMinutes(diff)

        when (statusType) {
            "new" -> {
                // "new" and "processing" show only a fixed message, with no icon, on the default
                // background.
                backgroundColor = R.color.my_cargo_item_default_bg
                iconResId = 0
                statusText.append(context.getString(R.string.searching_ships))
            }
            "processing" -> {
                backgroundColor = R.color.my_cargo_item_default_bg
                iconResId = 0
                statusText.append(context.getString(R.string.moderation))
            }
            "proposal" -> {
                // The plural form of "ships" is chosen by shipsCount and inserted with the count
                // into the found_ships text.
                iconResId = R.drawable.cargo_status_proposal
                backgroundColor = R.color.my_cargo_item_bg

                // "Found X ships"
                statusText.append(context.getString(R.string.found_ships, shipsCount,
                    context.resources.getQuantityString(R.plurals.ships, shipsCount)))
            }
            "fix" -> {
                // "fix" shows the freight value per cbm with no countdown line.
                iconResId = 0
                backgroundColor = R.color.my_cargo_item_default_bg
                val tonnage: String? = formatDecimalWithComma(statusValue)
                statusText.append(String.format("$%s / cbm", tonnage))
            }
            "waiting", "offer" -> {
                // Offers show the rate per cbm plus a second line with the remaining time.
                iconResId = R.drawable.cargo_status_offer
                backgroundColor = R.color.my_cargo_item_bg
                val tonnage: String? = formatDecimalWithComma(statusValue)
                statusText.append(String.format("$%s / cbm", tonnage))
                statusText.append("\n").append(context.getString(R.string.wait, timeExpired))
            }
            "freight" -> {
                // Freight requests show the request label followed by a wait line with the
                // remaining time.
                iconResId = R.drawable.cargo_status_waiting
                backgroundColor = R.color.my_cargo_item_bg
                statusText.append(context.getString(R.string.request))
                statusText.append("\n").append(context.getString(R.string.wait, timeExpired))
            }
            "bid" -> {
                // Bids use the "actual" label for the remaining-time line.
                iconResId = R.drawable.cargo_status_offer
                backgroundColor = R.color.my_cargo_item_bg
                val tonnage: String? = formatDecimalWithComma(statusValue)
                statusText.append(String.format("$%s cbm", tonnage))
                statusText.append("\n").append(context.getString(R.string.actual, timeExpired))
            }
            "end" -> {
                iconResId = 0
                backgroundColor = R.color.my_cargo_item_default_bg
                statusText.append("end")
                statusText.append("\n").append("time expired")
            }
            else -> {
                // Unknown types show the raw type string on the default background.
                iconResId = 0
                backgroundColor = R.color.my_cargo_item_default_bg
                statusText.append(statusType)
            }
        }

        // Expiry overrides whatever icon the branch chose but keeps that branch's background.
        if (response.isExpired) {
            iconResId = R.drawable.cargo_status_archive

            // Tint the status text of expired requests
            val dangerColor = ContextCompat.getColor(context, R.color.main_deck_cargo)
            // The span runs from 0 to the current length, so it tints every line appended above.
            statusText.setSpan(ForegroundColorSpan(dangerColor), 0, statusText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return StatusInfo(statusText, iconResId, backgroundColor)
    }

    companion object {

        /**
         * 20 seconds converted with TimeUnit gives 20 000 ms, used as refreshRunnable's repost
         * delay.
         */
        private val refreshIntervalMillis = TimeUnit.SECONDS.toMillis(20) // Timer interval
    }
}
