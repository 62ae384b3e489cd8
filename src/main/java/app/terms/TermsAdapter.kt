/*
 * Shows a list of VoyageTerm rows, each rendered as text that compares a term's original and
 * changed StandardTerm versions, matched by term index. The constructor loads both input lists
 * into sparse arrays keyed by index. setItems replaces the rows and rebinds everything.
 * onBindViewHolder looks up both versions for the row's index and passes them to TermSpanBuilder,
 * so rows appear only after setItems is called.
 */
package app.terms

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.TermSpanBuilder
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TermsAdapter(
    originalList: List<StandardTerm>?,
    changedList: List<StandardTerm>?,
) : RecyclerView.Adapter<TermsAdapter.TermViewHolder>() {

    private val items: MutableList<VoyageTerm> = mutableListOf()
    /**
     * Keyed by StandardTerm.index, so a later term with the same index replaces an earlier one.
     */
    private val originalTerms = SparseArray<StandardTerm>()
    private val changedTerms = SparseArray<StandardTerm>()

    init {
        if (originalList != null) {
            for (term in originalList) {
                originalTerms.put(term.index, term)
            }
        }

        if (changedList != null) {
            for (term in changedList) {
                changedTerms.put(term.index, term)
            }
        }
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val term = items[position]

        // Null when the index is not in the original list; each row's index must be in at least
        // one of the two lists, or newTerm is null and the assertion below throws.
        val oldTerm = originalTerms.get(term.index)
        // an unchanged term is compared against itself
        val newTerm = changedTerms.get(term.index) ?: oldTerm
        holder.textView.text = TermSpanBuilder.buildComparedText(
            holder.textView.context,
            term,
            oldTerm,
            newTerm!!
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.additional_terms_item, parent, false)
        return TermViewHolder(itemView)
    }

    fun setItems(items: List<VoyageTerm>?) {
        this.items.clear()

        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        // Rebinds the whole list; a null or empty input leaves the adapter with no rows.
        notifyDataSetChanged()
    }

    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            // to make url links clickable
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
