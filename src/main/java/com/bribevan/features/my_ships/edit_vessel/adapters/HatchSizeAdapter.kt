/*
 * Shows a list of hatch models as rows of two editable decimal fields (L and B) and writes each
 * edit straight back into the model bound to that row. onCreateViewHolder gives every field a 1 to
 * 500 range filter and a watcher once per view, and onBindViewHolder later points the holder at
 * its row's model. The list is held by reference: updateData adopts the caller's list, and
 * setCount and the watchers change that same list and its models in place, so the caller sees
 * every edit. Field labels show only on the first row.
 */
package com.bribevan.features.my_ships.edit_vessel.adapters

import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils as EditableUtils
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalWithComma
import com.bribevan.R
import com.bribevan.data.network.models.vessel.HatchModel
import com.bribevan.listeners.TextChangeAdapter

class HatchSizeAdapter : RecyclerView.Adapter<HatchSizeAdapter.HatchViewHolder>() {

    /**
     * Replaced by updateData, resized in place by setCount, and its elements are edited by the
     * watchers.
     */
    private var hatches: MutableList<HatchModel> = ArrayList()


    override fun getItemCount(): Int {
        return hatches.size
    }

    override fun onBindViewHolder(holder: HatchViewHolder, position: Int) {
        val hatch = hatches[position]
        // The model must be set before setText, because setText fires the watchers, which write
        // into holder.model; the other order would write the displayed text into the previously
        // bound model.
        holder.model = hatch
        holder.valueL.setText(hatch.valueL.formatDecimalWithComma())
        holder.valueB.setText(hatch.valueB.formatDecimalWithComma())
        // Labels are only shown on the first row
        holder.labelL.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        holder.labelB.visibility = if (position != 0) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HatchViewHolder {
        return HatchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_edit_vessel_hatch_item, parent, false)).apply {
            // Watchers hold the holder rather than a model, so one watcher per view keeps working
            // when the view is recycled for another row.
            valueL.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 500.0))
            valueL.addTextChangedListener(ValueLWatcher(this))
            valueB.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 500.0))
            valueB.addTextChangedListener(ValueBWatcher(this))
        }
    }

    /**
     * The list is stored by reference and not copied, so later edits go into the caller's list.
     */
    fun updateData(newData: MutableList<HatchModel>) {
        hatches = newData
        notifyDataSetChanged()
    }

    /**
     * Does nothing when the size already matches. For example, 3 hatches with count 5 append two
     * empty HatchModel entries and refresh every row.
     */
    fun setCount(count: Int) {
        if (hatches.size != count) {
            resize(hatches, count)
            notifyDataSetChanged()
        }
    }

    class HatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val labelL: TextView = itemView.findViewById(R.id.labelL)
        val labelB: TextView = itemView.findViewById(R.id.labelB)
        val valueL: EditText = itemView.findViewById(R.id.valueL)
        val valueB: EditText = itemView.findViewById(R.id.valueB)

        /**
         * Null until the first bind; the watchers dereference it with !!, so they rely on a bind
         * having happened first.
         */
        var model: HatchModel? = null
    }

    private class ValueLWatcher(private val holder: HatchViewHolder) : TextChangeAdapter() {
        override fun afterTextChanged(editable: Editable) {
            // Stores the value from editableToDoubleOrNull, so the model follows every keystroke.
            holder.model!!.valueL = EditableUtils.editableToDoubleOrNull(editable)
        }
    }

    private class ValueBWatcher(private val holder: HatchViewHolder) : TextChangeAdapter() {
        override fun afterTextChanged(editable: Editable) {
            holder.model!!.valueB = EditableUtils.editableToDoubleOrNull(editable)
        }
    }

    companion object HatchSizeAdapterHelper {
        // Grows or shrinks the list in place to the requested number of entries
        fun resize(data: MutableList<HatchModel>, newSize: Int) {
            when {
                newSize == 0 -> data.clear()
                // Removes from the end. For example, size 5 and newSize 2 give i = 5, 4, 3,
                // removing indices 4, 3 and 2 and keeping the first two.
                newSize < data.size -> for (i in data.size downTo (newSize + 1)) {
                    data.removeAt(i - 1)
                }
                else -> for (i in (data.size + 1)..newSize) {
                    data.add(HatchModel())
                }
            }
        }
    }
}
