/*
 * Shows a searchable list of limitation entries in a RecyclerView, each with a remove button, plus
 * one trailing footer row when the list is non-empty. updateItems replaces the master list and, if
 * it is non-empty, runs the filter. The filter copies the master list on its worker thread and
 * keeps entries whose name or email contains the query, ignoring case. publishResults then swaps
 * the matches into the shown list. Remove clicks map the row back to that shown list and go to the
 * Interactions callback, while setDimmed recolours every name.
 */
package app.limitations.list

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.UiHelper
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.limitations.LimitationItem

class LimitationsAdapter(private val interactions: Interactions) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_EMPTY = 1
    }

    /**
     * Master list. It is guarded by its own lock because performFiltering reads it on the filter's
     * worker thread while updateItems writes it.
     */
    private val allItems = ArrayList<LimitationItem>()
    /**
     * Rows actually shown. Positions 0 until size map to it, and the position equal to its size is
     * the footer.
     */
    private val filteredItems = ArrayList<LimitationItem>()
    private var dimmed = false

    private val filter: Filter = LimitationFilter()

    private inner class LimitationFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterString = InputUtils.trimmedChars(constraint)
            val results = ArrayList<LimitationItem>()
            // Copies under the lock so the loop below works on a stable snapshot even if
            // updateItems replaces the list meanwhile.
            val items = synchronized(allItems) { ArrayList(allItems) }
            // A query that trims to nothing matches every entry.
            if (filterString.isEmpty()) results.addAll(items) else {
                items.forEach {
                    if (UiHelper.containsIgnoreCase(it.name, filterString) || UiHelper.containsIgnoreCase(it.email, filterString)) results.add(it)
                }
            }
            val filterResult = FilterResults()
            filterResult.values = results
            filterResult.count = results.size
            return filterResult
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            filteredItems.clear()
            // A zero count leaves the shown list empty, so getItemCount returns 0 and no footer is
            // drawn.
            if (results.count > 0) filteredItems.addAll(results.values as ArrayList<LimitationItem>)
            notifyDataSetChanged()
        }
    }

    interface Interactions {
        fun onRemoveClick(item: LimitationItem)
    }

    class LimitationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.vUserName)!!
        val emailView = itemView.findViewById<TextView>(R.id.vEmail)!!
        val removeButton = itemView.findViewById<View>(R.id.vRemove)!!
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun handleRemoveClick(holder: LimitationViewHolder, view: View) {
        /**
         * A row that is being removed or not yet laid out has no position, so the click is ignored
         * instead of indexing the list.
         */
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val item = filteredItems[holder.adapterPosition]
        interactions.onRemoveClick(item)
    }

    override fun getFilter(): Filter = filter

    override fun getItemCount(): Int {
        // Adds one footer row after the items. For example, 3 matches give 4 rows with the footer
        // at position 3, and no matches give 0 rows.
        return if (filteredItems.size == 0) 0 else filteredItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == filteredItems.size) TYPE_EMPTY else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_limitation_item, parent, false)
            val holder = LimitationViewHolder(v)
            // The holder is captured here, but its position is read only at click time, so
            // recycled rows still resolve to the right entry.
            val clickListener = View.OnClickListener { view -> handleRemoveClick(holder, view) }
            holder.removeButton.setOnClickListener(clickListener)
            return holder
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_holder, parent, false)
        return EmptyViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row has nothing to bind.
        if (getItemViewType(position) == TYPE_ITEM) {
            val limitationHolder = holder as LimitationViewHolder
            val item = filteredItems[position]
            // An entry with no name shows its email in the name field and the invited label
            // beneath it.
            if (TextUtils.isEmpty(item.name)) {
                limitationHolder.nameView.text = item.email
                limitationHolder.emailView.setText(R.string.invited)
            } else {
                limitationHolder.nameView.text = item.name
                limitationHolder.emailView.text = item.email
            }
            limitationHolder.nameView.setTextColor(Color.parseColor(if (dimmed) "#999999" else "#4D9E0E"))
        }
    }

    fun updateItems(items: ArrayList<LimitationItem>?, query: CharSequence?) {
        // The full list is replaced first. A non-empty list is then re-filtered with the query, and
        // the rows update asynchronously through publishResults.
        synchronized(allItems) {
            allItems.clear()
            if (!items.isNullOrEmpty()) allItems.addAll(items)
        }
        // An empty or null list skips the asynchronous filter and clears the rows at once.
        if (items.isNullOrEmpty()) {
            filteredItems.clear()
            notifyDataSetChanged()
        } else filter.filter(query)
    }

    fun setDimmed(dim: Boolean) {
        dimmed = dim
        // Rebinds every row so that onBindViewHolder applies the new name colour.
        notifyDataSetChanged()
    }
}
