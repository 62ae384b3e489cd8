/*
 * Shows one row per role invitation sent to the viewer, naming the sender, the sender's company
 * and the offered role, with accept and reject buttons. updateInvites fills both the claim list
 * and a lookup of users keyed by id. onBindViewHolder resolves each claim's addedBy through that
 * lookup to build the styled text. Click listeners are attached once per holder in
 * onCreateViewHolder and read the holder's adapter position at click time. Because of that, they
 * follow whatever claim the holder is currently bound to, and accept and reject pass only that
 * claim's role string to InviteInteractions.
 */
package com.bribevan.features.bill_of_lading.details.signs

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.RoleClaim
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import java.util.TreeMap

class InvitesAdapter(
    private val context: Context,
    private val interactions: InviteInteractions
) : RecyclerView.Adapter<InvitesAdapter.InviteViewHolder>() {

    private val claims = ArrayList<RoleClaim>()
    /**
     * Every claim's addedBy must be a key here, because userById asserts non-null and a missing id
     * throws NullPointerException during bind or click.
     */
    private val usersById = TreeMap<String, UserResponse>()

    private fun claimAt(position: Int) = claims[position]

    private fun userById(userId: String) = usersById[userId]!!

    override fun getItemCount() = claims.size

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val roleClaim = claimAt(position)
        val user = userById(roleClaim.addedBy)
        val text = SpannableStringBuilder()
        text.append(user.getFullNameOrEmail())
        // This bold span covers only the name, since nothing else has been appended yet.
        text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        text.append("\n").append(ViewUtils.shared.nameOf(user.company))
        // The color span starts at 0, so it tints both the name and the company line.
        text.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    holder.text.context,
                    R.color.secondColor
                )
            ), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        text.append("\n").append("Suggests that you participate in signing the act as ")

        // start marks where the role label begins so only the label is bolded. For example, if the
        // text before it is 60 characters long, the span runs from 60 to 60 plus the label's
        // length.
        var start = text.length
        text.append(BillOfLadingHelper.getRoleLabel(context, roleClaim.role))
        text.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        holder.text.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_bill_of_lading_details_invites_item,
            parent,
            false
        )
        val invitesViewHolder = InviteViewHolder(itemView)

        invitesViewHolder.text.setOnClickListener {
            val position = invitesViewHolder.adapterPosition
            // The position is read when the click happens rather than captured at creation.
            // NO_POSITION means the holder is not bound to a current item, so the click is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val user = userById(claimAt(position).addedBy)
            interactions.onShowUser(user)
        }
        invitesViewHolder.rejectButton.setOnClickListener {
            if (invitesViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val roleClaim = claimAt(invitesViewHolder.adapterPosition)
            interactions.onReject(roleClaim.role)
        }
        invitesViewHolder.acceptButton.setOnClickListener {
            if (invitesViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val roleClaim = claimAt(invitesViewHolder.adapterPosition)
            interactions.onAccept(roleClaim.role)
        }
        return invitesViewHolder
    }

    /**
     * Copies the given claims and users into the adapter's own collections, so later changes to
     * the caller's list are not seen. Every row is then redrawn with notifyDataSetChanged, since
     * no per-item changes are computed.
     */
    fun updateInvites(invites: ArrayList<RoleClaim>, usersMap: Map<String, UserResponse>) {
        if (claims.isNotEmpty()) {
            claims.clear()
            usersById.clear()
        }
        if (invites.isNotEmpty()) {
            claims.addAll(invites)
        }
        if (usersMap.isNotEmpty()) {
            usersById.putAll(usersMap)
        }

        notifyDataSetChanged()
    }

    class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val text = itemView.findViewById<TextView>(R.id.text)
        internal val rejectButton = itemView.findViewById<Button>(R.id.buttonReject)
        internal val acceptButton = itemView.findViewById<Button>(R.id.buttonAccept)
    }

    interface InviteInteractions {
        fun onShowUser(user: UserResponse)
        fun onReject(role: String)
        fun onAccept(role: String)
    }
}
