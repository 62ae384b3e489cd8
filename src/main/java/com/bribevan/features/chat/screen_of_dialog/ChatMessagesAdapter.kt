/*
 * Binds a paged list of chat messages into two row layouts: one for messages whose sender id
 * equals the given user id, and one for every other sender. Rows from other senders compare their
 * parsed send time with lastReadTime to choose a read or unread background. Each bind of such a
 * row also feeds that time into a delayed report to the listener. A row shows its date header when
 * there is no next item or the next item's date differs. setUsers fills the sender map used for
 * avatar names, and setLastReadTime rebinds every row.
 */
package com.bribevan.features.chat.screen_of_dialog

import android.os.Handler
import android.text.TextUtils
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.TextFormatter
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.custom_views.chat.AvatarImageView
import com.bribevan.data.db.entities.ChatMessage
import com.bribevan.data.db.entities.ChatUserInfo
import kotlin.math.max

class ChatMessagesAdapter(
    private val userId: String,
    private val interactions: MessageSeenListener,
) : PagedListAdapter<ChatMessage, RecyclerView.ViewHolder>(ChatMessage.DIFF_CALLBACK) {

    /**
     * Other senders' messages at or before this time get the read background, and no report is
     * scheduled unless a bound time exceeds it.
     */
    private var lastReadTime: Long = 0
    /**
     * Only grows, because scheduleReadUpdate keeps the maximum of the old and new values.
     */
    private var pendingReadTime: Long = 0
    /**
     * setUsers adds or replaces entries by id and never removes them.
     */
    private val usersById = ArrayMap<String, ChatUserInfo>()

    /**
     * The no-argument constructor posts to the looper of the thread that creates the adapter.
     */
    private val handler = Handler()
    private val readRunnable = Runnable { interactions.onMessagesViewed(pendingReadTime) }

    // Reports the newest seen message time after a short delay, restarting the delay on each newer message
    private fun scheduleReadUpdate(time: Long) {
        // Example: with lastReadTime 1000, binding messages at 1500 and then 1200 leaves this at
        // 1500, so the report carries 1500.
        pendingReadTime = max(time, pendingReadTime)
        if (pendingReadTime <= lastReadTime) return

        // Removing first keeps at most one report queued. While pendingReadTime exceeds
        // lastReadTime, any bind pushes the report back two seconds.
        handler.removeCallbacks(readRunnable)
        handler.postDelayed(readRunnable, 2_000)
    }

    interface MessageSeenListener {
        fun onMessagesViewed(lastReadTime: Long)
    }

    /**
     * A null time is ignored. Otherwise every row is rebound so backgrounds match the new
     * threshold.
     */
    fun setLastReadTime(time: Long?) {
        if (time != null) {
            lastReadTime = time
            notifyDataSetChanged()
        }
    }

    fun setUsers(users: List<ChatUserInfo>?) {
        if (users != null) {
            for (user in users) {
                usersById[user.id] = user
            }
        }
    }

    /**
     * A placeholder null item is typed 0. TextUtils.equals also treats two null ids as equal.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItem(position) ?: return 0
        return if (TextUtils.equals(userId, message.senderId)) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholders that are not loaded yet stay unbound.
        val message = getItem(position) ?: return
        when (getItemViewType(position)) {
            0 -> bindMyMessage(holder as MyTextViewHolder, position, message)
            1 -> bindOtherMessage(holder as OtherTextViewHolder, position, message)
        }
    }

    private fun bindMyMessage(holder: MyTextViewHolder, position: Int, message: ChatMessage) {
        bindDateHeader(holder, position, message)
        holder.messageView.text = message.content
        holder.timeView.text = formatTime(message.sentAt)
    }

    private fun bindOtherMessage(holder: OtherTextViewHolder, position: Int, message: ChatMessage) {
        bindDateHeader(holder, position, message)
        holder.messageView.text = message.content
        holder.timeView.text = formatTime(message.sentAt)

        val messageTime = DateUtils.parseIsoMillis(message.sentAt)

        // A message exactly at lastReadTime counts as read; only strictly newer messages get the
        // unread background.
        if (messageTime > lastReadTime) {
            holder.messageGroup.setBackgroundResource(R.drawable.chat_message_other_not_read_bg)
        } else {
            holder.messageGroup.setBackgroundResource(R.drawable.chat_message_other_read_bg)
        }

        val sender = usersById[message.senderId]
        // If the sender is absent from the map, the avatar keeps the name it last showed.
        if (sender != null) {
            holder.avatar.setName(TextFormatter.chatUserDisplayName(sender))
        }

        scheduleReadUpdate(messageTime)
    }

    private fun bindDateHeader(holder: DateViewHolder, position: Int, message: ChatMessage) {
        // The last position has no following message to compare with, so its header is always
        // shown.
        if (position == itemCount - 1) {
            holder.dateGroup.visibility = View.VISIBLE
            holder.dateView.text = formatDate(message.sentAt)
            return
        }

        val nextMessage = getItem(position + 1)
        // If the next item is not loaded (null), the header is shown.
        if (nextMessage != null) {
            val date1 = DateUtils.parseIsoDate(message.sentAt)
            val date2 = DateUtils.parseIsoDate(nextMessage.sentAt)
            if (DateUtils.isSameDate(date1, date2)) {
                holder.dateGroup.visibility = View.GONE
                return
            }
        }
        holder.dateGroup.visibility = View.VISIBLE
        holder.dateView.text = formatDate(message.sentAt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0 gets the own-message layout; any other type gets the other-sender layout.
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.activity_chat_messages_item_text_my, parent, false)
            return MyTextViewHolder(view).apply {
                messageView.linksClickable = true
                // Set at creation, before any text is bound, so each setText scans the message for
                // web, email, phone and map links.
                messageView.autoLinkMask = Linkify.ALL
            }
        } else {
            val view = inflater.inflate(R.layout.activity_chat_messages_item_text_other, parent, false)
            return OtherTextViewHolder(view).apply {
                messageView.linksClickable = true
                messageView.autoLinkMask = Linkify.ALL
            }
        }
    }

    /**
     * Shared base that lets bindDateHeader serve both row types.
     */
    private open class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateGroup: ViewGroup = itemView.findViewById(R.id.dateGroup)
        val dateView: TextView = itemView.findViewById(R.id.vDate)
    }

    private class MyTextViewHolder(itemView: View) : DateViewHolder(itemView) {
        val messageView: TextView = itemView.findViewById(R.id.vMessage)
        val timeView: TextView = itemView.findViewById(R.id.messageTime)
    }

    private class OtherTextViewHolder(itemView: View) : DateViewHolder(itemView) {
        val messageGroup: ViewGroup = itemView.findViewById(R.id.textMessageGroup)
        val avatar: AvatarImageView = itemView.findViewById(R.id.avatar)
        val messageView: TextView = itemView.findViewById(R.id.vMessage)
        val timeView: TextView = itemView.findViewById(R.id.messageTime)
    }

    private fun formatDate(sentAt: String): String {
        val date = DateUtils.parseIsoDateUtc(sentAt)
        return DateUtils.formatDate(date, "dd.MM.yy")
    }

    /**
     * H:mm is 24-hour time without a leading zero, for example 9:05.
     */
    private fun formatTime(sentAt: String): String {
        val date = DateUtils.parseIsoDateUtc(sentAt)
        return DateUtils.formatDate(date, "H:mm")
    }

    companion object
}
