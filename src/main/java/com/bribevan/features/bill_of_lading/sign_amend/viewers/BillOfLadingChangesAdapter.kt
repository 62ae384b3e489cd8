/*
 * Shows a list of change records for one bill of lading, one row per record, with a formatted
 * date, a comment block and a chat trigger. The companion binder fills a row from a ChangeField.
 * The adapter inflates the rows and wires the trigger, so a tap opens a chat for this ref number
 * with the change's author.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.ChangeField
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity

import app.common.Session
import app.common.formatDateTimeWithPattern

class BillOfLadingChangesAdapter(
    private val context: Context,
    session: Session,
    private val data: ArrayList<ChangeField>,
    private val refNo: String
) : RecyclerView.Adapter<BillOfLadingChangesAdapter.ChangeViewHolder>() {

    /**
     * Read once at construction. Each row compares it with its change's user to decide whether the
     * chat trigger is shown.
     */
    private val userToken = session.id


    private fun onChatClick(holder: ChangeViewHolder, view: View) {
        // Uses the holder's position at the moment of the tap, not the position it was bound at,
        // so the record always matches the row that was tapped.
        val operationLog = data[holder.adapterPosition]
        ChatMessagesActivity.startByRefNo(context, refNo, operationLog.user)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ChangeViewHolder, position: Int) {
        val field = data[position]
        bind(holder, field, userToken)
    }

    /**
     * The listener is set once for each created holder and looks up the record on every tap, so a
     * recycled holder does not need it set again when rebound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeViewHolder
            = ChangeViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.activity_bl_changes_list_item, parent, false))
        .also { holder ->
            holder.timeView.setOnClickListener { onChatClick(holder, it) }
        }

    companion object ChangeFieldBinder {

        fun bind(holder: ChangeViewHolder, changeField: ChangeField, userToken: String?) {
            val dateTimeString = formatDateTimeWithPattern(changeField.date, "dd.MM.yyyy, HH:mm")

            holder.chatView.text = String.format("%s GMT", dateTimeString)

            val spannableStringBuilder = SpannableStringBuilder()

            changeField.comments?.also {
                // Generated text is bold. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the
                // span's end is not bold. For example, generated "Weight changed" with custom "ok"
                // gives "Weight changed\nComment: ok", with bold over characters 0 to 14.
                if (!TextUtils.isEmpty(it.generated)) {
                    val titleSpan = StyleSpan(Typeface.BOLD)
                    val start = spannableStringBuilder.length
                    spannableStringBuilder.append(it.generated)
                    val end = spannableStringBuilder.length
                    spannableStringBuilder.setSpan(titleSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // With no generated text the result starts with the line break. With no comments
                // at all the view is set to empty text.
                if (!TextUtils.isEmpty(it.custom)) {
                    spannableStringBuilder.append("\nComment: ").append(it.custom)
                }
            }

            holder.commentView.text = spannableStringBuilder

            // TextUtils.equals treats two nulls as equal, so a null session id and a null user
            // also hide the trigger.
            holder.timeView.visibility =
                    if (TextUtils.equals(userToken, changeField.user)) View.GONE else View.VISIBLE
        }

    }

    class ChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val chatView: TextView = itemView.findViewById(R.id.time)
        val commentView: TextView = itemView.findViewById(R.id.comment)
        val timeView: TextView = itemView.findViewById(R.id.ivChat)

    }

}
