/*
 * Shows a vessel's channels as swipeable RecyclerView rows and turns row actions into
 * ChannelActionListener calls. Each row's swipe state is held by a SwipeStateHelper, keyed by
 * channel id, and can be saved to and restored from a Bundle through saveState and restoreState.
 * onBindViewHolder fills the text fields and decides which swipe actions show. The click handlers
 * close the row, then call the listener; deletes first ask for confirmation in an AlertDialog. The
 * caller's list is shared and changed in place by removeChannel and updateChannel, which find
 * channels by id.
 */
package com.bribevan.features.vessel_details.channels

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.common.hide
import app.common.show
import app.util.DateUtils
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.vessel.VesselFullDetails
import java.util.Locale

/**
 * The channel list is kept by reference, not copied, so removeChannel and updateChannel change the
 * caller's list too. If vesselDetails is null, the offer-hire button is always shown.
 */
class VesselChannelAdapter(
    val vesselDetails: VesselFullDetails?,
    private val channels: MutableList<VesselChannel>,
    val listener: ChannelActionListener
) : RecyclerView.Adapter<VesselChannelAdapter.ChannelViewHolder>() {
    /**
     * Rows are bound to this helper by channel id rather than by position, so a row's open or
     * closed state follows its channel when the list changes.
     */
    private val swipeBinder = SwipeStateHelper()

    init {
        // setCloseOthers(true) is applied once here, before any row is bound.
        swipeBinder.setCloseOthers(true)
    }

    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every callback except onOfferHire runs only after the row's swipe layout has been closed
     * with close(true).
     */
    interface ChannelActionListener {
        fun onOfferHire(channel: VesselChannel)
        fun onEditStatus(channel: VesselChannel, oldStatus: String?)
        fun onMessageClient(channelId: String, refNo: String)
        fun onChat(refNo: String, userId: String)
        fun onMessageCargo(refNo: String, preferences: String)
        fun onDeleteChannel(vesselId: String, channelId: String)
    }

    /**
     * Restores the swipe states that saveState wrote, keyed by the channel ids used in
     * onBindViewHolder.
     */
    fun restoreState(bundle: Bundle?) {
        swipeBinder.restoreState(bundle)
    }

    fun saveState(outState: Bundle) {
        swipeBinder.saveState(outState)
    }

    /**
     * Removes only the first channel with a matching id and does nothing if no id matches.
     * notifyItemRemoved then updates that single row and leaves the rest of the list alone.
     */
    fun removeChannel(channelId: String) {
        val index = channels.indexOfFirst { it.id == channelId }
        if (index >= 0) {
            channels.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Swaps in the new object at the first matching index and leaves the item count unchanged. A
     * channel whose id is not in the list is ignored, not added.
     */
    fun updateChannel(channel: VesselChannel) {
        val index = channels.indexOfFirst { it.id == channel.id }
        if (index >= 0) {
            channels[index] = channel
            notifyItemChanged(index)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_channel, parent, false)
        return ChannelViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    /**
     * Row views are recycled, so each conditional view setting is paired with one that undoes it:
     * the drawable cleared, the blur removed, and all actions hidden first. Without this, a row
     * could keep the look of the channel it showed before.
     */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val ctx = holder.itemView.context
        val channel = channels[position]

        swipeBinder.bind(
            holder.itemView.findViewById(ViewIds.swipeLayout),
            channel.id
        )

        // A value of 0 means no indicator. The else branch below then clears any drawable left
        // over from a recycled row.
        val indicatorResId = when (channel.computedChannel) {
            "market" -> R.drawable.main_deck_cargo_indicator_market
            "company" -> R.drawable.main_deck_cargo_indicator_my
            "broker" -> R.drawable.main_deck_cargo_indicator_client
            else -> 0
        }

        holder.itemView.apply {
            if (indicatorResId != 0) {
                findViewById<TextView>(ViewIds.tvVesselName).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, indicatorResId),
                        null,
                        null,
                        null
                    )
                }
            } else
                findViewById<TextView>(ViewIds.tvVesselName).setCompoundDrawables(null, null, null, null)

            // A channel with no company sets the text to null, so the name shows empty.
            findViewById<TextView>(ViewIds.tvVesselName).text =
                channel.company?.name?.capitalize(Locale.getDefault())

            // A client request always shows "(received)", whatever its role.
            val roleText = if (channel.isClientRequest == true) "received" else channel.role
            findViewById<TextView>(ViewIds.tvRole).text = "($roleText)"

            // Example: a position name "A" with maintenance "exss" becomes "A (ex ss)". Any
            // non-empty value other than "exdd" or "exss" adds " (ex dd/ss)".
            var positionText = channel.openPosition?.name.orEmpty()
            if (!channel.maintenance.isNullOrEmpty()) {
                positionText += when (channel.maintenance) {
                    "exdd" -> " (ex dd)"
                    "exss" -> " (ex ss)"
                    else -> " (ex dd/ss)"
                }
            }

            findViewById<TextView>(ViewIds.tvPositionName).text = positionText

            val userStatus = findViewById<TextView>(ViewIds.tvUserStatus)

            // Known status codes get readable labels. An unknown code is shown as it is, and a
            // null status shows as "Open".
            val status = when (channel.userStatus?.status) {
                "voyage" -> "Open (Voyage)"
                "period" -> "Open (Period)"
                "open" -> "Open"
                "fixed" -> "Fixed"
                "time_charter" -> "Open (TC)"
                "part_cargo" -> "Open (Part Cargo)"
                else -> channel.userStatus?.status ?: "Open"
            }
            userStatus.text = status

            val company = findViewById<TextView>(ViewIds.tvVesselName)
            // The blur covers the status and the vessel-name view, which shows the company name.
            // The else branch clears maskFilter so a recycled row does not stay blurred.
            if (channel.userStatusBlurred == true)
                InputUtils.blurTextViews(userStatus, company)
            else
                listOf(userStatus, company).forEach { it.paint.maskFilter = null }

            // Offer hire is hidden only when both flags are true; a null or false value shows it.
            if (vesselDetails?.isUserOwner == true && vesselDetails.isVesselOwnerInSameCompany == true)
                findViewById<TextView>(ViewIds.tvOfferHire).hide()
            else
                findViewById<TextView>(ViewIds.tvOfferHire).show()

            val fromDate =
                DateUtils.formatDate(channel.openPosition?.from, "dd.MM.yy")
            val untilDate =
                DateUtils.formatDate(channel.openPosition?.until, "dd.MM.yy")
            findViewById<TextView>(ViewIds.tvDates).apply {
                // When both dates format to the same string, for example when both are null, one
                // value is shown; otherwise "from - until".
                if (fromDate != untilDate)
                    text = "$fromDate - $untilDate"
                else
                    text = fromDate
            }

            findViewById<TextView>(ViewIds.tvRefNo).text = "Ref: ${channel.refNo}"

            // Hide every swipe action first, then show the ones that apply to this channel
            findViewById<FrameLayout>(ViewIds.actionEditStatus).hide()
            findViewById<FrameLayout>(ViewIds.actionMessage).hide()
            findViewById<FrameLayout>(ViewIds.actionChat).hide()
            findViewById<FrameLayout>(ViewIds.actionDeleteLeft).hide()
            findViewById<FrameLayout>(ViewIds.actionDeleteRight).hide()

            // Visibility is decided in layers, and later blocks override earlier ones. User-added:
            // edit, right delete, and message if a preferred cargo is set. Other channels: edit
            // and chat, plus message if a cargo is set. Chat is light blue when message sits
            // beside it and dark blue when alone.
            if (channel.isAddedByUser == true) {
                findViewById<FrameLayout>(ViewIds.actionEditStatus).show()
                findViewById<FrameLayout>(ViewIds.actionDeleteRight).show()
                if (!channel.preferredCargo.isNullOrEmpty()) {
                    findViewById<FrameLayout>(ViewIds.actionMessage).show()
                }
            } else {
                findViewById<FrameLayout>(ViewIds.actionEditStatus).show()
                findViewById<FrameLayout>(ViewIds.actionChat).show()
                if (!channel.preferredCargo.isNullOrEmpty()) {
                    findViewById<FrameLayout>(ViewIds.actionMessage).show()
                    findViewById<FrameLayout>(ViewIds.actionChat).apply {
                        background =
                            ContextCompat.getDrawable(ctx, R.drawable.button_blue_light)
                    }
                } else {
                    findViewById<FrameLayout>(ViewIds.actionChat).apply {
                        background = ContextCompat.getDrawable(ctx, R.drawable.button_blue_dark)
                    }
                }
            }

            // A client request shows edit, message and a light-blue chat, and moves delete from
            // the right edge to the left.
            if (channel.isClientRequest == true) {
                findViewById<FrameLayout>(ViewIds.actionEditStatus).show()
                findViewById<FrameLayout>(ViewIds.actionMessage).show()
                findViewById<FrameLayout>(ViewIds.actionChat).show()
                findViewById<FrameLayout>(ViewIds.actionChat).apply {
                    background = ContextCompat.getDrawable(ctx, R.drawable.button_blue_light)
                }
                findViewById<FrameLayout>(ViewIds.actionDeleteLeft).show()
                findViewById<FrameLayout>(ViewIds.actionDeleteRight).hide()
            }

            // Channels with an offer or freight get no delete action, whatever the blocks above
            // chose.
            if (channel.hasOfferOrFreight == true) {
                findViewById<FrameLayout>(ViewIds.actionDeleteLeft).hide()
                findViewById<FrameLayout>(ViewIds.actionDeleteRight).hide()
            }

            // This runs last, so a blurred status hides edit even where an earlier block showed
            // it.
            if (channel.userStatusBlurred == true) findViewById<FrameLayout>(ViewIds.actionEditStatus).hide()

            // Listeners are set again on every bind so they capture this row's current channel and
            // not one from a recycled row.
            findViewById<TextView>(ViewIds.tvOfferHire).setOnClickListener {
                onOfferHireClick(
                    this@VesselChannelAdapter, channel,
                    it
                )
            }

            // Inside apply, this is the row's itemView, which the handler uses to find and close
            // the swipe layout.
            findViewById<FrameLayout>(ViewIds.actionEditStatus).setOnClickListener {
                onEditStatusClick(
                    this,
                    this@VesselChannelAdapter, channel, it
                )
            }

            findViewById<FrameLayout>(ViewIds.actionChat).setOnClickListener {
                onChatClick(this, channel, this@VesselChannelAdapter, it)
            }

            findViewById<FrameLayout>(ViewIds.actionDeleteLeft).setOnClickListener {
                onDeleteLeftClick(
                    ctx, this,
                    this@VesselChannelAdapter, channel,
                    it
                )
            }

            findViewById<FrameLayout>(ViewIds.actionDeleteRight).setOnClickListener {
                onDeleteRightClick(
                    ctx, this,
                    this@VesselChannelAdapter, channel,
                    it
                )
            }

            findViewById<FrameLayout>(ViewIds.actionMessage).setOnClickListener {
                onMessageClick(this, channel, this@VesselChannelAdapter, it)
            }
        }
    }

    private fun onOfferHireClick(
        adapter: VesselChannelAdapter, channel: VesselChannel, clickedView: View
    ) {
        adapter.listener.onOfferHire(channel)
    }

    /**
     * oldStatus is the raw status code, not the label shown in the row.
     */
    private fun onEditStatusClick(
        itemView: View, adapter: VesselChannelAdapter, channel: VesselChannel,
        clickedView: View
    ) {
        itemView.findViewById<SwipeRevealLayoutTwoEdges>(ViewIds.swipeLayout).close(true)
        adapter.listener.onEditStatus(channel, channel.userStatus?.status)
    }

    private fun onChatClick(
        itemView: View, channel: VesselChannel, adapter: VesselChannelAdapter, clickedView: View
    ) {
        itemView.findViewById<SwipeRevealLayoutTwoEdges>(ViewIds.swipeLayout).close(true)
        // For a client request, chat goes to the real user's id, or an empty string if there is
        // none. Otherwise it goes to the user who added the channel.
        val userId =
            if (channel.isClientRequest == true) channel.realUser?.id.orEmpty() else channel.addedBy
        adapter.listener.onChat(channel.refNo, userId)
    }

    private fun onDeleteLeftClick(
        ctx: Context, itemView: View, adapter: VesselChannelAdapter,
        channel: VesselChannel, clickedView: View
    ) {
        // Pressing "no" only closes the dialog. The row stays open and the listener is not called.
        AlertDialog.Builder(ctx)
            .setMessage(R.string.delete_position_confirm)
            .setPositiveButton(R.string.yes) { dialog, which ->
                deleteChannelLeft(itemView, adapter, channel, dialog, which)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * The adapter does not remove the row here. It stays in the list until the caller calls
     * removeChannel with this channel's id.
     */
    private fun deleteChannelLeft(
        itemView: View, adapter: VesselChannelAdapter,
        channel: VesselChannel,
        dialog: DialogInterface?,
        which: Int
    ) {
        itemView.findViewById<SwipeRevealLayoutTwoEdges>(ViewIds.swipeLayout).close(true)
        adapter.listener.onDeleteChannel(channel.vesselId, channel.id)
    }

    private fun onDeleteRightClick(
        ctx: Context, itemView: View, adapter: VesselChannelAdapter,
        channel: VesselChannel, clickedView: View
    ) {
        // This matches the left-edge flow; the right-edge button only changes which view opened
        // the dialog.
        AlertDialog.Builder(ctx)
            .setMessage(R.string.delete_position_confirm)
            .setPositiveButton(R.string.yes) { dialog, which ->
                deleteChannelRight(itemView, adapter, channel, dialog, which)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun deleteChannelRight(
        itemView: View, adapter: VesselChannelAdapter,
        channel: VesselChannel, dialog: DialogInterface?,
        which: Int
    ) {
        itemView.findViewById<SwipeRevealLayoutTwoEdges>(ViewIds.swipeLayout).close(true)
        adapter.listener.onDeleteChannel(channel.vesselId, channel.id)
    }

    private fun onMessageClick(
        itemView: View, channel: VesselChannel, adapter: VesselChannelAdapter, clickedView: View
    ) {
        itemView.findViewById<SwipeRevealLayoutTwoEdges>(ViewIds.swipeLayout).close(true)

        // A client request is messaged through its channel id and ref number. Otherwise the
        // preferred cargo is sent, or an empty string if it is null.
        if (channel.isClientRequest == true)
            adapter.listener.onMessageClient(channel.id, channel.refNo)
        else
            adapter.listener.onMessageCargo(channel.refNo, channel.preferredCargo.orEmpty())
    }

}
