/*
 * Backs an editable list of phone rows, each a code field and a number field held in a
 * PhoneAndCodeModel, with at least one row always present. The code field is not typed into:
 * clicking it reports the row position to PhoneItemListener, and the host writes the chosen code
 * back through setPhoneCode. A per-holder text listener writes number edits into the model. Row 0
 * is mandatory: it shows mandatory hints and an add button, and it is the only row that
 * validateFirst checks and marks with errors.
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
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.listeners.TextChangeAdapter

class PhoneListAdapter(private val context: Context, private val listener: PhoneItemListener?,
                       private val readOnly: Boolean = false)
    : RecyclerView.Adapter<PhoneListAdapter.PhoneViewHolder>() {

    /**
     * Begins with one blank model so the mandatory first row is always shown; setPhones restores
     * this when given null or an empty list.
     */
    private val phones: ArrayList<PhoneAndCodeModel> = arrayListOf(PhoneAndCodeModel())
    private var changed: Boolean = false
    /**
     * Set by validateFirst when row 0 is incomplete; while it is true, required-field errors
     * appear on row 0 only.
     */
    private var showErrors: Boolean = false
    /**
     * Marks that the last row was just appended, so its bind moves focus to the number field once.
     */
    private var focusNewRow: Boolean = false

    /**
     * Keeps only rows whose code and number are both non-empty, so a row with a code but no number
     * is dropped.
     */
    fun getCompletePhones(): ArrayList<PhoneAndCodeModel> = ArrayList(phones.filter {
        !TextUtils.isEmpty(it.code) && !TextUtils.isEmpty(it.phone)
    })

    fun isChanged() = changed

    fun validateFirst(): Boolean {
        val first = phones[0]
        // Row 0 is valid only when both its fields are non-empty; other rows are never checked
        // here.
        val valid = !TextUtils.isEmpty(first.code) && !TextUtils.isEmpty(first.phone)
        if (valid) {
            showErrors = false
        } else {
            showErrors = true
            // Rebinds row 0 so that validatePhoneCode and validatePhoneNumber show the
            // required-field errors.
            notifyItemChanged(0)
        }
        return valid
    }

    interface PhoneItemListener {
        fun onItemClick(position: Int)
    }

    private fun onPhoneCodeClick(holder: PhoneViewHolder, @Suppress("UNUSED_PARAMETER") v: View) {
        // The reported adapterPosition is the value the host passes back to setPhoneCode to fill
        // that row.
        listener?.onItemClick(holder.adapterPosition)
    }

    private fun onRemoveClick(holder: PhoneViewHolder, @Suppress("UNUSED_PARAMETER") v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Row 0's button adds a blank row, while the buttons on other rows remove their own row.
        if (position == 0)
            addEmptyPhone()
        else {
            notifyItemRemoved(position)
            phones.removeAt(position)
        }
        changed = true
    }

    private fun addEmptyPhone() {
        phones.add(PhoneAndCodeModel())
        focusNewRow = true
        notifyItemInserted(phones.size - 1)
    }

    override fun getItemCount(): Int = phones.size

    fun setPhones(list: java.util.ArrayList<PhoneAndCodeModel>?) {
        phones.clear()
        if (list.isNullOrEmpty())
            phones.add(PhoneAndCodeModel())
        else
            phones.addAll(list)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        val phoneAndCode = phones[position]
        val phoneCodeHint: Int
        val phoneNumberHint: Int
        val removeButtonIcon: Int
        if (position == 0) {
            phoneCodeHint = R.string.phone_code_mandatory
            phoneNumberHint = R.string.phone_mandatory
            removeButtonIcon = R.drawable.ic_add_circle_gray_32
        } else {
            phoneCodeHint = R.string.phone_code
            phoneNumberHint = R.string.phone
            removeButtonIcon = R.drawable.ic_remove_circle_outline_gray_32
        }

        holder.codeLayout.hint = context.getString(phoneCodeHint)
        holder.codeEditText.setText(phoneAndCode.code)
        holder.numberLayout.hint = context.getString(phoneNumberHint)
        holder.numberEditText.setText(phoneAndCode.phone)
        holder.removeButton.setImageResource(removeButtonIcon)

        // Both validators clear the error first, so a recycled holder does not keep a message from
        // the row it showed before.
        validatePhoneCode(holder, position)
        validatePhoneNumber(holder, position)

        if (focusNewRow && position == phones.size - 1) {
            holder.numberEditText.requestFocus()
            focusNewRow = false
        }
    }

    private fun validatePhoneNumber(holder: PhoneViewHolder, position: Int) {
        FormValidator.clearError(holder.numberLayout)
        // Errors show only on row 0 and only after validateFirst has failed.
        if (showErrors && position == 0)
            FormValidator.validateRequiredLayout(holder.numberLayout, holder.numberEditText, true)
    }

    private fun validatePhoneCode(holder: PhoneViewHolder, position: Int) {
        FormValidator.clearError(holder.codeLayout)
        if (showErrors && position == 0)
            FormValidator.validateRequiredLayout(holder.codeLayout, holder.codeEditText, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.phone_and_code_line, parent, false)
        val holder = PhoneViewHolder(itemView)
        if (readOnly) {
            InputUtils.setChildrenEnabled(holder.codeLayout, false)
            InputUtils.setChildrenEnabled(holder.numberLayout, false)
            holder.removeButton.visibility = View.GONE
        } else {
            holder.codeEditText.setOnClickListener { view -> onPhoneCodeClick(holder, view) }
            holder.numberEditText.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(editable: Editable) {
                    val position = holder.adapterPosition
                    // Mutates the model object in place instead of replacing it in the list.
                    val phoneAndCode = phones[position]
                    val newValue = InputUtils.trimmedText(editable)
                    // The equality check keeps the setText echo from onBindViewHolder from setting
                    // changed.
                    if (!TextUtils.equals(newValue, phoneAndCode.phone)) {
                        phoneAndCode.phone = newValue
                        // Clears any error and re-shows it only on row 0 while showErrors is on,
                        // so a filled number removes its message as the user types.
                        validatePhoneNumber(holder, position)
                        changed = true
                    }
                }
            })
            holder.removeButton.setOnClickListener { view -> onRemoveClick(holder, view) }
        }

        return holder
    }

    fun setPhoneCode(phoneCode: String, position: Int) {
        // The position must index an existing row; the rebind shows the new code in the field, and
        // the row is marked as changed.
        phones[position].code = phoneCode
        notifyItemChanged(position)
        changed = true
    }

    class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val codeLayout: TextInputLayout = itemView.findViewById(R.id.phoneCodeLayout)
        val codeEditText: TextInputEditText = itemView.findViewById(R.id.phoneCode)
        val numberLayout: TextInputLayout = itemView.findViewById(R.id.phoneNumberLayout)
        val numberEditText: TextInputEditText = itemView.findViewById(R.id.phoneNumber)
        val removeButton: ImageView = itemView.findViewById(R.id.removePhoneLine)
    }
}
