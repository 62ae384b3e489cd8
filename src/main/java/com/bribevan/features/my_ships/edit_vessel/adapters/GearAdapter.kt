/*
 * Edits a list of cargo-gear rows, each with a type spinner, quantity, tonnage and outreach
 * fields, and a combinable checkbox. Listeners created once per holder write every edit into the
 * GearModel currently bound to that holder, which belongs to the list the caller passed to
 * setData. The companion ranges set the input filters, and tonnage is also checked by the inline
 * error and isValid. As in the consumption rows, row 0's button adds a row below it and every
 * other row's button removes its own row.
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
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.DoublePair
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalWithComma
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.vessel.GearModel
import com.bribevan.listeners.ItemSelectedAdapter
import com.bribevan.listeners.TextChangeAdapter

class GearAdapter(context: Context) : RecyclerView.Adapter<GearAdapter.GearViewHolder>() {

    private var gears: MutableList<GearModel> = ArrayList()
    /**
     * The spinner shows each GearType's label through toString, while the model stores only the
     * type code.
     */
    private val typeAdapter: ArrayAdapter<GearType> = ArrayAdapter<GearType>(context, android.R.layout.simple_spinner_item, GearType.defaultTypes())

    init {
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getItemCount(): Int {
        return gears.size
    }

    // Returns true when every positive tonnage lies within tonnageRange.
    fun isValid(): Boolean {
        for (gear in gears) {
            val tonnage = gear.tonnage
            // A null or zero tonnage is skipped. A positive tonnage outside 5..400 fails, for
            // example 3, because 3 < 5.
            if (tonnage != null && tonnage > 0) {
                val needFix = (tonnage < tonnageRange.first || tonnage > tonnageRange.second)
                if (needFix)
                    return false
            }
        }
        return true
    }

    // The first row's button adds a new row, every other row's button removes its own row.
    private fun onRemoveClick(holder: GearViewHolder, adapter: GearAdapter, view: View) {
        val index = holder.adapterPosition
        if (index == RecyclerView.NO_POSITION) return
        if (index == 0) {
            // The new row is inserted at index 1, directly under the first row.
            adapter.gears.add(1, GearModel())
        } else {
            adapter.gears.removeAt(index)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GearViewHolder, position: Int) {
        val gear = gears[position]
        holder.gear = gear
        // The value stays -1 when no type code matches, and that triggers the fallback below.
        var selected = -1
        if (!TextUtils.isEmpty(gear.type)) {
            val count = typeAdapter.count
            if (count > 0) {
                var i = 0
                while (i < count) {
                    // Compares the model's stored code, such as "CR", with each type's code, not
                    // its label.
                    if (TextUtils.equals(gear.type, typeAdapter.getItem(i)?.code)) {
                        selected = i
                        holder.typeSpinner.setSelection(i)
                        break
                    }
                    i++
                }
            }
        }
        // An empty or unmatched code falls back to the first type, "GN", and that code is written
        // into the model.
        if (selected < 0 && typeAdapter.count > 0) {
            holder.typeSpinner.setSelection(0)
            typeAdapter.getItem(0)?.let { gear.type = it.code }
        }
        // Quantity is set before tonnage because the tonnage watcher fired by the next line reads
        // gear.quantity. A null quantity shows an empty field.
        holder.quantityInput.setText(gear.quantity?.toString())
        holder.tonnageInput.setText(gear.tonnage.formatDecimalWithComma(null))
        holder.outreachInput.setText(gear.outreach.formatDecimalWithComma(null))
        // Setting isChecked fires onCombinableChanged, which writes the same value back into the
        // model.
        holder.combinableCheckBox.isChecked = gear.isCombinable
        holder.removeButton.setImageResource(if (position == 0) R.drawable.ic_add_circle_gray_32 else R.drawable.ic_remove_circle_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GearViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.activity_edit_vessel_gears_item, parent, false)
        val holder = GearViewHolder(view)
        holder.typeSpinner.adapter = typeAdapter
        holder.typeSpinner.onItemSelectedListener = object : ItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val type = typeAdapter.getItem(position)
                if (type != null) {
                    holder.gear!!.type = type.code
                }
            }
        }

        // Typed quantities are filtered to 0..20.
        holder.quantityInput.filters = arrayOf(DecimalRangeInputFilter(quantityRange.first, quantityRange.second))
        holder.quantityInput.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                val quantity = ViewUtils.editableToInt(editable)
                // A parsed quantity of zero or less is stored as null.
                holder.gear!!.quantity = if (quantity > 0) quantity else null
            }
        })

        // The filter's lower bound is 0, not 5, so small tonnages can still be typed. They are
        // then flagged by the error below and rejected by isValid.
        holder.tonnageInput.filters = arrayOf(DecimalRangeInputFilter(0.0, tonnageRange.second))
        holder.tonnageInput.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                val tonnage = ViewUtils.editableToDouble(editable)
                holder.gear!!.tonnage = if (tonnage > 0) tonnage else null
                // A tonnage without a quantity implies a single gear.
                if (tonnage > 0 && (holder.gear!!.quantity == null || holder.gear!!.quantity == 0)) {
                    holder.gear!!.quantity = 1
                    // This setText fires the quantity watcher, which parses "1" and stores 1
                    // again.
                    holder.quantityInput.setText("1")
                }
                if (tonnage > 0 && tonnage < tonnageRange.first) {
                    // For example, a tonnage of 3 shows "5.0 - 400.0", since the Double bounds
                    // print with one decimal place.
                    holder.tonnageInput.error = "${tonnageRange.first} - ${tonnageRange.second}"
                } else {
                    holder.tonnageInput.error = null
                }
            }
        })

        holder.outreachInput.filters = arrayOf(DecimalRangeInputFilter(outreachRange.first, outreachRange.second))
        holder.outreachInput.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                val outreach = ViewUtils.editableToDouble(editable)
                // A parsed outreach of zero or less is stored as null.
                holder.gear!!.outreach = if (outreach > 0) outreach else null
            }
        })

        holder.combinableCheckBox.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean -> onCombinableChanged(holder, button, isChecked) }

        holder.removeButton.setOnClickListener { view -> onRemoveClick(holder, this, view) }

        return holder
    }

    fun setData(newData: MutableList<GearModel>) {
        gears = newData
        if (newData.isEmpty()) {
            // The blank row is added to the caller's list, because gears now refers to newData.
            gears.add(GearModel())
        }
        notifyDataSetChanged()
    }

    private fun onCombinableChanged(holder: GearViewHolder, button: CompoundButton, isChecked: Boolean) {
        holder.gear!!.isCombinable = isChecked
    }

    /**
     * Instances can only be created inside the class, so defaultTypes supplies the only types.
     * toString returns the label the spinner displays.
     */
    private class GearType private constructor(val code: String, private val label: String) {

        override fun toString(): String {
            return label
        }

        companion object {

            /**
             * Each call builds a new list of five types. Its order sets the spinner positions, so
             * index 0, "GN", is the default.
             */
            fun defaultTypes(): List<GearType> {
                val types: MutableList<GearType> = ArrayList()
                types.add(GearType("GN", "Gantry"))
                types.add(GearType("CR", "Crane"))
                types.add(GearType("DR", "Derrick"))
                types.add(GearType("HC", "Hose Crane"))
                types.add(GearType("BT", "Boom Transporter"))
                return types
            }
        }
    }

    class GearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeSpinner: Spinner = itemView.findViewById(R.id.vTypeGeneral)
        val quantityInput: TextInputEditText = itemView.findViewById(R.id.quantity)
        val outreachInput: TextInputEditText = itemView.findViewById(R.id.outreach)
        val tonnageInput: TextInputEditText = itemView.findViewById(R.id.tonnage)
        val combinableCheckBox: CheckBox = itemView.findViewById(R.id.combinable)
        val removeButton: ImageView = itemView.findViewById(R.id.removeLine)
        /**
         * This is the model currently bound to the holder. It is null before the first bind, and
         * every listener's !! depends on a bind having happened.
         */
        var gear: GearModel? = null
    }

    companion object {

        /**
         * Quantity and outreach ranges are used only as input filters. The tonnage range sets the
         * filter's upper bound, the inline error and isValid.
         */
        private val quantityRange = DoublePair(0.0, 20.0)
        private val outreachRange = DoublePair(0.0, 50.0)
        private val tonnageRange = DoublePair (5.0, 400.0)
    }
}
