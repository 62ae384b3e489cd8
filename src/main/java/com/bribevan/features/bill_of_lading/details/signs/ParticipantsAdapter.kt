/*
 * Shows one row per role, with the role label, who holds it, the claim status and actions that
 * depend on the viewer. updateParticipants copies the models and the set of role ids the viewer
 * may add. onBindViewHolder checks each row against that set, currentUserId and the claim's status
 * to pick the icon, the status line and which of the define, reminder and edit controls appear. A
 * row that shows neither reminder nor edit hides its menu button and locks the swipe layout. Click
 * listeners are set once per holder and pass the model at the holder's current position to
 * ParticipantInteractions.
 */
package com.bribevan.features.bill_of_lading.details.signs

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges as SwipeRevealLayout
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import com.bribevan.features.bill_of_lading.details.ParticipantModel

class ParticipantsAdapter(
    private val context: Context,
    private val interactions: ParticipantInteractions,
    private val currentUserId: String,
    private val reminderIntervalMillis: Long
) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    private val participants = ArrayList<ParticipantModel>()
    /**
     * Role ids the viewer may fill or change. Membership here is required for the define, edit and
     * reminder actions.
     */
    private val addableRoles = HashSet<String>()

    private fun participantAt(position: Int) = participants[position]

    fun updateParticipants(
        participants: ArrayList<ParticipantModel>,
        canAddRoles: HashSet<String>
    ) {
        // Both collections are emptied when either holds anything, so the new data replaces the
        // old rather than being added to it.
        if (this.participants.isNotEmpty() || addableRoles.isNotEmpty()) {
            this.participants.clear()
            addableRoles.clear()
        }
        if (participants.isNotEmpty()) {
            this.participants.addAll(participants)
        }
        if (canAddRoles.isNotEmpty()) {
            addableRoles.addAll(canAddRoles)
        }

        notifyDataSetChanged()
    }

    override fun getItemCount() = participants.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participantModel = participantAt(position)
        val participant = participantModel.participant
        val roleClaim = participantModel.roleClaim
        val text = SpannableStringBuilder()
        text.append(BillOfLadingHelper.getRoleLabel(context, participantModel.roleId)).append(": ")
        // The bold span covers the role label and the ": " after it.
        text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        var showDefine = false
        var showSendReminder = false
        var showEdit = false
        // drawable resource ids of the status icon
        var iconId = 2131231120
        // A row with a user is a filled role; a row without one is an open slot, which the else
        // branch handles.
        if(participant?.user != null) {
            val user = participant.user!!
            // TextUtils.equals accepts null on either side, so a user without an id simply does
            // not match.
            val isCurrentUser = TextUtils.equals(currentUserId, user.id)
            var statusLabel: String? = null
            var statusColor = R.color.title_color_grey
            val fromUserStart = text.length
            if (isCurrentUser) {
                text.append("You")
                text.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.secondColor
                        )
                    ), fromUserStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                text.append(user.getFullNameOrEmail())
                // "(Trustee)" is appended right after the name with no space, so it falls inside
                // the same primary-color span.
                if (participantModel.showApprove) {
                    text.append("(Trustee)")
                }
                text.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.primaryColor
                        )
                    ), fromUserStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Edit requires the role to be addable and either the viewer to be the one who made
            // the claim or the row to carry showApprove. roleClaim is asserted non-null here, so
            // any row that has a user must also have a claim.
            showEdit = if(addableRoles.contains(participantModel.roleId)) {
                TextUtils.equals(currentUserId, roleClaim!!.addedBy) || participantModel.showApprove
            } else {
                false
            }
            // A status that matches none of these branches leaves the default icon and adds no
            // status line.
            when (roleClaim!!.status) {
                "pending" -> {
                    statusLabel = "Invited - Not yet responded."
                    // Worked example: lastNotified is 1,000 ms, the interval is 600 ms and the
                    // clock reads 1,400 ms. Since 1,600 > 1,400, the reminder stays hidden; at
                    // 1,700 ms it shows. A null lastNotified always allows a reminder. Apart from
                    // timing, the claimed user must not be the viewer, the role must be addable
                    // and the viewer must have made the claim.
                    val lastNotified = roleClaim.lastNotified
                    iconId = 2131231171
                    // a reminder may be sent again only after the interval since the last notification
                    showSendReminder = !isCurrentUser &&
                            addableRoles.contains(participantModel.roleId) &&
                            TextUtils.equals(currentUserId, roleClaim.addedBy) &&
                            !(lastNotified != null && lastNotified.time+reminderIntervalMillis > System.currentTimeMillis())
                }
                "rejected" -> {
                    statusLabel = "Rejected"
                    statusColor = R.color.canceled_contract_icon
                    iconId = 2131231131
                }
                "accepted" -> if (!isCurrentUser) {
                    statusLabel = ViewUtils.shared.nameOf(user.company)
                    iconId = 2131231006
                } else {
                    iconId = 2131231006
                }
                "removed" -> {
                    statusLabel = "Removed"
                    statusColor = R.color.canceled_contract_icon
                    iconId = 2131231131
                }
            }
            // This step is skipped when no label was set, which includes an accepted claim whose
            // company name resolves to empty.
            if (!TextUtils.isEmpty(statusLabel)) {
                val statusStart = text.length
                text.append("\n").append(statusLabel)
                text.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            statusColor
                        )
                    ), statusStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // For an open slot, define is offered only for roles the viewer may add, and
            // showInvite affects only the icon.
            showDefine = addableRoles.contains(participantModel.roleId)
            if(participantModel.showInvite) {
                iconId = 2131231172
            }
        }

        holder.icon.setImageResource(iconId)
        holder.text.text = text

        // Every visibility is set on each bind because holders are recycled, so no state carries
        // over from a previously bound row.
        holder.defineParticipant.visibility = if(showDefine) View.VISIBLE else View.GONE
        holder.sendReminderButton.visibility = if(showSendReminder) View.VISIBLE else View.GONE
        holder.editButton.visibility = if (showEdit) View.VISIBLE else View.GONE

        // The menu button and swiping are enabled only when a reminder or edit action is visible.
        // Otherwise drag is locked so the row cannot be swiped open.
        if(showSendReminder || showEdit) {
            holder.buttonMenu.visibility = View.VISIBLE
            holder.swipeLayout.setLockDrag(false)
        } else {
            holder.buttonMenu.visibility = View.GONE
            holder.swipeLayout.setLockDrag(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_bill_of_lading_details_participants_item, parent, false)
        val participantViewHolder = ParticipantViewHolder(itemView)

        // Only filled rows report a click; a tap on an open slot with no user does nothing.
        participantViewHolder.text.setOnClickListener {
            val participantModel = participantAt(participantViewHolder.adapterPosition)
            val user = participantModel.participant?.user
            if(user != null) {
                interactions.onUserClick(user, participantModel.roleId)
            }
        }
        participantViewHolder.defineParticipant.setOnClickListener {
            interactions.onDefine(participantAt(participantViewHolder.adapterPosition))
        }
        participantViewHolder.sendReminderButton.setOnClickListener {
            interactions.onSendReminder(participantAt(participantViewHolder.adapterPosition))
        }
        participantViewHolder.editButton.setOnClickListener {
            interactions.onEdit(participantAt(participantViewHolder.adapterPosition))
        }
        // Opens the swipe layout if it is closed and closes it if it is open, so the menu button
        // gives the same result as a swipe.
        participantViewHolder.buttonMenu.setOnClickListener { v ->
            if (participantViewHolder.swipeLayout.isOpened()) {
                participantViewHolder.swipeLayout.close(true)
            } else {
                participantViewHolder.swipeLayout.open(true)
            }
        }
        return participantViewHolder
    }

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val swipeLayout = itemView.findViewById<SwipeRevealLayout>(R.id.swipeLayout)
        internal val icon = itemView.findViewById<ImageView>(R.id.icon)
        internal val text = itemView.findViewById<TextView>(R.id.text)
        internal val defineParticipant = itemView.findViewById<View>(R.id.defineParticipant)
        internal val buttonMenu = itemView.findViewById<View>(R.id.buttonMenu)
        internal val sendReminderButton = itemView.findViewById<TextView>(R.id.buttonSendReminder)
        internal val editButton = itemView.findViewById<TextView>(R.id.buttonEdit)
    }

    /**
     * Except for onUserClick, the callbacks receive the whole model, so the host can read its role
     * id, participant and claim.
     */
    interface ParticipantInteractions {
        fun onUserClick(user: UserResponse, roleId: String)
        fun onEdit(participantModel: ParticipantModel)
        fun onDefine(participantModel: ParticipantModel)
        fun onSendReminder(participantModel: ParticipantModel)
    }
}
