/*
 * Shows standard time-charter terms as clickable rendered text and checks whether their input is
 * valid. The adapter keeps its own copy of the models and uses each term's index as its stable id.
 * It tints a row when the term is checked but TermTextRenderer.isValidInput rejects its selected
 * values. buildTempText receives this adapter and the holder along with the item. allTermsValid
 * applies the same validity check to every item, checked or not. Removing a row drops it by
 * current position and rebinds the whole list.
 */
package com.bribevan.features.time_charters.offer.initiation

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import app.cargo.freight.TimeTermModel
import app.util.TermTextRenderer

class TermsStandartAdapter(private val activity: Activity, list: ArrayList<TimeTermModel>?) :
    RecyclerView.Adapter<TermsStandartAdapter.TermViewHolder>() {

    val items = ArrayList<TimeTermModel>()
    /**
     * Colors are resolved once from the activity instead of on every bind.
     */
    private val whiteColor: Int = ContextCompat.getColor(activity, R.color.white)
    private val invalidColor: Int = ContextCompat.getColor(activity, R.color.not_valid_term_bg)

    init {
        // Must run before any observer registers, which is why it sits in init; ids come from each
        // term's index, so terms need distinct indexes.
        setHasStableIds(true)
        setTerms(list)
    }

    /**
     * Stops at the first item whose input fails and returns false; an empty list gives true.
     * Unlike the row tint, unchecked items count here, and every item needs a non-null timeTerm.
     */
    fun allTermsValid() : Boolean {
        items.forEach {
            if (!TermTextRenderer.isValidInput(it.timeTerm!!, it.selectedValues)) {
                return false
            }
        }
        return true
    }

    override fun onBindViewHolder(holder: TermViewHolder, position: Int) {
        val item = items[position]

        holder.textView.text = TermTextRenderer.buildTempText(activity, this, holder, item, true)

        // Only checked terms are flagged; the white branch also resets recycled rows that last
        // showed an invalid term.
        if (item.isChecked && !TermTextRenderer.isValidInput(item.timeTerm!!, item.selectedValues)) {
            holder.itemView.setBackgroundColor(invalidColor)
        } else {
            holder.itemView.setBackgroundColor(whiteColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_terms_standart_item, parent, false)

        return TermViewHolder(view).apply {
            removeView.setOnClickListener {
                onRemoveClick(this)
            }
        }
    }

    private fun onRemoveClick(holder: TermViewHolder) {
        val position = holder.adapterPosition
        // NO_POSITION means the row is already leaving the list, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return
        items.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Lets RecyclerView match rows across notifyDataSetChanged by term index.
     */
    override fun getItemId(position: Int): Long {
        return items[position].index.toLong()
    }

    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val removeView = itemView.findViewById<ImageView>(R.id.vRemove)
        val textView = itemView.findViewById<TextView>(R.id.textView)

        init {
            // Needed so clickable spans in the rendered text respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Null clears the list, and an empty list leaves it empty.
     */
    fun setTerms(list: ArrayList<TimeTermModel>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }

        notifyDataSetChanged()
    }
}
