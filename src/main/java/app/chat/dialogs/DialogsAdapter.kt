package app.chat.dialogs

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.Session
import app.common.TextFormatter
import app.common.UiHelper as TextMatcher
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.chat.AvatarImageView
import com.bribevan.data.db.entities.ChatRoomExtended
import com.bribevan.data.db.entities.ChatRoomUser
import com.bribevan.data.db.entities.ChatUserInfo

/**
 * Lists chat rooms filtered by a search query. allRooms holds every room and filteredRooms holds
 * the rows actually shown, so positions always index filteredRooms.
 */
class DialogsAdapter(
    private val session: Session,
    private val interactions: OnDialogClickListener,
    private val filterListener: Filter.FilterListener
) : RecyclerView.Adapter<DialogsAdapter.DialogViewHolder>(),
    Filterable {
    private val allRooms: MutableList<ChatRoomExtended> = ArrayList()
    private val filteredRooms: MutableList<ChatRoomExtended> = ArrayList()
    private val filter: DialogFilter = DialogFilter()
    private val currentUserId: String? = session.id
    private val chatUsers: MutableMap<String, ChatUserInfo> = HashMap<String, ChatUserInfo>()

    private fun getFilteredRoom(position: Int): ChatRoomExtended {
        return filteredRooms[position]
    }

    private fun handleItemClick(holder: DialogViewHolder, view: View) {
        // Reads the position at click time rather than capturing it at bind time, so a row that
        // has moved opens the room now in that slot.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val room: ChatRoomExtended = getFilteredRoom(holder.adapterPosition)
        interactions.onDialogClick(room)
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getItemCount(): Int {
        return filteredRooms.size
    }

    override fun onBindViewHolder(holder: DialogViewHolder, i: Int) {
        val room: ChatRoomExtended = getFilteredRoom(holder.adapterPosition)
        // Turns an ISO UTC timestamp with milliseconds into day.month.two-digit-year.
        holder.dateView.text = DateUtils.convertDateFormat(
            room.lastMessageSentAt,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "dd.MM.yy"
        )
        holder.refNoView.text = room.refNo
        holder.lastMessageView.text = room.lastMessage
        // A positive state is shown as the unread count. Both branches set the background and the
        // bubble because recycled rows keep whatever the last bind left.
        if (room.state > 0) {
            holder.container.setBackgroundResource(R.drawable.chat_not_read_bg)
            holder.unreadBubbleView.visibility = View.VISIBLE
            holder.unreadBubbleView.text = room.state.toString()
        } else {
            holder.container.setBackgroundResource(R.color.white)
            holder.unreadBubbleView.visibility = View.GONE
        }
        // The dialog is shown for the first participant that is not the current user
        val roomUser: ChatRoomUser? = room.chatRoomUsers
            .firstOrNull { ru -> !TextUtils.equals(currentUserId, ru.userId) }
        // User info arrives separately through updateUsers, so it may be missing. The fields are
        // then cleared so a recycled row doesn't show another user's name.
        val user: ChatUserInfo? = if (roomUser != null) chatUsers[roomUser.userId] else null
        if (user != null) {
            val name: String? = TextFormatter.chatUserDisplayName(user)
            val company: String? = TextFormatter.chatUserLogin(user)
            holder.nameView.text =
                ViewUtils.sensitiveTextFor(name, holder.nameView, session)
            holder.companyView.text =
                ViewUtils.sensitiveTextFor(company, holder.nameView, session)
            holder.avatarView.setName(name)
        } else {
            holder.nameView.text = null
            holder.companyView.text = null
            holder.avatarView.setName(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DialogViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_chat_dialogs_item, parent, false)
        val viewHolder: DialogViewHolder = DialogViewHolder(view)
        // Attached once per holder; the room is looked up when the click happens.
        viewHolder.itemView.setOnClickListener(View.OnClickListener { view ->
            handleItemClick(viewHolder, view)
        })
        return viewHolder
    }

    /**
     * With rooms, the filter repopulates filteredRooms asynchronously and notifies in
     * publishResults. With null, both lists stay empty and the change is notified at once.
     */
    fun updateRooms(rooms: List<ChatRoomExtended>?, query: String?) {
        synchronized(allRooms) {
            allRooms.clear()
            if (rooms != null) allRooms.addAll(rooms)
        }
        if (rooms != null) {
            filter.filter(query, filterListener)
        } else {
            filteredRooms.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Merges by id: same id overwrites and entries are never removed. Null leaves the map
     * as is but still rebinds the visible rows.
     */
    fun updateUsers(users: List<ChatUserInfo>?) {
        if (users != null) {
            for (user: ChatUserInfo in users) {
                chatUsers[user.id] = user
            }
        }
        notifyDataSetChanged()
    }

    interface OnDialogClickListener {
        fun onDialogClick(room: ChatRoomExtended)
    }

    class DialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout: ViewGroup
        val container: ViewGroup
        val nameView: TextView
        val dateView: TextView
        val companyView: TextView
        val refNoView: TextView
        val avatarView: AvatarImageView
        val lastMessageView: TextView
        val unreadBubbleView: TextView
        private val dividerView: View

        init {
            container = itemView.findViewById(R.id.dialogContainer)
            rootLayout = itemView.findViewById(R.id.dialogRootLayout)
            nameView = itemView.findViewById(R.id.dialogName)
            dateView = itemView.findViewById(R.id.dialogDate)
            companyView = itemView.findViewById(R.id.company)
            refNoView = itemView.findViewById(R.id.tvRefNo)
            avatarView = itemView.findViewById(R.id.dialogAvatar)
            lastMessageView = itemView.findViewById(R.id.dialogLastMessage)
            unreadBubbleView = itemView.findViewById(R.id.dialogUnreadBubble)
            dividerView = itemView.findViewById(R.id.dialogDivider)
        }
    }

    private inner class DialogFilter : Filter() {
        override fun performFiltering(sequence: CharSequence?): FilterResults {
            val filterText: String = ViewUtils.trimmedChars(sequence)
            // Filter runs this on a worker thread, so results go into a separate local list that
            // shadows the adapter's. The shown list is only swapped in publishResults.
            val filteredRooms: ArrayList<ChatRoomExtended> =
                ArrayList<ChatRoomExtended>()
            val rooms = synchronized(allRooms) { ArrayList(allRooms) }
            // Blank or whitespace-only queries show every room.
            if (filterText.isEmpty()) {
                filteredRooms.addAll(rooms)
            } else {
                for (room: ChatRoomExtended in rooms) {
                    // A reference-number match is enough, so the room skips the participant
                    // checks.
                    if (TextMatcher.containsIgnoreCase(room.refNo, filterText)) {
                        filteredRooms.add(room)
                        continue
                    }
                    for (roomUser: ChatRoomUser in room.chatRoomUsers) {
                        if (!TextUtils.equals(roomUser.userId, currentUserId)) {
                            // Only participants already present in chatUsers can match by name,
                            // surname or company.
                            val user: ChatUserInfo? = chatUsers[roomUser.userId]
                            if (user != null && (TextMatcher.containsIgnoreCase(
                                    user.name,
                                    filterText
                                ) || TextMatcher.containsIgnoreCase(
                                    user.surname,
                                    filterText
                                ) || TextMatcher.containsIgnoreCase(user.company, filterText))
                            ) filteredRooms.add(room)
                        }
                    }
                }
            }
            val filterResults: FilterResults = FilterResults()
            filterResults.values = filteredRooms
            filterResults.count = filteredRooms.size
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            // Runs on the main thread. Zero results leave the shown list empty.
            this@DialogsAdapter.filteredRooms.clear()
            if (filterResults.count > 0) {
                // The cast holds because performFiltering always stores an ArrayList here.
                filteredRooms.addAll(filterResults.values as ArrayList<ChatRoomExtended>)
            }
            notifyDataSetChanged()
        }
    }
}
