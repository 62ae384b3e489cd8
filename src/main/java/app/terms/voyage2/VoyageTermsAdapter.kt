/*
 * Shows database voyage terms as editable text, each paired with a VoyageTermModel built from the
 * incoming StandardTerm with the same index. The constructor builds these models once. setItems
 * then attaches each database row to its model before the list is redrawn, and binding hands the
 * model to TermSpanBuilder.
 */
package app.terms.voyage2

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import app.cargo.freight.VoyageTermModel
import app.util.TermSpanBuilder

class VoyageTermsAdapter(private val activity: Activity,
                         list: List<StandardTerm>?
) : RecyclerView.Adapter<VoyageTermsAdapter.VoyageTermViewHolder>() {
    
    /**
     * Holds one model per incoming term, keyed by StandardTerm.index; a repeated index keeps the
     * last one.
     */
    private val tempModels = SparseArray<VoyageTermModel>()
    private var items = ArrayList<VoyageTerm>()

    init {
        // onEach is used only to iterate; the returned list is ignored.
        list?.run {
            onEach {
                this@VoyageTermsAdapter.tempModels.put(
                    it.index,
                    VoyageTermModel(it)
                )
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VoyageTermViewHolder, position: Int) {
        val voyageTerm = items[position]
        val tempModel = tempModels.get(voyageTerm.index)
        holder.textView.text = TermSpanBuilder
                .buildEditableText(activity, this, holder, tempModel, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoyageTermViewHolder {
        return VoyageTermViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.additional_terms_item, parent, false)
        )
    }

    /**
     * Each row's VoyageTerm is stored on the model with the same index before
     * notifyDataSetChanged, so a rebind reads the newest database values. Null or empty input just
     * clears the rows.
     */
    fun setItems(items: List<VoyageTerm>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items)
            this.items.forEach {
                tempModels[it.index].voyageTerm = it
            }
        }
        notifyDataSetChanged()
    }

    class VoyageTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
