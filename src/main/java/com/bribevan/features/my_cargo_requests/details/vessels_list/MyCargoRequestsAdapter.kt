/*
 * Binds a list of RequestDetails to vessel rows, each showing vessel particulars plus a status
 * line chosen from the item. The status line is an offer when isVisible(), a pending freight
 * request when isEditable(), and a proposal otherwise. Rows are inflated once per holder in
 * onCreateViewHolder and refilled in onBindViewHolder as they scroll. As a lifecycle observer, the
 * adapter posts refreshTask to its Handler on ON_START and removes it on ON_STOP. On ON_DESTROY it
 * drops the layout manager and unregisters from the owner's lifecycle; context and clickListener
 * are lateinit, so both must be set before the first bind or click.
 */
package com.bribevan.features.my_cargo_requests.details.vessels_list

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.RequestDetails
import app.common.AppLogger
import app.common.UiHelper
import app.common.formatDecimalWithComma
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.cargo_details.VesselRequestResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.util.concurrent.TimeUnit

class MyCargoRequestsAdapter : RecyclerView.Adapter<MyCargoRequestsAdapter.VesselViewHolder>(), LifecycleObserver {

    /**
     * Looks up every row view once when the holder is created, so each rebind only sets text,
     * colours and icons.
     */
    class VesselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val refNoView: TextView = itemView.findViewById(R.id.tvRefNo)
        val vesselNameView: TextView = itemView.findViewById(R.id.tvVesselName)
        val imoAndTypeView: TextView = itemView.findViewById(R.id.tvImoAndType)
        val dwtView: TextView = itemView.findViewById(R.id.dwt)
        val capacityView: TextView = itemView.findViewById(R.id.capacity)
        val gearView: TextView = itemView.findViewById(R.id.tvGear)
        val openDateView: TextView = itemView.findViewById(R.id.vOpenDateFrom)

