/*
 * Binds a paged list of vessel freight requests to list rows and keeps each row's remaining-time
 * text current while the screen is visible. The adapter observes the lifecycle it is given. On
 * start it posts a runnable that rebinds the visible rows and reposts itself every 20 seconds. On
 * stop it removes that runnable, and on destroy it drops the layout manager and stops observing.
 * The rebinding works through the layout manager handed over with setLayoutManager. Row clicks are
 * resolved to the current item, debounced and passed to the click listener.
 */
package com.bribevan.features.my_ships.requests_list

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import app.common.DateFormatType
import app.common.TextFormatter
import app.common.UiHelper
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.util.DateUtils
import app.util.ViewUtils as InputUtils
import androidx.paging.PagedListAdapter
import com.bribevan.R
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import java.util.concurrent.TimeUnit

class FreightOffersListAdapter internal constructor(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val clickListener: OnRequestClickListener
) : PagedListAdapter<MyVesselFreightRequest, FreightOffersListAdapter.ViewHolder>(MyVesselFreightRequest.DIFF_CALLBACK),
    LifecycleObserver {

    companion object {
        /**
         * 20 seconds, so 20000 ms pass between rebinding passes.
         */
        private val REFRESH_INTERVAL_MS: Long = TimeUnit.SECONDS.toMillis(20)
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so the
     * adapter must be built on a thread with a looper, and the runnable runs on that thread.
     */
    private val handler  = Handler()
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; starting at 0 lets the
     * first click through.
     */
    private var lastClickTime:Long = 0
    private var layoutManager: LinearLayoutManager? = null
    // Periodically refreshes the visible rows so the remaining time stays current
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            InputUtils.refreshVisibleItems(this@FreightOffersListAdapter,layoutManager)
            // Reposting from inside the runnable keeps the loop going until stop removes the
            // pending callback.
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    /** The fragment hands over its layout manager so the timer can rebind the visible rows. */
    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    init {
        // Registering here ties the timer to the lifecycle passed in; if that lifecycle is already
        // started, the observer still receives the start event and the timer begins.
        lifecycle.addObserver(this)
    }

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vesselName: TextView =
            itemView.findViewById(R.id.tvVesselName)
        val loadingPort: TextView =
            itemView.findViewById(R.id.loadingPort)
        val unloadingPort: TextView =
            itemView.findViewById(R.id.unloadingPort)
        val weight: TextView =
            itemView.findViewById(R.id.vWeight)
        val dates: TextView =
            itemView.findViewById(R.id.tvDates)
        val statusText: TextView =
            itemView.findViewById(R.id.statusText)
        val referenceNumber: TextView =
            itemView.findViewById(R.id.tvRefNo)
        val volume: TextView =
            itemView.findViewById(R.id.vVolume)
        val statusEnd: TextView =
            itemView.findViewById(R.id.statusEnd)
        val accountName: TextView =
            itemView.findViewById(R.id.tvAccountName)

    }

    fun interface OnRequestClickListener {
        fun onRequestClick(request: MyVesselFreightRequest)
    }

    private fun onItemClick(viewHolder: ViewHolder, view: View) {
        // The position is read when the click happens because the row may have moved. NO_POSITION
        // and a null item, such as a paged placeholder that is not loaded yet, both drop the
        // click.
        val request = viewHolder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) } ?: return
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        // Only accepted clicks update the timestamp, so the window counts from the last click that
        // went through. With clicks at 5000 and 5600 ms, 600 < 1000 and the second click is
        // ignored, while a click at 6100 ms passes.
        lastClickTime = SystemClock.elapsedRealtime()
        clickListener.onRequestClick(request)
    }


    private fun buildTitle(request: MyVesselFreightRequest):SpannableStringBuilder {
        val name = SpannableStringBuilder()
        val boldStyle = StyleSpan(Typeface.BOLD)
        val start = name.length
        name.append(request.name)
        name.append(", ")
        // Bold covers the name plus the comma and space. Because the span's end is exclusive, the
        // "IMO " text appended next stays regular, giving e.g. "Aurora, IMO 9123456" with only
        // "Aurora, " bold.
        name.setSpan(boldStyle, start, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        name.append("IMO ")
        name.append(request.imoNumber)
        return name
    }

    /**
     * ON_STOP is dispatched before ON_DESTROY, so the timer callback is already removed by the
     * time the adapter stops observing here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy() {
        AppLogger.log2("FreightOffersListAdapter:destroy")
        layoutManager = null
        lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun start() {
        AppLogger.log2("FreightOffersListAdapter:timer:start")
        // Because the runnable is posted, the first rebinding happens on the looper's next pass,
        // not inside the start event.
        handler.post(refreshRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun stop() {
        AppLogger.log2("FreightOffersListAdapter:timer:stop")
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for paged placeholders that are not loaded yet, and such rows keep
        // whatever they were bound with before.
        val request = getItem(position) ?: return
        // Destructuring follows the component order of MyVesselFreightRequest: the 2nd, 6th, 8th
        // and 9th components are taken and the rest are skipped.
        val (_, referenceNumber, _, _, _, cargoRequest, _, freight, myCargoStatus) = request
        val totalValues = cargoRequest.totalValues
        val readinessDate = cargoRequest.readinessDate
        val formattedReadinessDate =
            formatDateTime(readinessDate, DateFormatType.DATE)
        val cancellingDate = cargoRequest.cancellingDate
        val formattedCancellingDate =
            formatDateTime(cancellingDate, DateFormatType.DATE)
        // This is recomputed on every bind, which is how the timer's periodic rebinding moves the
        // countdown forward.
        val timeRemaining = DateUtils.getTimeRemaining(myCargoStatus.end)
        // The status name chooses three things per row: the freight or request text, the status
        // line with the remaining time, and the icon beside the vessel name.
        val iconResId: Int
        val result: String?
        val statusText: String?

        when (myCargoStatus.name) {
            "offer",
            "waiting" -> {
                // If formatDecimalWithComma gives 12,500 and the term is T, the text reads
                // "$12,500 T". Without a freight the text is null, and the status view shows
                // nothing.
                val freightText = if (freight != null) String.format(
                    "$%s %s",
                    formatDecimalWithComma(freight.value),
                    freight.term
                ) else null

                result = freightText
                statusText = context.getString(R.string.wait, timeRemaining)
                iconResId = R.drawable.cargo_status_waiting
            }

            "counter-offer",
            "bid" -> {
                val freightText = if (freight != null) String.format(
                    "$%s %s",
                    formatDecimalWithComma(freight.value),
                    freight.term
                ) else null
                result = freightText
                // Counter-offers and bids show the same freight text as the waiting states but use
                // the actual-time string and the offer icon.
                statusText = context.getString(R.string.actual, timeRemaining)
                iconResId = R.drawable.cargo_status_offer
            }

            "freight" -> {
                // A plain freight request shows the fixed request label in place of a price.
                result = context.getString(R.string.request)
                statusText = context.getString(R.string.actual, timeRemaining)
                iconResId = R.drawable.cargo_status_offer
            }

            else -> {
                // Any other status shows no freight text and prints its own name instead of a
                // countdown, even though timeRemaining was still computed above.
                result = null
                statusText = myCargoStatus.name
                iconResId = R.drawable.cargo_status_archive
            }
        }
        holder.vesselName.text = buildTitle(request)
        // The status icon goes at the start side with its intrinsic size; the zeros clear the
        // other three sides.
        holder.vesselName.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        holder.loadingPort.text = InputUtils.nameOf(cargoRequest.loadingPort)
        holder.unloadingPort.text = InputUtils.nameOf(cargoRequest.unloadingPort)
        holder.weight.text = TextFormatter.weightText(totalValues)
        // The dates read "readiness - cancelling", each formatted as a date only.
        holder.dates.text = String.format(
            "%s - %s",
            formattedReadinessDate,
            formattedCancellingDate
        )
        holder.statusText.text = result
        holder.referenceNumber.text = referenceNumber
        holder.volume.text = TextFormatter.volumeText(totalValues)
        holder.statusEnd.text = statusText
        holder.accountName.text = UiHelper.joinStrings(cargoRequest.cargo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_freight_offers_item,
            parent, false
        )
        val viewHolder = ViewHolder(view)
        // The listener is attached once per holder, not on each bind; onItemClick looks up the
        // holder's current position when the click arrives.
        view.setOnClickListener { onItemClick(viewHolder, it) }
        return viewHolder
    }
}
