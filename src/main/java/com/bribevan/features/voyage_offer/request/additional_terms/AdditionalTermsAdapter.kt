/*
 * Shows an editable list of additional terms followed by one empty footer row, and keeps the
 * adapter's own terms list in step with what the user types. The fragment builds it with a
 * starting list, calls addEmptyTerm when the user adds a row, and reads getFilledTerms when
 * submitting. Each row's text watcher writes the text straight into terms at the holder's current
 * position. setTerms and removeTerm redraw the whole list.
 */
package com.bribevan.features.voyage_offer.request.additional_terms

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

class AdditionalTermsAdapter(list: ArrayList<AdditionalTerm>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_TERM = 0
        const val VIEW_TYPE_EMPTY = -1
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AdditionalTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeButton = itemView.findViewById<ImageView>(R.id.vRemove)!!
        val editText = itemView.findViewById<EditText>(R.id.editText)!!
    }

    /**
     * This adapter owns the ArrayList, and setTerms copies element references into it. The
     * fragment saves this list directly in onSaveInstanceState.
     */
    val terms = ArrayList<AdditionalTerm>()
    /**
     * Set by addEmptyTerm and cleared by the first bind of the last term row, so each added row
     * takes focus once.
     */
    private var focusNewItem = false

    init {
        setTerms(list)
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 terms, positions 0 to 2 are terms and position 3 is the footer.
        if (position == terms.size)
            return VIEW_TYPE_EMPTY

        return VIEW_TYPE_TERM
    }

    // One extra position for the empty footer holder
    override fun getItemCount(): Int {
        return terms.size + 1
    }

    fun addEmptyTerm() {
        terms.add(AdditionalTerm())
        focusNewItem = true
        // The new row lands at the old footer position, and the footer moves to terms.size.
        notifyItemInserted(terms.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_TERM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.terms_additional_item, parent, false)
            return AdditionalTermViewHolder(view).also { d ->
                d.removeButton.setOnClickListener { removeTerm(d) }
                d.editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(s: Editable) {
                        // The position is read on every change rather than captured at creation,
                        // because holders are recycled across rows. The setText call in
                        // onBindViewHolder also fires this, and writes the same value back.
                        terms[d.adapterPosition].value = s.toString()
                    }
                })
            }
        } else {
            return EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_holder, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_TERM) {
            val d = holder as AdditionalTermViewHolder
            val (value, isRequired) = terms[position]
            d.editText.setText(value)
            // Only the last term row takes focus, and only while the flag from addEmptyTerm is
            // set.
            if (focusNewItem && position == terms.size - 1) {
                d.editText.requestFocus()
                focusNewItem = false
            }

            // Required terms cannot be removed, so their remove button is hidden.
            d.removeButton.visibility = if (isRequired) View.GONE else View.VISIBLE
        }
    }

    fun getFilledTerms(): ArrayList<AdditionalTerm> {
        // Null and empty values are dropped. For example, values "a", "" and null give a list
        // holding only "a".
        return terms.filterTo(ArrayList()) { !TextUtils.isEmpty(it.value) }
    }

    fun setTerms(list: ArrayList<AdditionalTerm>?) {
        terms.clear()
        // A null or empty input leaves only the footer row.
        if (!list.isNullOrEmpty()) {
            terms.addAll(list)
        }
        notifyDataSetChanged()
    }

    private fun removeTerm(d: AdditionalTermViewHolder) {
        val position = d.adapterPosition
        // Ignores clicks on a holder that no longer has an adapter position.
        if (position == RecyclerView.NO_POSITION) return
        terms.removeAt(position)
        // A full refresh is used instead of an item removal, so every bound row rebinds to its new
        // index.
        notifyDataSetChanged()
    }
}