        val statusTextView: TextView = itemView.findViewById(R.id.statusText)
        val statusEndView: TextView = itemView.findViewById(R.id.statusEnd)
    }

    companion object {
        private val refreshIntervalMillis = TimeUnit.SECONDS.toMillis(20)
    }

    interface OnVesselClickListener {
        fun onVesselSelected(vessel: RequestDetails)
    }

    /**
     * Reading context, lifecycle or clickListener before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var lifecycle: Lifecycle
    private lateinit var clickListener: OnVesselClickListener
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Backing list for getItemCount, binding and click lookup; adapter positions index straight
     * into it.
     */
    private var data = ArrayList<RequestDetails>()
    /**
     * The no-argument Handler attaches to the Looper of the thread that constructs the adapter, so
     * refreshTask runs on that thread.
     */
    private val handler = Handler()
    private val refreshTask = RefreshTimerTask()

    /**
     * Posts refreshTask for a single run; ON_STOP removes it again if it is still queued.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun start() {
        AppLogger.log("MyCargoRequestsAdapter:timer:start")
        handler.post(refreshTask)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun stop() {
        AppLogger.log("MyCargoRequestsAdapter:timer:stop")
        handler.removeCallbacks(refreshTask)
    }

    /**
     * Clearing the layout manager and unregistering keep the adapter from holding the layout
     * manager or receiving events after the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy(owner: LifecycleOwner) {
        AppLogger.log("MyCargoRequestsAdapter:destroy")
        layoutManager = null
        owner.lifecycle.removeObserver(this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @Suppress("ktlint")
    override fun onBindViewHolder(holder: VesselViewHolder, position: Int) {
        // Every item must carry a vessel request, and the offer or freight branch needs its
        // matching request as well; the !! assertions throw NullPointerException otherwise.
        val freightRequestDetails = data[position]
        val vesselRequest = freightRequestDetails.getVesselRequest()!!
        val openPosition = vesselRequest.open

        holder.refNoView.text = vesselRequest.refNo
        holder.vesselNameView.text = vesselRequest.name
        holder.imoAndTypeView.text = String.format("IMO %s, %s", vesselRequest.imoNumber, vesselRequest.type)
        holder.dwtView.text = formatDwt(vesselRequest)
        holder.capacityView.text = formatCapacity(vesselRequest)
        holder.gearView.text = UiHelper.joinStrings(vesselRequest.gear)
        holder.openDateView.text = formatOpenDate(openPosition)

        // lifetimeInfo and status stay null in the proposal branch, so that row's end text is
        // cleared and the status mapping below is skipped.
        var lifetimeInfo: String? = null
        var status: String? = null
        val statusValue: String
        val icon: Int
        var backgroundColor = R.color.my_cargo_item_bg

        // Branch order matters: isVisible() is checked before isEditable(), so an item that is
        // both is shown as an offer with its freight rate and remaining time.
        if (freightRequestDetails.isVisible()) {
            val offerRequest = freightRequestDetails.getOffersRequest()!!
            status = offerRequest.status
            val percent = DateUtils.getTimeRemainingFromIso(offerRequest.endAt)
            val rate = String.format("$%s / cbm", formatDecimalWithComma(offerRequest.freight.value))
            statusValue = rate
            lifetimeInfo = context.getString(R.string.actual, percent)
            icon = R.drawable.cargo_status_offer
        } else {
            if (freightRequestDetails.isEditable()) {
                val freightRequest = freightRequestDetails.getFreightRequest()!!
                status = freightRequest.status
                val percent = DateUtils.getTimeRemainingFromIso(freightRequest.endAt)
                statusValue = context.getString(R.string.request)
                lifetimeInfo = context.getString(R.string.wait, percent)
                icon = R.drawable.cargo_status_waiting
            } else {
                icon = R.drawable.cargo_status_proposal
                statusValue = context.getString(R.string.proposal)
                backgroundColor = R.color.my_cargo_item_default_bg
            }
        }

        // Pending statuses keep the remaining time, any other status is shown as is
        if (status != null) {
            // For example, status "waiting" keeps the wait text with its remaining time, while any
            // other value, such as "closed", replaces it with that raw string.
            lifetimeInfo = when (status) {
                "waiting", "offer", "bid" -> lifetimeInfo
                else -> status
            }
        }

        // Background, texts and icon are set on every bind because holders are recycled and would
        // otherwise keep the previous row's state.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.statusTextView.text = statusValue
        holder.statusEndView.text = lifetimeInfo
        holder.vesselNameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /**
     * Zero or negative capacity shows "--"; a positive capacity becomes the comma-formatted number
     * followed by " m3".
     */
    private fun formatCapacity(vesselRequest: VesselRequestResponse): String {
        return if (vesselRequest.capacity > 0) String.format("%s m3", formatDecimalWithComma(vesselRequest.capacity)) else "--"
    }

    /**
     * Zero or negative deadweight shows "--"; a positive value is prefixed with "DWT ".
     */
    private fun formatDwt(vesselRequest: VesselRequestResponse): String {
        return if (vesselRequest.dwt > 0) String.format("DWT %s", formatDecimalWithComma(vesselRequest.dwt)) else "--"
    }

    /**
     * A missing open position shows "--"; otherwise the from date is formatted in UTC as two-digit
     * day, month and year after "Open".
     */
    private fun formatOpenDate(openPosition: OpenPosition?): String {
        return if (openPosition != null) {
            val from = DateUtils.formatDateUtc(openPosition.from, "dd.MM.yy")
            "Open $from"
        } else {
            "--"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VesselViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.fragment_my_cargo_vessels_item, parent, false)
        val holder = VesselViewHolder(view)
        // adapterPosition is read at click time rather than at creation, so the listener follows
        // the holder as it is rebound to other rows.
        holder.itemView.setOnClickListener { view ->
            val vessel = data[holder.adapterPosition]
            clickListener.onVesselSelected(vessel)
        }
        return holder
    }
}
