/*
 * Backs an editable list of free-text additional terms, one row per entry with a remove button.
 * Typing in a row writes the text into items at that row's current position and then notifies
 * itemChangedListener. addItem appends a null placeholder and marks it so that its row takes focus
 * the first time it is bound. getNonEmptyItems is the filtered view of items, without the null or
 * empty entries that blank rows leave behind.
 */
package com.bribevan.features.add_cargo_request.terms

import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.listeners.TextChangeAdapter

class TermsAdditionalAdapter(list: ArrayList<String>?) : RecyclerView.Adapter<TermsAdditionalAdapter.AdditionalItemViewHolder>() {

    /**
     * Set by addItem and cleared when the last row is bound, so focus is requested once per added
     * item.
     */
    private var focusNewItem = false

    val items = ArrayList<String?>()
    var itemChangedListener: OnItemChangedListener? = null

    init {
        setItems(list)
    }

    /**
     * Builds a new list instead of changing items; for example, ["A", null, ""] gives ["A"].
     */
    fun getNonEmptyItems(): ArrayList<String> {
        val items = ArrayList<String>()
        for (item in this.items) {
            if (!item.isNullOrEmpty()) {
                items.add(item)
            }
        }
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem() {
        // The null stands for a blank row until the user types into it.
        items.add(null)
        focusNewItem = true
        notifyItemInserted(items.size - 1)
    }

    fun setItems(list: ArrayList<String>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AdditionalItemViewHolder, position: Int) {
        // The watcher is removed before setText so that filling a recycled row does not write the
        // bound text back into items or fire itemChangedListener.
        holder.editText.removeTextChangedListener(holder.textChangedListener)
        holder.editText.setText(items[position])
        holder.editText.addTextChangedListener(holder.textChangedListener)

        // Only the last position is checked, because addItem always appends at the end.
        if (focusNewItem && position == items.size - 1) {
            holder.editText.requestFocus()
            focusNewItem = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalItemViewHolder {
        val holder = AdditionalItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_terms_additional_item, parent, false))
        holder.textChangedListener = object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // Reads the holder's current adapter position rather than the position at bind
                // time, so edits still reach the right entry after rows above it have been
                // removed.
                items[holder.adapterPosition] = editable.toString()
                itemChangedListener?.onItemChanged(holder.adapterPosition)
            }
        }

        holder.removeButton.setOnClickListener {
            val nextPosition = holder.adapterPosition
            // A holder that is already being removed reports NO_POSITION, and the click is then
            // ignored.
            if (nextPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            items.removeAt(nextPosition)
            notifyDataSetChanged()
        }

        return holder
    }

    interface OnItemChangedListener {
        fun onItemChanged(position: Int)
    }

    class AdditionalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
        val editText: EditText = itemView.findViewById(R.id.editText)
        lateinit var textChangedListener: TextChangeAdapter
    }
}
