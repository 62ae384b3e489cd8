/*
 * Renders one card per CargoItemSummary in a RecyclerView, showing the cargo name, a packing-list
 * link, stowage rows, a packing section and a list of clauses. setData replaces the backing list
 * and redraws every card. onBindViewHolder first clears the recycled holder's three row
 * containers, then inflates fresh row views into them through addDetailRows and the clause loop. A
 * tap on the packing-list area opens PackingListViewerActivity for the item at the holder's
 * current position, read from data at tap time.
 */
package com.bribevan.features.cargo_request_details.cargo_summary

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import app.common.hide
import com.bribevan.R
import com.bribevan.features.cargo_request_details.packing_list.PackingListViewerActivity

internal class CargoDetailsAdapter(private val activity: Activity) : RecyclerView.Adapter<CargoDetailsAdapter.ViewHolder>() {

    /**
     * Built from the activity and shared by onCreateViewHolder, addDetailRows and the clause loop.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Only setData changes this list; binding and the click handler both index into it by adapter
     * position.
     */
    private val data = ArrayList<CargoItemSummary>()

    /**
     * Inflates one label/value row per pair and appends it to group, so the caller must clear
     * group first or rows pile up across rebinds. All colons are stripped from the label and one
     * is added back at the end, e.g. "A:B" becomes "AB:".
     */
    private fun addDetailRows(group: ViewGroup, list: ArrayList<Pair<String, String>>) {
        for (pair in list) {
            val rowView = inflater.inflate(R.layout.fragment_my_cargo_details_item_row, group, false)
            val label = pair.first.replace(":", "")

            // The label is set only when the value is non-empty; an empty value leaves the label
            // as the layout inflated it.
            if (pair.second.isNotEmpty()) {
                (rowView.findViewById(R.id.label) as TextView).text = "$label:"
            }

            val valueView = rowView.findViewById<TextView>(R.id.value)
            // The match ignores case, so "True" or "TRUE" also take the icon branch, and every
            // other value, including "false", is shown as text.
            if ("true".equals(pair.second!!, ignoreCase = true)) {
                // a "true" value is shown as an icon instead of text
                valueView.setCompoundDrawablesWithIntrinsicBounds(2131231021, 0, 0, 0)
            } else {
                valueView.text = pair.second
            }

            group.addView(rowView)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled holder still carries rows from its previous position, so the containers are
        // emptied before new rows are added.
        holder.clearRows()

        val summary = data[position]
        val cargoItem = summary.cargoItem
        val packing = summary.packing
        val stackable = summary.stackable
        val stowageDetails = summary.generalPairs
        val packingDetails = summary.packingPairs
        val clauses = summary.clauseLines

        holder.cargoName.text = cargoItem.cargoName

        // packing list
        if (cargoItem.packingList?.isNotEmpty() == true) {
            // The group is visible only when packingList is non-null and non-empty, so the tap
            // that opens the viewer is reachable only for items that have a list.
            holder.packingListGroup.visibility = View.VISIBLE
        } else {
            holder.packingListGroup.visibility = View.GONE
        }

        // stowage
        addDetailRows(holder.stowageDataGroup, stowageDetails)

        // packing
        holder.packingTitle.visibility = View.VISIBLE
        // The title and the data group are made visible again first, because an earlier bind of
        // detail type 1, 14 or 11 may have hidden them in this recycled holder.
        holder.packingDataGroup.visibility = View.VISIBLE
        if (packingDetails.isEmpty()) {
            holder.packingGroup.visibility = View.VISIBLE
            // With no packing pairs, the title is the packing category alone, and a null category
            // becomes an empty string.
            holder.packingTitle.text = packing!!.category ?: ""
            // Detail types 1, 14 and 11 hide the packing title and its rows; every other type gets
            // rows.
            if (summary.cargoItem.details.toInt() == 1 || summary.cargoItem.details.toInt() == 14 || summary.cargoItem.details.toInt() == 11) {
                holder.packingTitle.hide()
                holder.packingDataGroup.hide()
            } else {
                addDetailRows(holder.packingDataGroup, packingDetails)
            }
        } else {
            // Types 5, 12 and 13 show only "STACKABLE". Other types show the category, with ",
            // STACKABLE" added when stackable is true, e.g. "Boxes" becomes "Boxes, STACKABLE". A
            // null stackable counts as not stackable.
            var title = when (cargoItem.details) {
                5, 12, 13 -> {
                    "STACKABLE"
                }

                else -> {
                    var t = packing!!.category ?: ""
                    if (stackable?.value == true) {
                        t += ", STACKABLE"
                    }
                    t
                }
            }

            holder.packingGroup.visibility = View.VISIBLE
            holder.packingTitle.text = title

            if (summary.cargoItem.details.toInt() == 1 || summary.cargoItem.details.toInt() == 14 || summary.cargoItem.details.toInt() == 11) {
                holder.packingTitle.hide()
                holder.packingDataGroup.hide()
            } else {
                addDetailRows(holder.packingDataGroup, packingDetails)
            }
        }

        // clauses
        if (clauses.isEmpty()) {
            // The clause section collapses when the summary has no clause lines.
            holder.clausesGroup.visibility = View.GONE
        } else {
            holder.clausesGroup.visibility = View.VISIBLE
            for (clause in clauses) {
                val clauseView = inflater.inflate(R.layout.fragment_my_cargo_details_item_clause, holder.clausesDataGroup, false) as TextView
                // Every ": true" is removed from the text, so a clause line "Fragile: true" shows
                // as "Fragile".
                clauseView.text = clause.replace(": true", "")
                holder.clausesDataGroup.addView(clauseView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = inflater.inflate(R.layout.fragment_my_cargo_details_item, parent, false)
        val holder = ViewHolder(view)
        holder.packingListGroup.setOnClickListener {
            // adapterPosition is NO_POSITION while an item is being removed or before layout; the
            // tap is ignored then, so data is never indexed with -1.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cargoItem = data[holder.adapterPosition].cargoItem
            PackingListViewerActivity.start(activity, cargoItem.packingList!!)
        }
        return holder
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible card rebinds; an
     * empty input just clears the adapter.
     */
    fun setData(_data: List<CargoItemSummary>) {
        data.clear()
        if (_data.isNotEmpty()) {
            data.addAll(_data)
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up each section's views once at creation, so binding only sets text and visibility and
     * adds rows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cargoName: TextView = itemView.findViewById(R.id.vCargoName)
        val packingListGroup: ViewGroup = itemView.findViewById(R.id.vPackingList)
        val stowageDataGroup: ViewGroup = itemView.findViewById(R.id.stowageDataGroup)
        val packingGroup: ViewGroup = itemView.findViewById(R.id.packingGroup)
        val packingTitle: TextView = itemView.findViewById(R.id.packingTitle)
        val packingDataGroup: ViewGroup = itemView.findViewById(R.id.packingDataGroup)
        val clausesGroup: ViewGroup = itemView.findViewById(R.id.clausesGroup)
        val clausesDataGroup: ViewGroup = itemView.findViewById(R.id.clausesDataGroup)

        /**
         * Empties only the three containers that get rows; the name, title and visibilities are
         * overwritten on each bind instead.
         */
        fun clearRows() {
            stowageDataGroup.removeAllViews()
            packingDataGroup.removeAllViews()
            clausesDataGroup.removeAllViews()
        }
    }
}
