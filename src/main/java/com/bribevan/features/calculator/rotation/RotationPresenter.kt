/*
 * Shows a list of Rotation rows in a RecyclerView, one row per leg with its number, port name and
 * four formatted figures. Rows after the first get a yellow background when hasCost is false, and
 * allItemsValid applies the same test to the whole list. Clicks look up the row's current position
 * and hand its Rotation to the listener.
 */
package com.bribevan.features.calculator.rotation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.formatDecimalOrDefault
import com.bribevan.R
import java.util.ArrayList

class RotationPresenter(private val listener: RotationInteraction) : RecyclerView.Adapter<RotationPresenter.RotationViewHolder>() {

    /**
     * getItems returns this list itself, so changes made through it are not followed by any notify
     * call.
     */
    private val items = ArrayList<Rotation>()

    fun getItems() = items

    interface RotationInteraction {
        fun onRowClick(position: Int, model: Rotation)
    }

    init {
        setHasStableIds(true)
    }

    private operator fun get(index: Int) = items[index]

    private fun formatValue(value: Double) = formatDecimalOrDefault(value, "\u2014")

    private fun onItemClicked(holder: RotationViewHolder, view: View) {
        // The position is read at click time because a bound position goes stale after list
        // changes; NO_POSITION comes back while updates are pending or after the row was removed.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        listener.onRowClick(position, this[position])
    }

    private fun tintRow(view: View, valid: Boolean) {
        view.setBackgroundColor(when {
            valid -> ContextCompat.getColor(view.context, R.color.primary_gray)
            else -> ContextCompat.getColor(view.context, R.color.yellow)
        })
    }

    override fun getItemCount() = items.size

    /**
     * The id comes only from the leg's hashCode, so replacing a row with a Rotation for the same
     * leg keeps its id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].leg.hashCode().toLong()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The first row is exempt, as in onBindViewHolder, so empty and one-row lists pass; the first
     * later row without a cost fails the whole list.
     */
    fun allItemsValid(): Boolean {
        if (items.size <= 1) {
            return true
        }
        for (i in 1 until items.size) {
            if (!this[i].hasCost()) {
                return false
            }
        }
        return true
    }

    override fun onBindViewHolder(holder: RotationViewHolder, position: Int) {
        with(holder) {
            with(this@RotationPresenter[position]) {
                val icon = when {
                    leg.port.isCanal -> R.drawable.ic_tip
                    else -> 0
                }
                // Position 2 for a port named P shows as "3. P"; canal ports get the tip icon, and
                // others pass 0, which leaves no end drawable.
                nameView.text = String.format("%s. %s", position + 1, leg.port.name)
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)

                stDaysView.text = formatValue(stCost)
                lsDaysView.text = formatValue(lsCost)
                workDaysView.text = formatValue(workDays)
                idleDaysView.text = formatValue(idleDays)

                val valid: Boolean = when {
                    position > 0 -> hasCost()
                    else -> true
                }
                tintRow(stDaysView, valid)
                tintRow(lsDaysView, valid)
                tintRow(workDaysView, valid)
                tintRow(idleDaysView, valid)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.fragment_calc_main_rotation, parent, false)
            .run {
                val holder = RotationViewHolder(this)
                // The listener is attached once per holder and resolves the position when clicked,
                // so recycled holders need no new listener.
                holder.itemView.setOnClickListener { onItemClicked(holder, it) }
                holder
            }

    fun updateItem(item: Rotation, index: Int) {
        // The index must already exist, since ArrayList.set throws otherwise.
        items[index] = item
        notifyItemChanged(index)
    }

    fun setItems(list: ArrayList<Rotation>?) {
        items.clear()
        // Null or empty input leaves the list empty; elements are copied into the adapter's own
        // list, so later changes to the argument list do not show.
        if (list != null && !list.isEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    class RotationViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val nameView: TextView = row.findViewById(R.id.vName)
        val stDaysView: TextView = row.findViewById(R.id.vStDays)
        val lsDaysView: TextView = row.findViewById(R.id.vLsDays)
        val workDaysView: TextView = row.findViewById(R.id.vWorkDays)
        val idleDaysView: TextView = row.findViewById(R.id.vIdleDays)
    }
}
