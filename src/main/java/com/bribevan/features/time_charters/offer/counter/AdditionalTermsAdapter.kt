/*
 * Backs an editable RecyclerView list of free-text additional terms. The adapter keeps its own
 * items list, filled by setItems from the constructor and from later calls. Each row's text
 * watcher writes edits straight back into the matching AdditionalTerm, so items track what was
 * typed. addEmptyTerm appends a blank term and flags it, so the next bind of the last row takes
 * focus. getNonEmptyTerms returns a filtered copy, and removal deletes by the holder's current
 * position before rebinding the whole list.
 */
package com.bribevan.features.time_charters.offer.counter

import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.listeners.TextChangeAdapter

class AdditionalTermsAdapter(list: ArrayList<AdditionalTerm>?) :
    RecyclerView.Adapter<AdditionalTermsAdapter.AdditionalTermViewHolder>() {

    /**
     * The adapter's own list; setItems replaces its contents rather than the reference, so this
     * val keeps pointing at the same list.
     */
    val items = ArrayList<AdditionalTerm>()
    /**
     * Set by addEmptyTerm and cleared by the first bind of the last position, so focus is
     * requested once per added term.
     */
    private var focusNewItem = false

    init {
        setItems(list)
    }

    fun addEmptyTerm() {
        items.add(AdditionalTerm())
        focusNewItem = true
        notifyItemInserted(items.lastIndex)
    }

    /**
     * Builds a new ArrayList without terms whose value is null or empty; for example, values "a",
     * "" and null give a one-element list.
     */
    fun getNonEmptyTerms() = items
        .filter { !TextUtils.isEmpty(it.value) }
        .toCollection(ArrayList())

    override fun onBindViewHolder(holder: AdditionalTermViewHolder, position: Int) {
        val item = items[position]
        holder.editText.setText(item.value)

        // The last index is where addEmptyTerm put the new term.
        if (focusNewItem && position == items.lastIndex) {
            holder.editText.requestFocus()
            focusNewItem = false
        }

        // Locked terms can't be removed, so their remove icon is hidden.
        holder.removeView.visibility = if (item.isLocked) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalTermViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.terms_additional_item, parent, false)

        return AdditionalTermViewHolder(view).apply {
            removeView.setOnClickListener {
                onRemoveClick(this)
            }

            // Attached once per holder rather than per bind, so recycled rows don't collect extra
            // watchers; it writes to whichever item the holder currently shows.
            editText.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[adapterPosition].value = s.toString()
                }
            })
        }
    }

    private fun onRemoveClick(holder: AdditionalTermViewHolder) {
        // A holder that is being removed or isn't laid out yet reports NO_POSITION, which can't be
        // used as an index.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        items.removeAt(holder.adapterPosition)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    class AdditionalTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeView = itemView.findViewById<ImageView>(R.id.vRemove)
        val editText = itemView.findViewById<EditText>(R.id.editText)
    }

    /**
     * Copies the elements instead of keeping the caller's list; null or empty input leaves the
     * adapter empty.
     */
    fun setItems(list: ArrayList<AdditionalTerm>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }

        notifyDataSetChanged()
    }
}
