/*
 * Shows a list of hold models as rows of three editable decimal fields (L, B and H) and writes
 * every edit back into the model bound to that row. Each field is limited to a range from 1 up to
 * a maximum passed to the constructor. onCreateViewHolder attaches the filters and watchers once
 * per view, and onBindViewHolder points the holder at the model for its position before filling
 * the fields. The list is taken by reference in updateData, and setCount and the watchers change
 * it in place, so the caller's list always holds what the user typed. Labels appear only on the
 * first row.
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
import com.bribevan.data.network.models.vessel.HoldModel
import com.bribevan.listeners.TextChangeAdapter

/**
 * The upper bounds for the length, breadth and height fields; the lower bound is fixed at 1.
 */
class HoldDimsAdapter(private val maxL: Double, private val maxB: Double, private val maxH: Double) : RecyclerView.Adapter<HoldDimsAdapter.HoldViewHolder>() {

    /**
     * Shared with whoever called updateData; setCount adds or removes entries in this same list.
     */
    private var holds: MutableList<HoldModel> = ArrayList()


    override fun getItemCount(): Int {
        return holds.size
    }

    override fun onBindViewHolder(holder: HoldViewHolder, position: Int) {
        val hold = holds[position]
        // Assigned before the setText calls, because each setText triggers a watcher that writes
        // into holder.model; the other order would copy this row's text into the previously bound
        // model.
        holder.model = hold
        holder.valueL.setText(hold.valueL.formatDecimalWithComma())
        holder.valueB.setText(hold.valueB.formatDecimalWithComma())
        holder.valueH.setText(hold.valueH.formatDecimalWithComma())
        // Labels are only shown on the first row
        holder.labelL.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        holder.labelB.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        holder.labelH.visibility = if (position != 0) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldViewHolder {
        return HoldViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_edit_vessel_hold_item, parent, false)).apply {
            // Filters and watchers are set up only here, so a recycled view keeps them and each
            // watcher follows whatever model the holder is bound to later.
            valueL.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, maxL))
            valueL.addTextChangedListener(ValueLWatcher(this))
            valueB.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, maxB))
            valueB.addTextChangedListener(ValueBWatcher(this))
            valueH.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, maxH))
            valueH.addTextChangedListener(ValueHWatcher(this))
        }
    }

    /**
     * The list is stored by reference and not copied, so the watchers edit the caller's models
     * directly.
     */
    fun updateData(newData: MutableList<HoldModel>) {
        holds = newData
        notifyDataSetChanged()
    }

    /**
     * Skips the refresh when the size already matches; otherwise the list is padded with empty
     * HoldModel entries or trimmed from the end, and every row is rebound.
     */
    fun setCount(count: Int) {
        if (holds.size != count) {
            resize(holds, count)
            notifyDataSetChanged()
        }
    }

    class HoldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val labelL: TextView = itemView.findViewById(R.id.labelL)
        val labelB: TextView = itemView.findViewById(R.id.labelB)
        val labelH: TextView = itemView.findViewById(R.id.labelH)
        val valueL: EditText = itemView.findViewById(R.id.valueL)
        val valueB: EditText = itemView.findViewById(R.id.valueB)
        val valueH: EditText = itemView.findViewById(R.id.valueH)

        /**
         * Null until the first bind; the watchers dereference it with !!, so any text change must
         * come after a bind.
         */
        var model: HoldModel? = null
    }

    private class ValueLWatcher(private val holder: HoldViewHolder) : TextChangeAdapter() {
        override fun afterTextChanged(editable: Editable) {
            // Each of the three watchers writes the parsed field into the matching property of the
            // bound model on every change.
            holder.model!!.valueL = EditableUtils.editableToDoubleOrNull(editable)
        }
    }

    private class ValueBWatcher(private val holder: HoldViewHolder) : TextChangeAdapter() {
        override fun afterTextChanged(editable: Editable) {
            holder.model!!.valueB = EditableUtils.editableToDoubleOrNull(editable)
        }
    }

    private class ValueHWatcher(private val holder: HoldViewHolder) : TextChangeAdapter() {
        override fun afterTextChanged(editable: Editable) {
            holder.model!!.valueH = EditableUtils.editableToDoubleOrNull(editable)
        }
    }

    companion object HoldDimsAdapterHelper {
        // Grows or shrinks the list in place to the requested number of entries
        fun resize(data: MutableList<HoldModel>, newSize: Int) {
            when {
                newSize == 0 -> data.clear()
                // Trims from the tail. For example, size 4 and newSize 1 give i = 4, 3, 2,
                // removing indices 3, 2 and 1.
                newSize < data.size -> for (i in data.size downTo (newSize + 1)) {
                    data.removeAt(i - 1)
                }
                else -> for (i in (data.size + 1)..newSize) {
                    data.add(HoldModel())
                }
            }
        }
    }
}
