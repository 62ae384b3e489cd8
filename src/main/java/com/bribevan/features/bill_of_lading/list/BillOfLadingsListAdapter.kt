/*
 * Shows a paged list of bill-of-lading summaries, one row per item, and passes row taps to the
 * supplied Interactions callback. PagedListAdapter supplies the items and diffs them with the item
 * class's DIFF_CALLBACK. onCreateViewHolder inflates a row and attaches one click listener, and
 * onBindViewHolder fills the row's text views. The status line is chosen from the item's stage and
 * personalized action. It is then replaced by the expired label once the end time has passed,
 * unless the item is already issued or rejected. The status text and the end date are always
 * tinted with the same colour resource.
 */
package com.bribevan.features.bill_of_lading.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import app.util.DateUtils
import app.util.ViewUtils
import androidx.paging.PagedListAdapter
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem
import com.bribevan.features.bill_of_lading.BillOfLadingHelper


class BillOfLadingsListAdapter(
    private val interactions: Interactions,
) : PagedListAdapter<BillOfLadingListItem, BillOfLadingsListAdapter.BillOfLadingViewHolder>(
    BillOfLadingListItem.DIFF_CALLBACK
), LifecycleObserver {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillOfLadingViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_bill_of_ladings_list_item, parent, false)
        val viewHolder = BillOfLadingViewHolder(view)

        // The listener is attached once per holder here, not in onBindViewHolder, so rebinding
        // does not register it again; handleItemClick finds the current row on each tap.
        view.setOnClickListener {
            handleItemClick(viewHolder, it)
        }

        return viewHolder
    }

    private fun handleItemClick(viewHolder: BillOfLadingViewHolder, v: View) {
        // The position is read at click time, not captured when the holder is created, because a
        // holder is rebound to other rows. If the position is NO_POSITION (-1) while the row is being
        // removed, or getItem returns null, the click is dropped.
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val response = getItem(position) ?: return
        interactions.onItemClicked(response)
    }

    override fun onBindViewHolder(holder: BillOfLadingViewHolder, position: Int) {
        // A null item, such as a placeholder that has not loaded, is logged and skipped, so the
        // row keeps whatever text an earlier bind left in it.
        val response = getItem(position) ?: run {
            AppLogger.log("onBindViewHolder: response == null")
            return
        }
        val context = holder.itemView.context

        val ci = response.contractInfo
        val ps = response.personalizedStatus
        val cargoInfo = ci.cargo.view

        holder.vesselName.text = ViewUtils.nameOf(ci.shipName.view)
        holder.loadingPort.text = ViewUtils.nameOf(ci.pol.view)
        holder.unloadingPort.text = ViewUtils.nameOf(ci.pod.view)
        // Cargo names are joined with the default ", " separator; if the cargo view or its names
        // are null, the field is cleared.
        holder.accountName.text = cargoInfo?.names?.joinToString()
        holder.dates.text = BillOfLadingHelper.formatLaycan(ci.laycan.view)
        holder.statusText.text = ps.should

        // Compares the device clock with endAt in milliseconds; a row whose end is exactly now is
        // not yet expired.
        val isExpired = System.currentTimeMillis() > response.endAt.time
        var isIssuedORRejected = false
        // statuses that need an action from the user keep the green colour
        var statusRes = R.color.main_deck_green
        var status: String? = null

        // Each branch picks a message and a colour; a branch that sets no status leaves it null,
        // which clears the text. For example, stage "signing" with should "approveSigns" gives
        // "Issue B/L" in the default green, and an unknown should under "signing" gives no text in
        // primaryColor.
        when(response.stage){
            "collecting" -> {
                when (ps.should) {
                    "inviteParticipants" -> {
                        val roleNamesText = BillOfLadingHelper.joinRoleLabels(context, ps.roles)
                        status = "You should invite $roleNamesText"
                        statusRes = R.color.canceled_contract_icon
                    }
                    "waitParticipants" -> {
                        status = "Awaiting participants"
                        statusRes = R.color.primaryColor
                    }
                    "acceptParticipation" -> {
                        val roleNamesText = BillOfLadingHelper.joinRoleLabels(context, ps.roles)
                        status = "Confirm your participation as $roleNamesText"
                        statusRes = R.color.canceled_contract_icon
                    }
                    "approveParticipants" -> {
                        status = "Requires confirmation of signatories"
                    }
                    else -> {
                        status = "Awaiting confirmation from participants"
                        statusRes = R.color.primaryColor
                    }
                }
            }
            "signing" -> {
                when (ps.should) {

                    "waitSigns" -> {
                        status = "Awaiting signatures"
                        statusRes = R.color.primaryColor
                    }
                    "signFields" -> {
                        status = "Requires signature"
                        statusRes = R.color.canceled_contract_icon
                    }
                    "waitApproveSigns" -> {
                        status = "Signed"
                        statusRes = R.color.primaryColor
                    }
                    "approveSigns" -> {
                        status = "Issue B/L"
                    }
                    else -> {
                        statusRes = R.color.primaryColor
                    }
                }
            }
            "issued" -> {
                status = "B/L issued"
                isIssuedORRejected = true
                statusRes = R.color.primaryColor
            }
            "rejected" -> {
                status = "B/L rejected"
                isIssuedORRejected = true
                statusRes = R.color.canceled_contract_icon
            }
            else -> {
                statusRes = R.color.primaryColor
            }
        }

        // Expiry only overrides open stages. An issued item past its end still shows "B/L issued",
        // while a "collecting" item past its end shows the expired string in
        // canceled_contract_icon.
        if (!isIssuedORRejected && isExpired) {
            status = context.getString(R.string.expired)
            statusRes = R.color.canceled_contract_icon
        }
        holder.statusText.text = status
        holder.statusText.setTextColor(ContextCompat.getColor(context, statusRes))

        // The end date is printed as day.month.two-digit-year and tinted with the status colour,
        // so an expired row shows both in canceled_contract_icon.
        holder.statusEnd.text = DateUtils.formatDate(response.endAt, "dd.MM.yy")
        holder.statusEnd.setTextColor(ContextCompat.getColor(context, statusRes))

    }

    /**
     * Receives the non-null item under a tapped row.
     */
    interface Interactions {
        fun onItemClicked(item: BillOfLadingListItem)
    }

    /**
     * Looks up the seven text views once when the holder is created, so each bind only assigns
     * text and colour.
     */
    class BillOfLadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vesselName: TextView = itemView.findViewById(R.id.tvVesselName)
        val loadingPort: TextView = itemView.findViewById(R.id.loadingPort)
        val unloadingPort: TextView = itemView.findViewById(R.id.unloadingPort)
        val accountName: TextView = itemView.findViewById(R.id.tvAccountName)
        val dates: TextView = itemView.findViewById(R.id.tvDates)
        val statusText: TextView = itemView.findViewById(R.id.statusText)
        val statusEnd: TextView = itemView.findViewById(R.id.statusEnd)

    }

}
