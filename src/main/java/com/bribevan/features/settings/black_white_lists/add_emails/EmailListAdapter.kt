/*
 * Backs a RecyclerView of editable email rows with an in-memory list of nullable strings, one per
 * row, where null marks a row never typed into. Each row's text watcher writes edits straight back
 * into that list at the holder's current position, so getNonEmptyEmails, validateAll and saved
 * state read the list rather than the views. The list starts with one blank row and setEmails
 * restores one when given nothing, though removing rows can empty it. Two flags carry state
 * between binds: focusNewItem lets the next bind of the last row take focus, and showErrors, set
 * by a failing validateAll, makes binds and edits set or clear each field's error.
 */
package com.bribevan.features.settings.black_white_lists.add_emails

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.FormValidator
import com.bribevan.R
import com.bribevan.listeners.TextChangeAdapter

class EmailListAdapter(private val context: Context)
    : RecyclerView.Adapter<EmailListAdapter.EmailViewHolder>() {

    /**
     * Starts with one null so the screen opens with a blank row ready for input.
     */
    private val emails: ArrayList<String?> = arrayListOf(null)

    private var focusNewItem = false
    /**
     * Stays on after a failing validateAll until a later call finds every entry valid.
     */
    private var showErrors = false

    fun addEmptyItem() {
        emails.add(null)
        focusNewItem = true
        // The insert triggers a bind of the new last row, which sees focusNewItem and takes focus.
        notifyItemInserted(emails.size - 1)
    }

    fun getNonEmptyEmails(): ArrayList<String?> {
        val newEmails = ArrayList<String?>()
        // Drops null and "" entries while keeping the order of the rest.
        emails.filterNotTo(newEmails) { TextUtils.isEmpty(it) }
        return newEmails
    }

    override fun getItemCount(): Int {
        return emails.size
    }

    fun getEmail(index: Int): String? {
        return emails[index]
    }

    // Turns on error display when any entry is not a valid email; returns true if all are valid
    fun validateAll(): Boolean {
        val _isInValid = emails.any { !TextUtils.isEmpty(it) && !FormValidator.isValidEmail(it) }

        showErrors = _isInValid
        if (showErrors) {
            // Rebinds every row so each field gets its error set or cleared.
            notifyDataSetChanged()
        }

        return !_isInValid
    }

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        val email = getEmail(position)
        holder.editText.setText(email)

        // Focus goes to the new last row once, then the flag is cleared so later binds leave focus
        // alone.
        if (focusNewItem && position == emails.size - 1) {
            holder.editText.requestFocus()
            focusNewItem = false
        }

        // Recycled holders may carry an error from another row, so the error is decided again on
        // every bind.
        if (showErrors) {
            if (!FormValidator.isValidEmail(email)) {
                holder.editText.error = context.getString(R.string.email_is_not_valid)
            } else {
                holder.editText.error = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_add_member_item, parent, false)

        val holder = EmailViewHolder(itemView)
        holder.editText.addTextChangedListener(
                object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        val newEmail = editable.toString()
                        // Read at edit time because rows shift after inserts and removals while
                        // the listener stays attached to the same holder.
                        val position = holder.adapterPosition

                        emails.set(position, newEmail)

                        if (showErrors) {
                            if (!FormValidator.isValidEmail(newEmail)) {
                                holder.editText.error = context.getString(R.string.email_is_not_valid)
                            } else {
                                holder.editText.error = null
                            }
                        }
                    }
                })
        // The holder is passed rather than a position so the click resolves the row it currently
        // shows.
        holder.removeButton.setOnClickListener { onRemoveClick(holder, it) }
        return holder
    }

    private fun onRemoveClick(holder: EmailViewHolder, view: View) {
        val position = holder.adapterPosition
        // A holder that is being removed or not yet laid out reports NO_POSITION, and removeAt
        // would throw for it.
        if (position == RecyclerView.NO_POSITION) return
        emails.removeAt(position)
        // Full rebind so every row shows the text now at its new position; removing the only row
        // leaves the list empty.
        notifyDataSetChanged()
    }

    fun setEmails(_data: ArrayList<String>) {
        emails.clear()

        // An empty input still leaves one blank row for typing.
        if (_data.isEmpty()) {
            emails.add(null)
        } else {
            emails.addAll(_data)
        }

        notifyDataSetChanged()
    }

    class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val editText: EditText = itemView.findViewById(R.id.vEmail)
        internal val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
    }
}
