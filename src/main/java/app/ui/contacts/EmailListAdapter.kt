/*
 * Backs an editable RecyclerView list of email rows, keeping their strings in an internal list
 * that never drops below one row. Row 0 shows an add icon that appends a blank row, and every
 * other row shows a remove icon that deletes it. A text listener attached once per view holder
 * writes edits back into the list. After validateAll fails, rows show inline errors as they are
 * bound or edited. In read-only mode the fields are disabled and the add/remove button is hidden.
 */
package app.ui.contacts

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.FormValidator
import app.util.ViewUtils as InputUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.listeners.TextChangeAdapter

class EmailListAdapter(private val context: Context, private val readOnly: Boolean = false)
    : RecyclerView.Adapter<EmailListAdapter.EmailViewHolder>() {
    /**
     * Starts with one null entry so an empty form still shows a blank row; setItems restores this
     * when given null or an empty list.
     */
    private val items: ArrayList<String?> = arrayListOf(null)
    private var changed: Boolean = false
    /**
     * Stays false until validateAll fails, so no errors appear while the user first fills the
     * rows.
     */
    private var validateEnabled: Boolean = false
    /**
     * Set when a row is appended, so the next bind of the last position requests focus and then
     * clears it.
     */
    private var hasEmptyRow: Boolean = false

    fun getNonBlankItems(): ArrayList<String?> = ArrayList(items.filter { !TextUtils.isEmpty(it) })

    fun isChanged() = changed

    fun validateAll(): Boolean {
        // Checks every row, including blank ones.
        val allValid = items.all { FormValidator.isValidEmail(it) }
        // Error display stays on after a failed pass, and only the next fully valid pass turns it
        // off.
        validateEnabled = !allValid
        if (validateEnabled)
            notifyDataSetChanged()
        return allValid
    }

    private fun onRemoveClick(holder: EmailViewHolder, @Suppress("UNUSED_PARAMETER") v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Position 0 carries the add button, so a click there appends a blank row instead of
        // removing one.
        if (position == 0) {
            addEmptyItem()
        } else {
            notifyItemRemoved(position)
            items.removeAt(position)
        }
        changed = true
    }

    private fun addEmptyItem() {
        items.add(null)
        hasEmptyRow = true
        notifyItemInserted(items.size - 1)
    }

    private fun validateEmail(holder: EmailViewHolder, email: String?) {
        if (validateEnabled) {
            if (FormValidator.isValidEmail(email))
                FormValidator.clearError(holder.layout)
            else
                FormValidator.showLayoutError(holder.layout, holder.editText,
                        context.getString(R.string.email_is_not_valid), true)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(list: ArrayList<String>?) {
        items.clear()
        if (list.isNullOrEmpty())
            items.add(null)
        else
            items.addAll(list)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        val email = items[position]
        holder.editText.setText(email)
        val removeButtonIcon: Int
        if (position == 0)
            removeButtonIcon = R.drawable.ic_add_circle_gray_32
        else
            removeButtonIcon = R.drawable.ic_remove_circle_outline_gray_32
        holder.removeButton.setImageResource(removeButtonIcon)

        validateEmail(holder, email)

        // Only the row just appended by addEmptyItem takes focus, because it is the last position.
        if (hasEmptyRow && position == items.size - 1) {
            holder.editText.requestFocus()
            hasEmptyRow = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_emails_item, parent, false)
        val holder = EmailViewHolder(itemView)
        if (readOnly) {
            InputUtils.setChildrenEnabled(holder.layout, false)
            holder.removeButton.visibility = View.GONE
        } else {
            holder.editText.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    val newValue = InputUtils.trimmedText(editable)
                    // Uses adapterPosition at edit time, so the right item is updated after rows
                    // above it are removed. The equality check also keeps the setText call in
                    // onBindViewHolder from marking the list as changed.
                    if (!TextUtils.equals(newValue, items[holder.adapterPosition])) {
                        items[holder.adapterPosition] = newValue
                        validateEmail(holder, newValue)
                        changed = true
                    }
                }
            })
            holder.removeButton.setOnClickListener { view -> onRemoveClick(holder, view) }
        }

        return holder
    }

    class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: TextInputLayout = itemView.findViewById(R.id.vEmailLayout)
        val editText: TextInputEditText = itemView.findViewById(R.id.vEmail)
        val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
    }
}
