/*
 * Shows time terms as checkable RecyclerView rows that a text query can narrow. updateTerms loads
 * the full list and hands the stored query to TermFilter. Its performFiltering builds the matching
 * subset off the main thread, and its publishResults swaps that subset into filteredTerms and
 * refreshes the list. Checked state lives in the SparseArray passed in, keyed by term index, so
 * the caller shares it and it survives filtering and rebinding. Rows read that state on bind, and
 * a tap on the row toggles it.
 */
package com.bribevan.features.terms.time.select_terms

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.cargo.freight.TimeTermModel
import app.common.UiHelper
import app.util.TermTextRenderer
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.db.entities.TimeTerm

class TimeTermsAdapter(private val activity: Activity, val modelSparseArray: SparseArray<TimeTermModel>) : RecyclerView.Adapter<TimeTermsAdapter.TermViewHolder>(), Filterable {

    /**
     * This is the full unfiltered list. It has its own lock because the filter reads it on a
     * worker thread while updateTerms writes it on the caller's thread.
     */
    private val allTerms: MutableList<TimeTerm> = ArrayList<TimeTerm>()
    private val filteredTerms: MutableList<TimeTerm> = ArrayList<TimeTerm>()
    private val filter: TermFilter = TermFilter()

    fun updateTerms(
        data: List<TimeTerm>?,
        query: String?
    ) {
        synchronized(allTerms) { allTerms.clear() }
        filteredTerms.clear()

        if (data != null) {
            synchronized(allTerms) { allTerms.addAll(data) }
            // The refresh is left to publishResults, which runs after the filter finishes.
            filter.filter(query)
        }
        else {
            // Without data no filter runs, so the now-empty list must be refreshed here.
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up state by term index rather than by position and creates it on first use, so a term
     * keeps its checkbox when filtering moves it. For example, a term with index 7 shown first at
     * position 0 and later at position 3 maps to the same entry under key 7.
     */
    private fun obtainTermState(position: Int): TimeTermModel {
        val term = filteredTerms[position]
        var state = modelSparseArray.get(term.index)

        if (state == null) {
            state = TimeTermModel(term)
            modelSparseArray.put(term.index, state)
        }
        return state
    }

    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val checkBoxParent: ViewGroup = itemView.findViewById(R.id.checkBoxParent)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        /**
         * LinkMovementMethod lets link spans in the rendered term text respond to taps.
         */
        val textView: TextView = itemView.findViewById<TextView>(R.id.textView).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private inner class TermFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val trimmed = ViewUtils.trimmedChars(constraint)
            // Reads allTerms under the lock. An empty trimmed query copies every term; otherwise
            // only terms whose template UiHelper.containsQuery matches are kept.
            val terms: MutableList<TimeTerm> = synchronized(allTerms) { if (trimmed.isEmpty()) {
                ArrayList<TimeTerm>(allTerms)
            } else {
                ArrayList<TimeTerm>().apply {
                    for (term in allTerms) {
                        if (UiHelper.containsQuery(term.template, trimmed)) add(term)
                    }
                }
            } }
            return FilterResults().apply {
                values = terms
                count = terms.size
            }
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults
        ) {
            filteredTerms.clear()

            // A zero count skips the cast and leaves the list empty.
            if (results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                val terms = results.values as ArrayList<TimeTerm>

                filteredTerms.addAll(terms)
            }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun onBindViewHolder(
        holder: TermViewHolder,
        position: Int
    ) {
        val state = obtainTermState(position)

        holder.checkBox.isChecked = state.isChecked
        holder.textView.text = TermTextRenderer.buildTempText(activity, this, holder, state, true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TermViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_select_terms_item, parent, false
        )
        return TermViewHolder(view).apply {
            checkBoxParent.setOnClickListener {
                // NO_POSITION means the holder no longer maps to a row, for example during removal
                // or before layout, so toggling then would hit the wrong index.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val state = obtainTermState(adapterPosition)

                // The shared state is toggled first and then mirrored on the checkbox, so the next
                // bind shows the same value.
                state.isChecked = !state.isChecked
                checkBox.isChecked = state.isChecked
            }
        }
    }

    override fun getItemCount() = filteredTerms.size
}
