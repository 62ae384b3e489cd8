/*
 * Displays the selected standard voyage terms as clickable span text built by TermSpanBuilder,
 * each row with a remove button. A row gets the invalid background only when its term is checked
 * and TermSpanBuilder.validateValues rejects its selected values. allValid applies the same
 * validation to every item, whether checked or not. Stable ids come from each model's index, which
 * lets RecyclerView match rows across the full refreshes that setItems and removals trigger.
 */
package com.bribevan.features.add_cargo_request.terms

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.VoyageTermModel
import app.util.TermSpanBuilder
import com.bribevan.R

class TermsStandardAdapter(
    private val activity: Activity,
    list: ArrayList<VoyageTermModel>?
) : RecyclerView.Adapter<TermsStandardAdapter.StandardItemViewHolder>() {

    /**
     * Both colors are resolved once in init, so binding a row does not look them up again.
     */
    private val normalColor: Int
    private val invalidColor: Int

    val items = ArrayList<VoyageTermModel>()

    init {
        // Stable ids have to be enabled before the adapter is attached to a RecyclerView, so this
        // runs in init.
        setHasStableIds(true)
        normalColor = ContextCompat.getColor(activity, R.color.white)
        invalidColor = ContextCompat.getColor(activity, R.color.not_valid_term_bg)

        setItems(list)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Ids are only stable if no two items share the same index.
        return items[position].index.toLong()
    }

    /**
     * Returns true for an empty list. The !! throws if any item has a null voyageTerm.
     */
    fun allValid(): Boolean {
        if (items.isNotEmpty()) {
            for (item in items) {
                if (!TermSpanBuilder.validateValues(item.voyageTerm!!, item.selectedValues)) {
                    return false
                }
            }
        }
        return true
    }

    override fun onBindViewHolder(holder: StandardItemViewHolder, position: Int) {
        val voyageTermModel = items[position]
        // The span text is rebuilt on every bind from the model's current selected values.
        holder.textView.text = TermSpanBuilder
            .buildEditableText(activity, this, holder, voyageTermModel, true)

        // An unchecked term keeps the normal background even if its values would fail validation.
        if (voyageTermModel.isChecked && !TermSpanBuilder.validateValues(voyageTermModel.voyageTerm!!, voyageTermModel.selectedValues)) {
            holder.itemView.setBackgroundColor(invalidColor)
        } else {
            holder.itemView.setBackgroundColor(normalColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandardItemViewHolder {
        val holder = StandardItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_terms_standart_item, parent, false))
        holder.removeButton.setOnClickListener {
            val position = holder.adapterPosition
            // A holder that is already being removed reports NO_POSITION, and the click is then
            // ignored.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            items.removeAt(position)
            notifyDataSetChanged()
        }
        return holder
    }

    fun setItems(list: ArrayList<VoyageTermModel>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    class StandardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            // LinkMovementMethod is needed for clickable spans in the text to respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
