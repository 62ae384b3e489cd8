/*
 * Shows a company's members in a RecyclerView, with a text filter that narrows the list by email,
 * first name or surname. The full list stays in data. Every row, click and update works on
 * filteredMembers, which MemberFilter refills, so rows appear only after a filter pass has
 * published. Each row's buttons and colours follow the member's role, and readOnly hides both
 * action buttons. Approve and remove taps go to the MemberActionListener, and updateMemberAction
 * writes the resulting role back into the shown member.
 */
package app.settings.members

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.responses.authorization.ParticipantResponse

import app.common.UiHelper
import app.util.InputUtils

import java.util.Locale

class MembersAdapter(val data: ArrayList<ParticipantResponse>, private val interactions: MemberActionListener, private val readOnly: Boolean) : RecyclerView.Adapter<MembersAdapter.MemberViewHolder>(), Filterable {

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vUserName)
        val emailView: TextView = itemView.findViewById(R.id.vEmail)
        val removeButton: View = itemView.findViewById(R.id.vRemove)
        val approveButton: View = itemView.findViewById(R.id.approve)
    }

    interface MemberActionListener {
        fun onApproveMember(position: Int, member: ParticipantResponse)
        fun onRemoveMember(position: Int, member: ParticipantResponse)
    }

    private val filter = MemberFilter()
    /**
     * Starts empty despite its capacity, so getItemCount is 0 until MemberFilter publishes. It
     * holds the same objects as data, so a role change made through it shows in both.
     */
    private val filteredMembers = ArrayList<ParticipantResponse>(data.size)

    /**
     * ownerColor marks owners and every role other than pending, while pendingColor greys out
     * names awaiting approval.
     */
    private val ownerColor = Color.parseColor("#4D9E0E")
    private val pendingColor = Color.parseColor("#999999")

    private fun getFilteredMember(position: Int) = filteredMembers[position]

    override fun getItemCount() = filteredMembers.size

    override fun getFilter(): Filter {
        return filter
    }

    private inner class MemberFilter : Filter() {
        /**
         * Runs on the Filter's worker thread and builds a new list instead of touching
         * filteredMembers, which only publishResults changes. An empty filter string keeps every
         * member. Otherwise a member stays if its email, name or surname matches through
         * UiHelper.containsIgnoreCase, and a null user leaves only the email to match.
         */
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val filterString = InputUtils.trimmedChars(charSequence)
            val newList = ArrayList<ParticipantResponse>()
            if (filterString.isEmpty()) {
                newList.addAll(data)
            } else {
                data.forEach { item ->
                    val firstName = item.user?.name
                    val lastName = item.user?.surname
                    if (UiHelper.containsIgnoreCase(item.email, filterString) || UiHelper.containsIgnoreCase(firstName, filterString) || UiHelper.containsIgnoreCase(lastName, filterString)) {
                        newList += item
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = newList
            filterResults.count = newList.size
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            // Runs on the main thread. Zero results leave the list empty, and the whole list is
            // redrawn because any position may have shifted.
            filteredMembers.clear()
            if (filterResults.values != null && filterResults.count > 0) {
                @Suppress("UNCHECKED_CAST")
                filteredMembers.addAll(filterResults.values as ArrayList<ParticipantResponse>)
            }
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = getFilteredMember(position)
        val firstName = member.user?.name ?: ""
        val lastName = member.user?.surname ?: ""
        val email = member.email ?: ""
        if (firstName.isEmpty() && lastName.isEmpty()) {
            holder.nameView.visibility = View.GONE
        } else {
            holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = String.format("%s %s", firstName, lastName)
        }
        // Every branch sets both buttons' visibility and the name colour, because holders are
        // reused and would otherwise keep the previous row's state. Roles are compared lowercased,
        // so "Owner" and "owner" bind the same way, and any role that is neither pending nor owner
        // falls to the else branch.
        when (member.role.lowercase(Locale.UK)) {
            "pending" -> {
                holder.approveButton.visibility = View.VISIBLE
                holder.removeButton.visibility = View.GONE
                holder.nameView.setTextColor(pendingColor)
                holder.emailView.text = email
            }
            "owner" -> {
                holder.approveButton.visibility = View.GONE
                holder.removeButton.visibility = View.GONE
                holder.nameView.setTextColor(ownerColor)
                val role = " Owner"
                val spannable = SpannableStringBuilder(email)
                val span = ForegroundColorSpan(ownerColor)
                val start = spannable.length
                spannable.append(role)
                spannable.setSpan(span, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.emailView.text = spannable
            }
            else -> {
                holder.approveButton.visibility = View.GONE
                holder.removeButton.visibility = View.VISIBLE
                holder.nameView.setTextColor(ownerColor)
                val role = " Proven"
                val spannable = SpannableStringBuilder(email)
                val span = ForegroundColorSpan(ownerColor)
                val start = spannable.length
                spannable.append(role)
                spannable.setSpan(span, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.emailView.text = spannable
            }
        }
        // Applied last so that read-only mode overrides whatever the role branch chose.
        if (readOnly) {
            holder.approveButton.visibility = View.GONE
            holder.removeButton.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_members_list_item, parent, false)
        val viewHolder = MemberViewHolder(itemView)
        // In read-only mode no listeners are set at all, so the buttons cannot report taps.
        if (!readOnly){
            viewHolder.approveButton.setOnClickListener{ v -> viewHolder.approveClick(this, v) }
            viewHolder.removeButton.setOnClickListener{ v -> viewHolder.removeClick(this, v) }
        }
        return viewHolder
    }

    /**
     * The position is read at tap time, not bind time, because filtering or updates can move the
     * row. NO_POSITION (row removed or layout pending) drops the tap. The position passed on is an
     * index into filteredMembers, not data.
     */
    private fun RecyclerView.ViewHolder.approveClick(adapter: MembersAdapter, v: View?) {
        val position = adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val member = adapter.getFilteredMember(position)
        adapter.interactions.onApproveMember(position, member)
    }

    /**
     * Follows the same position rules as approveClick, reporting to onRemoveMember.
     */
    private fun RecyclerView.ViewHolder.removeClick(adapter: MembersAdapter, v: View?) {
        val position = adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val member = adapter.getFilteredMember(position)
        adapter.interactions.onRemoveMember(position, member)
    }

    /**
     * The position must index filteredMembers, and an out-of-range position returns quietly. The
     * id check skips the update when the filter has since put another member in that slot.
     * Approval sets "manager", which binds through the else branch with the remove button and "
     * Proven" suffix; otherwise the member goes back to "pending".
     */
    fun updateMemberAction(membersAction: MemberAction) {
        val position = membersAction.position
        val member = filteredMembers.getOrNull(position) ?: return
        if (TextUtils.equals(member.id, membersAction.memberId)) {
            if (membersAction.approved) {
                member.role = "manager"
            } else {
                member.role = "pending"
            }
            notifyItemChanged(position)
        }
    }
}
