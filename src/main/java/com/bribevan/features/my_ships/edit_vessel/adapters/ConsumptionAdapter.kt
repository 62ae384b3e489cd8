/*
 * Edits a list of fuel-consumption rows, each with a fuel-type spinner and a numeric value field.
 * Edits are written straight into the ConsumptionModel objects of the list passed to setData, so
 * the caller reads results from its own list and checks them with isValid. One ArrayAdapter built
 * from a resource array feeds every row's spinner. The first row is always present: setData adds a
 * blank one for empty input, and that row's button adds rows instead of removing them.
 */
package com.bribevan.features.my_ships.edit_vessel.adapters

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalWithComma
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.vessel.ConsumptionModel
import com.bribevan.listeners.ItemSelectedAdapter
import com.bribevan.listeners.TextChangeAdapter

/**
 * minValue and maxValue bound the entered value for the input filter, the inline error and
 * isValid, and valueLabelName becomes each row's field hint.
 */
class ConsumptionAdapter(context: Context, private val valueLabelName: String, private val minValue: Double, private val maxValue: Double) :
    RecyclerView.Adapter<ConsumptionAdapter.ConsumptionViewHolder>() {

    private var consumptions: MutableList<ConsumptionModel> = ArrayList()
    private val fuelTypeAdapter: ArrayAdapter<CharSequence>

    init {
        fuelTypeAdapter = ArrayAdapter.createFromResource(context, R.array.fuel_types, R.layout.simple_list_item_1)
        fuelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getItemCount(): Int {
        return consumptions.size
    }

    // Returns true when every entered value lies within [minValue, maxValue].
    fun isValid(): Boolean {
        for (consumption in consumptions) {
            val value = consumption.value
            // A null value, meaning an empty or unparsed field, is skipped, so blank rows pass
            // validation.
            if (value != null) {
                if (value < minValue || value > maxValue)
                    return false
            }
        }
        return true
    }

    // The first row's button adds a new row, every other row's button removes its own row.
    private fun removeRow(holder: ConsumptionViewHolder, adapter: ConsumptionAdapter, view: View) {
        val index = holder.adapterPosition
        if (index == RecyclerView.NO_POSITION) return
        if (index == 0) {
            // The new row goes at index 1, just below the first row, not at the end. For example,
            // rows [A, B] become [A, new, B].
            adapter.consumptions.add(1, ConsumptionModel())
        } else {
            adapter.consumptions.removeAt(index)
        }
        // A full refresh rebinds every row, so each row's add or remove icon is recomputed from
        // its new position.
        adapter.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ConsumptionViewHolder, position: Int) {
        val consumption = consumptions[position]
        // This must come before setSelection and setText below, because the listeners those calls
        // trigger write into holder.model.
        holder.model = consumption
        if (!TextUtils.isEmpty(consumption.type)) {
            val count = fuelTypeAdapter.count
            if (count > 0) {
                var i = 0
                while (i < count) {
                    // Matches the stored type string against the item text and stops at the first
                    // match.
                    if (TextUtils.equals(consumption.type, fuelTypeAdapter.getItem(i))) {
                        holder.typeSpinner.setSelection(i)
                        break
                    }
                    i++
                }
            }
        } else if (fuelTypeAdapter.count > 0) {
            holder.typeSpinner.setSelection(0)
            consumption.type = fuelTypeAdapter.getItem(0)?.toString()
        }
        // Setting the text fires afterTextChanged, which parses it back into consumption.value.
        holder.valueInput.setText(consumption.value.formatDecimalWithComma(null))
        // The add icon on row 0 and the remove icon elsewhere match removeRow's behaviour by
        // index.
        holder.removeButton.setImageResource(if (position == 0) R.drawable.ic_add_circle_gray_32 else R.drawable.ic_remove_circle_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsumptionViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.activity_edit_vessel_consumption_item, parent, false)
        val holder = ConsumptionViewHolder(view)
        // These listeners are created once per holder and use holder.model, so after recycling
        // they write to whichever model is currently bound.
        holder.typeSpinner.adapter = fuelTypeAdapter
        holder.typeSpinner.onItemSelectedListener = object : ItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                holder.model!!.type = fuelTypeAdapter.getItem(position)?.toString()
            }
        }
        holder.inputLayout.hint = valueLabelName
        // The filter's lower bound is 0.0 when minValue is below 1, and minValue otherwise. For
        // example, minValue 0.5 gives 0.0..max, while minValue 10 gives 10..max.
        holder.valueInput.filters = arrayOf(DecimalRangeInputFilter(if (minValue < 1) 0.0 else minValue, maxValue))
        holder.valueInput.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                val value = ViewUtils.editableToDoubleOrNull(editable)
                holder.model!!.value = value
                // A value below minValue is still stored in the model, and the field only shows
                // the allowed range as an error. isValid is what later rejects it.
                if (value != null && value < minValue) {
                    holder.valueInput.error = java.lang.String.format("%s - %s", minValue.formatDecimalWithComma(), maxValue.formatDecimalWithComma())
                } else {
                    holder.valueInput.error = null
                }
            }
        })
        holder.removeButton.setOnClickListener { view1 -> removeRow(holder, this, view1) }
        return holder
    }

    fun setData(newData: MutableList<ConsumptionModel>) {
        consumptions = newData
        if (newData.isEmpty()) {
            // The blank row is added to the caller's list itself, because consumptions now refers
            // to newData.
            consumptions.add(ConsumptionModel())
        }
        notifyDataSetChanged()
    }

    class ConsumptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeSpinner: Spinner = itemView.findViewById(R.id.vTypeGeneral)
        val valueInput: TextInputEditText = itemView.findViewById(R.id.value)
        val inputLayout: TextInputLayout = itemView.findViewById(R.id.valueLayout)
        val removeButton: ImageView = itemView.findViewById(R.id.removeLine)
        /**
         * This is the row currently bound to the holder. It is null until the first bind, and the
         * listeners' !! relies on a bind having happened.
         */
        var model: ConsumptionModel? = null
    }
}
