/*
 * Shows agents as rows, each with a coloured name-or-email label, an optional company line and a
 * switch, and keeps at most one row selected. The host pushes data and the current selection
 * through setItems. A tap on the label reports that agent to the host. A tap on the switch area
 * toggles the selection, reports the new value (possibly null) and redraws every row. Each bind
 * turns a row's switch on only when the row's user equals selectedUser.
 */
package com.bribevan.features.bill_of_lading.invites

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.UserResponse

internal class AgentsAdapter(private val interactions: AgentInteractions) : RecyclerView.Adapter<AgentViewHolder>() {

    interface AgentInteractions {
        fun onAgentClicked(userResponse: UserResponse)
        fun onTrusteeSelected(response: UserResponse?)
    }

    /**
     * The selected user is compared with equals, not by position, so a different but equal
     * instance passed to setItems still matches its row.
     */
    var selectedUser: UserResponse? = null
    private val items = ArrayList<UserResponse>()

    private fun getItem(position: Int) = items[position]

    /**
     * The whole name is coloured first; because the span is exclusive at both ends, the newline
     * and company appended later stay outside it and get their own colour, starting at the length
     * recorded before the company name.
     */
    private fun buildLabel(context: Context, response: UserResponse) = SpannableStringBuilder(response.getFullNameOrEmail()).apply {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryColor)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (response.company != null) {
            append("\n")
            val start = length
            append(response.company.name)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context,
                    R.color.main_deck_cargo)), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun setItems(newData: ArrayList<UserResponse>, selectedUser: UserResponse?) {
        items.run {
            clear()
            // The elements are copied into the adapter's own list, so later changes to newData
            // don't show until setItems is called again.
            if (newData.isNotEmpty()) addAll(newData)
        }
        this.selectedUser = selectedUser
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AgentViewHolder, position: Int) = getItem(position).run {
        holder.textView.text = buildLabel(holder.textView.context, this)
        holder.switchView.isChecked = this == selectedUser
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AgentViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_bill_of_lading_invite_participant_agents_item, parent, false)
    ).apply {
        textView.setOnClickListener { interactions.onAgentClicked(getItem(adapterPosition)) }
        // Tapping the already selected agent clears the selection
        switcherLayout.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem(adapterPosition).run {
                // Tapping the selected row gives null and clears the selection; tapping another
                // row moves it there. The host is told the result either way.
                selectedUser = if (this == selectedUser) null else this
                interactions.onTrusteeSelected(selectedUser)
            }
            // Every row is rebound so the previously checked switch turns off as well.
            notifyDataSetChanged()
        }
    }
}

internal class AgentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.text)
    val switcherLayout: ViewGroup = itemView.findViewById(R.id.vSwitcherLayout)
    val switchView: SwitchCompat = itemView.findViewById(R.id.vSwitcher)
}
