/*
 * Backs a list of email inputs that starts from the session's email, keeps at least one row, and
 * shows errors for each row. Typing writes the trimmed text back into emails. Errors are drawn
 * only after allEmailsValid or setErrors turns showErrors on. After that, every bind or edit runs
 * validateEntry, which checks a server error for that row first, then a duplicate, then the email
 * format.
 */
package com.bribevan.features.subscribe.need_subscribe

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.Session
import app.cargo.freight.PositionedError
import app.util.FormValidator
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.listeners.TextChangeAdapter
import java.util.TreeMap

class EmailListAdapter(
    private val context: Context, session: Session
) : RecyclerView.Adapter<EmailListAdapter.EmailViewHolder>() {

    private val emails = arrayListOf<String?>(session.email)
    /**
     * Stays false until a validation pass fails or server errors arrive, so rows are not flagged
     * while the user first types.
     */
    private var showErrors = false
    /**
     * Server errors keyed by row index; validateEntry drops each one once it has been shown.
     */
    private val errorsByIndex = TreeMap<Int, PositionedError>()

    override fun getItemCount() = emails.size

    fun addEmptyItem() {
        // Caps the list at 99 rows.
        if (emails.size < 99) {
            emails.add(null)
            notifyItemInserted(emails.size - 1)
        }
    }

    fun removeLastItem() {
        val lastPos = emails.size - 1
        // lastPos > 0 keeps the first row, so the list never becomes empty.
        if (lastPos > 0) {
            notifyItemRemoved(lastPos)
            emails.removeAt(lastPos)
        }
    }

    fun getEmails(): ArrayList<String?> {
        // Returns the live backing list, so later edits in the rows show up in it.
        return emails
    }

    fun setEmails(emails: Collection<String?>?) {
        this.emails.clear()
        if (emails.isNullOrEmpty()) {
            this.emails.add(null)
        } else {
            this.emails.addAll(emails)
        }
        notifyDataSetChanged()
    }

    /**
     * Example: [a@x, a@x, null] counts to {a@x=2, null=1}. The filter drops blank keys and single
     * counts, leaving {a@x=2}, so showErrors becomes true and every row is rebound to show its
     * error.
     */
    fun allEmailsValid(): Boolean {
        val noInvalidEmail = emails.all { FormValidator.isValidEmail(it) }
        val emailCounts = emails
            .groupingBy { it }
            .eachCount()
            .filterNot { it.key.isNullOrBlank() || it.value == 1 }
        showErrors = !noInvalidEmail || emailCounts.isNotEmpty()
        if (showErrors) {
            notifyDataSetChanged()
        }
        return !showErrors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_need_subscribe_email_item, parent, false)
        val holder = EmailViewHolder(view)
        holder.editText.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // Reads adapterPosition at event time because this holder is rebound to other
                // positions. The equality check stops setText in onBindViewHolder from rewriting
                // and revalidating a row whose value did not change.
                val oldEmail = emails[holder.adapterPosition]
                val newEmail = ViewUtils.trimmedText(editable)
                if (!TextUtils.equals(newEmail, oldEmail)) {
                    emails[holder.adapterPosition] = newEmail
                    validateEntry(holder, holder.adapterPosition, newEmail)
                }
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        val email = emails[position]
        // Rows are labelled from 1.
        holder.layout.hint = context.getString(R.string.email_of_user, position + 1)
        holder.editText.setText(email)
        validateEntry(holder, position, email)
    }

    fun setErrors(errors: Collection<PositionedError>) {
        errorsByIndex.clear()
        if (errors.isNotEmpty()) {
            for (error in errors) {
                errorsByIndex[error.position] = error
            }
        }
        showErrors = errors.isNotEmpty()
        notifyDataSetChanged()
    }

    private fun validateEntry(holder: EmailViewHolder, position: Int, email: String?) {
        if (showErrors) {
            // remove makes a server error show only on the first bind or edit after setErrors;
            // later passes fall through to the local checks.
            val error = errorsByIndex.remove(position)
            if (error != null) {
                FormValidator.showLayoutError(holder.layout, holder.editText, error.errorMessage, true)
                return
            }
            // Blank entries are never counted as duplicates.
            val dup = emails.count { it == email && !it.isNullOrBlank() } > 1
            if (dup) {
                // Only the last copy of a duplicated email is marked
                if (isLastOccurrence(position, email)) {
                    FormValidator.showLayoutError(
                        holder.layout,
                        holder.editText,
                        context.getString(R.string.email_is_duplicated),
                        true
                    )
                }
            } else {
                if (FormValidator.isValidEmail(email)) {
                    FormValidator.clearError(holder.layout)
                } else {
                    FormValidator.showLayoutError(
                        holder.layout,
                        holder.editText,
                        context.getString(R.string.email_is_not_valid),
                        true
                    )
                }
            }
        }
    }

    private fun isLastOccurrence(position: Int, email: String?): Boolean {
        // Example: for [a, b, a], lastIndexOf(a) is 2, so only row 2 gets the duplicate message.
        return emails.lastIndexOf(email) == position
    }

    class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout = itemView.findViewById<TextInputLayout>(R.id.vEmailLayout)
        val editText = itemView.findViewById<TextInputEditText>(R.id.vEmail)
    }

}
