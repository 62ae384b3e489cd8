/*
 * Renders standard terms as rows of rich, link-enabled text. The constructor maps each
 * StandardTerm by its index into a TimeTermModel; updateItems later fills the visible list with
 * TimeTerm entries and links each to the model with the same index. Binding looks up the model by
 * that index and passes it to TermTextRenderer. Rows appear only after updateItems runs, because
 * the list starts empty.
 */
package app.ui.standardterms

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.TimeTermModel
import app.util.TermTextRenderer
import com.bribevan.R
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class StandardTermsAdapter(private val activity: Activity,
                           standardTerms: List<StandardTerm>?) :
        RecyclerView.Adapter<StandardTermsAdapter.StandardTermViewHolder>() {
    private val items: ArrayList<TimeTerm>
    /**
     * Keyed by term index; if two standard terms share an index, put keeps the last one.
     */
    private val models: SparseArray<TimeTermModel>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StandardTermViewHolder, position: Int) {
        val timeTerm = items[position]
        // Rows are matched to models by index, not position, so the list order may differ from the
        // constructor's.
        val model = models[timeTerm.index]
        val text = TermTextRenderer.buildTempText(activity, this, holder, model, false)
        holder.textView.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandardTermViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.additional_terms_item, parent, false)
        return StandardTermViewHolder(view)
    }

    /**
     * A null or empty list still clears the rows, and notifyDataSetChanged rebinds every row.
     */
    fun updateItems(items: List<TimeTerm>?) {
        this.items.clear()
        if (items != null) {
            if (items.isNotEmpty()) {
                this.items.addAll(items)
                // Attach each loaded time term to the model of the same index
                for (timeTerm in this.items) {
                    // Every loaded time term's index must have a model from the constructor, or
                    // the !! throws NullPointerException.
                    models[timeTerm.index]!!.timeTerm = timeTerm
                }
            }
        }
        notifyDataSetChanged()
    }

    class StandardTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            // Lets clickable spans in the rendered text respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Runs at construction even though it is declared after the methods; both collections are
     * assigned here.
     */
    init {
        items = ArrayList()
        models = SparseArray()
        if (standardTerms != null) {
            if (standardTerms.isNotEmpty()) {
                for (term in standardTerms) {
                    models.put(term.index, TimeTermModel(term))
                }
            }
        }
    }
}
