/*
 * Shows bunker entries as editable rows, each a BunkerChange pairing a current Bunker with a
 * changed copy that the row's spinner and text fields write into. Each edit is coloured against
 * the current value through TermsDiffFormatter. Rows added with addBunker are pending and their
 * remove button deletes them outright; other rows toggle isChecked, which strikes them through and
 * swaps in an undo icon. validate turns on zero-value error display and rebinds everything, and
 * because binding sets field text, the text listeners then show or clear the errors.
 */
package com.bribevan.features.time_charters.offer.counter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.BunkerChange
import app.common.formatDecimalWithComma
import app.util.FormValidator
import app.util.ViewUtils as InputUtils
import app.util.TermsDiffFormatter
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.network.models.tc_offer.Bunker
import com.bribevan.listeners.TextChangeAdapter

class BunkerAdapter(
    private val context: Context,
    private val editable: Boolean
) : RecyclerView.Adapter<BunkerAdapter.BunkerViewHolder>() {

    /**
     * getItems returns this list itself, so callers read the live edits rather than a snapshot.
     */
    private val items = arrayListOf<BunkerChange>()
    /**
     * One spinner adapter is shared by every row's fuel type spinner.
     */
    private val fuelTypeAdapter: ArrayAdapter<CharSequence> =
        ArrayAdapter.createFromResource(
            context,
            R.array.fuel_types,
            R.layout.simple_list_item_1
        )

    /**
     * Set only by validate; while true, the text listeners show an error for any field holding
     * 0.0. It stays set until the next validate call.
     */
    private var hasInvalidRows = false

    init {
        fuelTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
    }

    override fun getItemCount(): Int = items.size

    fun addBunker() {
        // Uses the third fuel_types entry as the default type, so the array needs at least three
        // entries. A new row has no current value unless mergeBunkers later gives it a clone.
        items.add(
            BunkerChange(
                Bunker(
                    null,
                    true,
                    context.resources.getStringArray(R.array.fuel_types)[2]
                ), pending = true
            )
        )
        notifyItemInserted(items.size - 1)
    }

    fun getItems(): ArrayList<BunkerChange> {
        return items
    }

    /**
     * Stops at the first row whose price or quantity is exactly 0.0, whether or not that row is
     * checked. For example, quantities 5.0 and 0.0 return false at the second row. When every row
     * passes, nothing is rebound.
     */
    fun validate(): Boolean {
        hasInvalidRows = false
        items.forEach { change ->
            val bunker = change.getChanged()
            if (bunker.price == 0.0 || bunker.quantity == 0.0) {
                hasInvalidRows = true
                // A full rebind sets every field's text, which fires the listeners that now show
                // the errors.
                notifyDataSetChanged()
                return false
            }
        }
        return true
    }

    override fun onBindViewHolder(holder: BunkerViewHolder, position: Int) {
        val item = items[position]
        val oldValue = item.getCurrent()
        val newValue = item.getChanged()

        if (newValue.isChecked) {
            holder.lineView.visibility = View.GONE
            holder.fuelTypeSpinner.isEnabled = editable
            holder.quantityField.isEnabled = true
            holder.priceField.isEnabled = true
            holder.removeButton.setImageResource(R.drawable.ic_delete_24px)
        } else {
            holder.lineView.visibility = View.VISIBLE
            holder.fuelTypeSpinner.isEnabled = false
            holder.quantityField.isEnabled = false
            holder.priceField.isEnabled = false
            holder.removeButton.setImageResource(R.drawable.ic_undo_24px)

            // The line is coloured primaryColor when the current value was already unchecked, and
            // red when the row is newly marked for removal or has no current value.
            if (oldValue != null && !oldValue.isChecked) {
                holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryColor))
            } else {
                holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.red))
            }
        }

        // Setting the text here fires the listeners, which write the same value back into
        // item.getChanged(). They also refresh the change colour and the error state.
        holder.fuelTypeSpinner.selectedItem = newValue.typeOfFuel
        holder.quantityField.setText(newValue.quantity.formatDecimalWithComma())
        holder.priceField.setText(newValue.price.formatDecimalWithComma())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BunkerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.activity_time_charter_counter_offer_bunker_item,
                parent, false
            )
        val holder = BunkerViewHolder(view)

        if (editable) {
            holder.fuelTypeSpinner.adapter = fuelTypeAdapter
            // Listeners are attached once per holder and look up the item through adapterPosition
            // at event time, so they follow the row as the holder is recycled.
            holder.fuelTypeSpinner.itemSelectedListener = {
                val fuelType = it.toString()
                val pos = holder.adapterPosition
                val item = items[pos]

                item.getChanged().typeOfFuel = fuelType
                TermsDiffFormatter.bindChangeColor(
                    holder.fuelTypeSpinner,
                    item.getCurrent()?.typeOfFuel,
                    fuelType
                )
            }
        } else {
            // Read-only adapters leave the spinner without entries or a listener, but the quantity
            // and price fields are still enabled for checked rows.
            holder.fuelTypeSpinner.isEnabled = false
        }

        holder.quantityField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Parses the text and stores it in the changed bunker, so the model always holds
                // what the field shows.
                val value = InputUtils.editableToDouble(s)
                val pos = holder.adapterPosition
                val item = items[pos]
                item.getChanged().quantity = value
                TermsDiffFormatter.bindChangeColor(
                    holder.quantityField,
                    item.getCurrent()?.quantity,
                    value
                )

                // An error appears only after validate has failed and only for a zero value; any
                // other value clears the error right away.
                if (hasInvalidRows && value == 0.0) {
                    FormValidator.instance.showLayoutError(
                        holder.quantityLayout,
                        holder.quantityField,
                        "must be greater than 0",
                        true
                    )
                } else {
                    FormValidator.instance.clearError(holder.quantityLayout)
                }
            }
        })

        holder.priceField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Same flow as the quantity listener, applied to price.
                val value = InputUtils.editableToDouble(s)
                val pos = holder.adapterPosition
                val item = items[pos]
                item.getChanged().price = value
                TermsDiffFormatter.bindChangeColor(
                    holder.priceField,
                    item.getCurrent()?.price,
                    value
                )

                if (hasInvalidRows && value == 0.0) {
                    FormValidator.instance.showLayoutError(
                        holder.priceLayout,
                        holder.priceField,
                        "must be greater than 0",
                        true
                    )
                } else {
                    FormValidator.instance.clearError(holder.priceLayout)
                }
            }
        })

        holder.removeButton.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = items[pos]

            // Pending rows were never saved, so they are dropped from the list. A saved row is
            // only toggled, so the undo icon can bring it back.
            if (item.isPending()) {
                items.removeAt(pos)
                notifyDataSetChanged()
            } else {
                // Rebinding this row swaps the line, the icon and the enabled state of the fields.
                item.getChanged().isChecked = !item.getChanged().isChecked
                notifyItemChanged(pos)
            }
        }
        return holder
    }

    fun setItems(bunkerItems: ArrayList<BunkerChange>?) {
        items.clear()
        // A null or empty argument leaves the adapter empty. Otherwise the same BunkerChange
        // objects are held, not copies.
        if (bunkerItems != null && bunkerItems.isNotEmpty()) {
            items.addAll(bunkerItems)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends to the existing items without clearing them and without notifying the view, so the
     * caller must refresh it. For example, with current [A id 1] and new [A2 id 1, B id 2], A2
     * gets A as its current value and B gets a clone of itself. TextUtils.equals treats two null
     * ids as equal.
     */
    fun mergeBunkers(current: List<Bunker>?, newValues: List<Bunker>?) {
        newValues?.forEach { new ->
            items.add(BunkerChange(new, pending = false))
        }
        // Attach the current value to the first entry with the same id
        current?.forEach { old ->
            for (change in items) {
                if (TextUtils.equals(old.id, change.getId())) {
                    change.setCurrent(old)
                    break
                }
            }
        }
        // Entries without a current value compare against a copy of themselves
        items.forEach { change ->
            if (change.getCurrent() == null) {
                change.setCurrent(change.getChanged().clone())
            }
        }
    }

    /**
     * Looks up its views once, when the holder is created.
     */
    class BunkerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineView: View = itemView.findViewById(R.id.line)
        val fuelTypeSpinner: TextInputSpinner = itemView.findViewById(R.id.vTypeGeneral)
        val quantityLayout: TextInputLayout = itemView.findViewById(R.id.quantityLayout)
        val quantityField: TextInputEditText = itemView.findViewById(R.id.quantity)
        val priceLayout: TextInputLayout = itemView.findViewById(R.id.priceLayout)
        val priceField: TextInputEditText = itemView.findViewById(R.id.vPrice)
        val removeButton: ImageView = itemView.findViewById(R.id.vRemove)
    }
}
