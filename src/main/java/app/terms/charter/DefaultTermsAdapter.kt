/*
 * Shows a list of database time terms, rendering each one as text that compares a term's original
 * values with its changed values. The constructor indexes both incoming lists by term index once.
 * At bind time, each row's TimeTerm index picks the matching pair. Rows come only from setItems,
 * so the list stays empty until the owner pushes database results.
 */
package app.terms.charter

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import app.util.TermTextRenderer

/**
 * Default (i.e. from DB) terms
 */
class DefaultTermsAdapter(
        originalTermList: List<StandardTerm>?,
        changedTermList: List<StandardTerm>?
) : RecyclerView.Adapter<DefaultTermsAdapter.TermViewHolder>() {

    /**
     * Keyed by StandardTerm.index; if two terms share an index, the later one in the list wins.
     */
    private val originalTerms = SparseArray<StandardTerm>()
    private val changedTerms = SparseArray<StandardTerm>()
    private var items = ArrayList<TimeTerm>()

    init {
        originalTermList?.forEach {
            originalTerms.put(it.index, it)
        }

        changedTermList?.forEach {
            changedTerms.put(it.index, it)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val timeTerm = items[position]
        // The SparseArray lookup returns null when no original term has this index.
        val originalTerm = originalTerms[timeTerm.index]
        // An unchanged term is shown with its original values
        var changedTerm = changedTerms[timeTerm.index] ?: originalTerm
        holder.textView.text = TermTextRenderer
                .buildChangedText(holder.textView.context, timeTerm, originalTerm, changedTerm!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        return TermViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.additional_terms_item, parent, false)
        )
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not seen. Null or empty input clears all rows, and every row is rebound.
     */
    fun setItems(items: List<TimeTerm>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }
    
    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.textView)

        /**
         * Lets clickable spans in the rendered text respond to taps.
         */
        init {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
