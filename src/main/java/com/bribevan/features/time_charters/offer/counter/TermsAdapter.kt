/*
 * Lists the terms of an offer as checkable rows, each a TimeTermHolder pairing a TimeTerm
 * definition with its current and changed StandardTerm, matched by index. bindTerms builds the
 * rows from loaded lists. updateTerms syncs them with TimeTermModel selections made elsewhere, and
 * toTermTempModels exports them back. Tapping a row toggles changedTerm.isChecked and redraws that
 * row in place, while an unchecked flagged row is removed. Checked rows whose selected values fail
 * TermTextRenderer.isValidInput get the invalid background.
 */
package com.bribevan.features.time_charters.offer.counter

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
import app.cargo.freight.TimeTermHolder
import app.cargo.freight.TimeTermModel
import app.common.UiHelper
import app.util.TermTextRenderer
import com.bribevan.R
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TermsAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<TermsAdapter.TermVH>() {

    private val items = arrayListOf<TimeTermHolder>()
    /**
     * The colours are resolved once, at construction.
     */
    private val colorWhite = ContextCompat.getColor(activity, R.color.white)
    private val colorInvalid = ContextCompat.getColor(activity, R.color.not_valid_term_bg)

    init {
        // Ids come from each holder's index, so indices must be unique within the list.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].index.toLong()

    fun getItems(): ArrayList<TimeTermHolder> {
        return items
    }

    fun toTermTempModels(): ArrayList<TimeTermModel> {
        return ArrayList(items.map { TimeTermModel(it.changedTerm, it.timeTerm) })
    }

    /**
     * Checks every row, including unchecked ones, whereas the invalid background is applied only
     * to checked rows. An empty list returns true.
     */
    fun areAllTermsValid(): Boolean {
        return items.all { term ->
            TermTextRenderer.isValidInput(
                term.timeTerm,
                term.changedTerm.selectedValues
            )
        }
    }

    override fun onBindViewHolder(holder: TermVH, position: Int) {
        val term = items[position]

        holder.textView.text = TermTextRenderer.buildOfferText(activity, this, holder, term)
        holder.checkBox.isChecked = term.changedTerm.isChecked

        // A flagged row shows a delete icon instead of the theme's checkbox, since unchecking it
        // removes the row.
        if (term.flagged) {
            holder.checkBox.setButtonDrawable(R.drawable.ic_delete_24px)
        } else {
            holder.checkBox.setButtonDrawable(
                UiHelper.getThemeDrawable(activity, android.R.attr.listChoiceIndicatorMultiple)
            )
        }

        if (term.changedTerm.isChecked && !TermTextRenderer.isValidInput(term.timeTerm, term.changedTerm.selectedValues)) {
            holder.itemView.setBackgroundColor(colorInvalid)
        } else {
            holder.itemView.setBackgroundColor(colorWhite)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_select_terms_item, parent, false)
        val holder = TermVH(view)

        holder.parentLayout.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val term = items[pos]
            val isChecked = !term.changedTerm.isChecked
            // A flagged row being unchecked is removed from the list rather than toggled.
            if (!isChecked && term.flagged) {
                notifyItemRemoved(pos)
                items.remove(term)
            } else {
                term.changedTerm.isChecked = isChecked
                // The text, checkbox and background are updated in place, with no rebind of the row.
                holder.textView.text =
                    TermTextRenderer.buildOfferText(activity, this@TermsAdapter, holder, term)
                holder.checkBox.isChecked = isChecked
                holder.itemView.setBackgroundColor(
                    if (isChecked && !TermTextRenderer.isValidInput(term.timeTerm, term.changedTerm.selectedValues)) colorInvalid else colorWhite
                )
            }
        }
        return holder
    }

    fun setItems(list: ArrayList<TimeTermHolder>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends rows without clearing earlier ones. For a duplicated index in current or changed,
     * the later entry wins. For example, terms with indices [1, 3] and changed holding only index
     * 3 give the row for index 1 a null changed term.
     */
    fun bindTerms(
        timeTerms: List<TimeTerm>,
        current: List<StandardTerm>?,
        changed: List<StandardTerm>?
    ) {
        val currentMap = SparseArray<StandardTerm>()
        val changedMap = SparseArray<StandardTerm>()

        current?.forEach {
            currentMap.put(it.index, it)
        }
        changed?.forEach {
            changedMap.put(it.index, it)
        }

        timeTerms.forEach { term ->
            val oldTerm = currentMap[term.index]
            val changedItem = changedMap[term.index]
            items.add(TimeTermHolder(term, oldTerm, changedItem))
        }
        notifyDataSetChanged()
    }

    fun updateTerms(termTempModels: ArrayList<TimeTermModel>) {
        // Drop or uncheck terms that are no longer selected
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val term = iterator.next()
            val exists = termTempModels.any { it.index == term.index }
            if (!exists) {
                if (term.flagged) {
                    iterator.remove()
                } else {
                    term.changedTerm.isChecked = false
                }
            }
        }

        // Update known terms and append new ones
        termTempModels.forEach {
            // Updates the first row with a matching index; an unknown index gets a new row with no
            // current term and a checked StandardTerm carrying the model's values. timeTerm must
            // be non-null for that case.
            val term = items.firstOrNull { s -> s.index == it.index }
            if (term != null) {
                term.changedTerm.isChecked = it.isChecked
                term.changedTerm.selectedValues = it.selectedValues
            } else {
                items.add(
                    TimeTermHolder(
                        it.index,
                        true,
                        it.timeTerm!!,
                        null,
                        StandardTerm(
                            it.index,
                            isChecked = true,
                            selectedValues = it.selectedValues
                        )
                    )
                )
            }
        }
        if (items.size > 1)
            // Restores index order after appends; stable ids keep row views matched to their terms
            // across the full refresh.
            items.sortWith(compareBy { it.index })
        notifyDataSetChanged()
    }

    class TermVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentLayout: ViewGroup = itemView.findViewById(R.id.checkBoxParent)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val textView: TextView = itemView.findViewById(R.id.textView)

        init {
            // Lets clickable spans in the term text receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
