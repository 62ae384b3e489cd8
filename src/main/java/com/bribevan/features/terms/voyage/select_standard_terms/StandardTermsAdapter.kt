/*
 * Lists voyage terms as checkable RecyclerView rows and narrows them with a text query through the
 * Filterable contract. updateTerms replaces the full list and runs StandardTermFilter with the
 * current query. performFiltering works on a copy of that list off the main thread, and
 * publishResults moves the matches into filteredTerms and redraws. Each row's checked state is a
 * VoyageTermModel kept in the caller's SparseArray under the term index. It is created on first
 * bind and flipped by a tap on the row, so selections persist across filtering and are visible to
 * whoever owns the array.
 */
package com.bribevan.features.terms.voyage.select_standard_terms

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

import app.cargo.freight.VoyageTermModel
import app.common.UiHelper
import app.util.TermSpanBuilder
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm

class StandardTermsAdapter(
    private val activity: Activity, val modelSparseArray: SparseArray<VoyageTermModel>
) : RecyclerView.Adapter<StandardTermsAdapter.StandardTermViewHolder>(), Filterable {

    /**
     * Guarded by its own lock because the filter's worker thread copies it while updateTerms may
     * be rewriting it.
     */
    private val allTerms: MutableList<VoyageTerm> = ArrayList<VoyageTerm>()
    private val filteredTerms: MutableList<VoyageTerm> = ArrayList<VoyageTerm>()
    private val filter: StandardTermFilter = StandardTermFilter()

    fun updateTerms(data: List<VoyageTerm>?, query: String?) {
        synchronized(allTerms) { allTerms.clear() }
        filteredTerms.clear()

        if (data != null) {
            synchronized(allTerms) { allTerms.addAll(data) }
            // The redraw happens later in publishResults, once filtering completes.
            filter.filter(query)
        }
        else {
            // With no data there is no filter pass, so the emptied list is redrawn here.
            notifyDataSetChanged()
        }
    }

    /**
     * Models are keyed by term index rather than row position. A term with index 12 shown first at
     * row 5 and then at row 0 after a search reads the same model.
     */
    private fun obtainModel(position: Int): VoyageTermModel {
        val term = filteredTerms[position]
        var model = modelSparseArray.get(term.index)

        if (model == null) {
            model = VoyageTermModel(term)
            modelSparseArray.put(term.index, model)
        }
        return model
    }

    class StandardTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val checkBoxParent: ViewGroup = itemView.findViewById(R.id.checkBoxParent)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val textView: TextView = itemView.findViewById<TextView>(R.id.textView).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private inner class StandardTermFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val trimmed = ViewUtils.trimmedChars(constraint)
            // Copies the list under the lock and filters the copy outside it, so matching never
            // holds the lock.
            val snapshot = synchronized(allTerms) { ArrayList<VoyageTerm>(allTerms) }
            // An empty trimmed query keeps every term; otherwise only terms whose templates
            // UiHelper.containsQuery matches stay.
            val terms: MutableList<VoyageTerm> = if (trimmed.isEmpty()) {
                ArrayList<VoyageTerm>(snapshot)
            }
            else {
                ArrayList<VoyageTerm>().apply {
                    for (term in snapshot) {
                        if (UiHelper.containsQuery(term.template, trimmed)) {
                            add(term)
                        }
                    }
                }
            }
            return FilterResults().apply {
                values = terms
                count = terms.size
            }
        }

        override fun publishResults(
            constraint: CharSequence?, results: FilterResults
        ) {
            filteredTerms.clear()

            // A zero count leaves the list empty without touching values.
            if (results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                val terms = results.values as ArrayList<VoyageTerm>

                filteredTerms.addAll(terms)
            }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun onBindViewHolder(holder: StandardTermViewHolder, position: Int) {
        val state = obtainModel(position)

        holder.checkBox.isChecked = state.isChecked
        // TermSpanBuilder builds the row text from the model, and the LinkMovementMethod set on
        // the view lets its link spans take taps.
        holder.textView.text = TermSpanBuilder.buildEditableText(activity, this, holder, state, true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): StandardTermViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_select_terms_item, parent, false
        )
        return StandardTermViewHolder(view).apply {
            checkBoxParent.setOnClickListener {
                // Skips taps on a holder that no longer maps to a row, such as one being removed.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val state = obtainModel(adapterPosition)

                // The model is toggled first and the checkbox copied from it, which keeps the next
                // bind consistent.
                state.isChecked = !state.isChecked
                checkBox.isChecked = state.isChecked
            }
        }
    }

    override fun getItemCount() = filteredTerms.size
}
