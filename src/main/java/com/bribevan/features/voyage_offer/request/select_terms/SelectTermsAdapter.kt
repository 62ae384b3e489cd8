/*
 * Shows voyage terms as checkable rows with a trailing empty footer, and tints checked rows whose
 * selected values fail TermSpanBuilder.validateValues. Rows come from bindTerms, which pairs each
 * voyage term with its original and changed StandardTerm by index, or from setItems.
 * updateSelections later merges a list of VoyageTermModel back in, and getTermTempModels builds
 * that kind of list from the current rows. Tapping a row flips changedTerm.isChecked in place,
 * except that unchecking a flagged row removes the row. Item ids are the term index, and the
 * footer gets 0.
 */
package com.bribevan.features.voyage_offer.request.select_terms

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

import app.cargo.freight.VoyageTermHolder
import app.cargo.freight.VoyageTermModel
import app.common.UiHelper
import app.util.TermSpanBuilder

class SelectTermsAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_TERM = 0
        const val VIEW_TYPE_EMPTY = -1
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class SelectTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBoxParent = itemView.findViewById<ViewGroup>(R.id.checkBoxParent)!!
        val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)!!
        val textView = itemView.findViewById<TextView>(R.id.textView)!!

        init {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    init {
        // Stable ids must be enabled before the adapter gets observers, and here that happens
        // during construction.
        setHasStableIds(true)
    }

    val items = ArrayList<VoyageTermHolder>()
    /**
     * Both background colours are resolved once from the activity, so a change of theme or
     * configuration needs a new adapter.
     */
    private val defaultColor = ContextCompat.getColor(activity, R.color.white)
    private val invalidColor = ContextCompat.getColor(activity, R.color.not_valid_term_bg)


    override fun getItemViewType(position: Int): Int {
        if (position == items.size)
            return VIEW_TYPE_EMPTY

        return VIEW_TYPE_TERM
    }

    override fun getItemId(position: Int): Long {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY)
            // The footer has no holder item, so it gets a fixed id.
            return 0

        // Relies on each row having a distinct index, because stable ids must be unique.
        return items[position].index.toLong()
    }

    // One extra position for the empty footer holder
    override fun getItemCount(): Int {
        return items.size + 1
    }

    fun getTermTempModels(): ArrayList<VoyageTermModel> {
        // Presized to the row count. The result holds one model per row, in list order.
        val list = ArrayList<VoyageTermModel>(items.size)
        for (item in items) {
            list.add(VoyageTermModel(item.changedTerm, item.voyageTerm))
        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_TERM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_select_terms_item, parent, false)
            return SelectTermViewHolder(view).also { d ->
                d.checkBoxParent.setOnClickListener { onCheckToggled(d) }
            }
        } else {
            return EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_holder, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_TERM) {
            val d = holder as SelectTermViewHolder
            val item = items[position]

            d.textView.text = TermSpanBuilder.buildOfferTermText(activity, this, holder, item)
            d.checkBox.isChecked = item.changedTerm.isChecked

            // Flagged rows use their own checkbox drawable. Other rows get the theme's standard
            // multiple-choice indicator, which resets recycled holders.
            if (item.flagged) {
                d.checkBox.setButtonDrawable(R.drawable.checkbox_flag)
            } else {
                d.checkBox.setButtonDrawable(UiHelper.getThemeDrawable(activity, android.R.attr.listChoiceIndicatorMultiple))
            }

            // Only checked rows are validated, which is the same test isAllValid uses, so a
            // highlighted row means isAllValid returns false.
            if (item.changedTerm.isChecked && !TermSpanBuilder.validateValues(item.voyageTerm, item.changedTerm.selectedValues)) {
                holder.itemView.setBackgroundColor(invalidColor)
            } else {
                holder.itemView.setBackgroundColor(defaultColor)
            }
        }
    }

    fun isAllValid(): Boolean {
        // Returns true for an empty list or when nothing is checked.
        return !items.any { it.changedTerm.isChecked && !TermSpanBuilder.validateValues(it.voyageTerm, it.changedTerm.selectedValues) }
    }

    fun setItems(list: ArrayList<VoyageTermHolder>?) {
        items.clear()
        if (list != null) {
            items += list
        }
        notifyDataSetChanged()
    }

    /**
     * Appends to items without clearing them first. A voyage term with no changed term gets no
     * row, and the original term may be null. For example, voyage indices 1, 2 and 3 with changed
     * terms for 1 and 3 give rows 1 and 3. If a list repeats an index, the later entry replaces
     * the earlier one.
     */
    fun bindTerms(voyageTerms: List<VoyageTerm>, originalTermsList: List<StandardTerm>, changedTermsList: List<StandardTerm>) {
        val originalTerms = SparseArray<StandardTerm>()
        val changedTerms = SparseArray<StandardTerm>()
        for (term in originalTermsList) {
            originalTerms.put(term.index, term)
        }
        for (term in changedTermsList) {
            changedTerms.put(term.index, term)
        }
        for (voyageTerm in voyageTerms) {
            val originalTerm = originalTerms.get(voyageTerm.index)
            val changedTerm = changedTerms.get(voyageTerm.index)
            if (changedTerm != null) {
                items.add(VoyageTermHolder(voyageTerm, originalTerm, changedTerm))
            }
        }
        notifyDataSetChanged()
    }

    fun updateSelections(termTempModels: ArrayList<VoyageTermModel>) {
        val i = items.iterator()
        while (i.hasNext()) {
            val item = i.next()
            // First pass, over rows whose index is missing from the incoming models: flagged rows
            // are removed and other rows are unchecked but kept. Removing through the iterator
            // avoids changing the list while looping over it.
            if (termTempModels.find { it.index == item.index } == null) {
                if (item.flagged) {
                    i.remove()
                } else {
                    item.changedTerm.isChecked = false
                }
            }
        }

        // Second pass: a matching row takes the incoming checked state and values. An unmatched
        // model becomes a new row with the flag argument true and no original term, and its
        // voyageTerm must be non-null here.
        termTempModels.forEach { new ->
            val current = items.find { it.index == new.index }
            if (current != null) {
                current.changedTerm.isChecked = new.isChecked
                current.changedTerm.selectedValues = new.selectedValues
            } else {
                items.add(VoyageTermHolder(new.index, true, new.voyageTerm!!, null, StandardTerm(new.index, true, new.selectedValues)))
            }
        }

        // New rows are appended, so sorting restores index order. For example, rows 2 and 5 plus a
        // new row 3 become 2, 3, 5.
        if (items.size > 1) {
            items.sortWith(TermIdComparator())
        }

        notifyDataSetChanged()
    }

    private fun onCheckToggled(d: SelectTermViewHolder) {
        val item = items[d.adapterPosition]
        val v = !item.changedTerm.isChecked
        // Unchecking a flagged row removes the row instead of leaving it unchecked. The position
        // is reported before the list changes, while adapterPosition still points at the item.
        if (!v && item.flagged) {
            notifyItemRemoved(d.adapterPosition)
            items.remove(item)
        } else {
            item.changedTerm.isChecked = v
            // The text and checkbox are updated in place instead of being notified, so the row is
            // not rebound.
            d.textView.text = TermSpanBuilder.buildOfferTermText(activity, this, d, item)
            d.checkBox.isChecked = v
        }
    }

    /**
     * Orders rows by ascending term index.
     */
    internal class TermIdComparator : Comparator<VoyageTermHolder> {
        override fun compare(o1: VoyageTermHolder, o2: VoyageTermHolder): Int {
            return o1.index.compareTo(o2.index)
        }
    }
}
