/*
 * Backs a RecyclerView list of cargo items held in the adapter's own ArrayList. Each row shows a
 * numbered title and a POL/POD route, and the route's background is tinted by isValid(). Row taps
 * and remove taps only report to the CargoInteraction, and changes to the list go through addItem,
 * updateItem, removeItem or setItems, each of which sends its own notification.
 */
package com.bribevan.features.calculator.main

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.features.calculator.cargo.CargoItem2 as CargoItem

class CalculatorMainPresenter(private val interaction: CargoInteraction)
    : RecyclerView.Adapter<CalculatorMainPresenter.CargoViewHolder>() {

    class CargoViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.cargoTitle)
        val textView = itemView.findViewById<TextView>(R.id.cargoText)
        val removeButton = itemView.findViewById<ImageButton>(R.id.removeButton)
    }

    /**
     * Each callback gets the adapter position and the item at that position. The adapter removes
     * nothing on a tap, so the implementer calls removeItem itself, for example with the same
     * position.
     */
    interface CargoInteraction {
        fun onItemSelected(position: Int, item: CargoItem)

        fun onItemRemoved(position: Int, item: CargoItem)
    }

    private val cargoModels = ArrayList<CargoItem>()

    /**
     * Returns the backing list itself, not a copy, so changes made through it send no notification
     * and the rows won't redraw.
     */
    fun getItems(): ArrayList<CargoItem> = cargoModels

    override fun getItemCount(): Int = cargoModels.size

    private fun buildRouteText(cargoModel: CargoItem): SpannableStringBuilder {
        val st = SpannableStringBuilder()

        st.append("POL: ")
        val pol = cargoModel.pol.port
        if (pol != null)
            st.append(pol.name)

        st
            .append("\n")
            .append("POD: ")
        val pod = cargoModel.pod.port
        if (pod != null)
            st.append(pod.name)

        return st
    }

    override fun onBindViewHolder(holder: CargoViewHolder, position: Int) {
        val cargoModel = getItem(position)
        val context = holder.itemView.context

        // Rows are numbered from 1, so position 0 with cargo name Steel shows as "1. Steel", and a
        // null or empty name leaves just "1. ".
        holder.titleView.text = SpannableStringBuilder(String.format("%s. ", position + 1)).apply {
            if (!cargoModel.cargoName.isNullOrEmpty())
                append(cargoModel.cargoName)
        }

        holder.textView.text = buildRouteText(cargoModel)

        holder.textView.setBackgroundColor(
            if (cargoModel.isValid())
                ContextCompat.getColor(context, R.color.primary_gray)
            else
                ContextCompat.getColor(context, R.color.yellow)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.fragment_calc_main_cargo, parent, false)

        val holder = CargoViewHolder(view)

        // Listeners are attached once per holder and read adapterPosition at tap time, because a
        // recycled holder moves between positions. NO_POSITION means the row is being removed or
        // is not yet laid out, so such taps are ignored.
        holder.itemView.setOnClickListener { v -> onItemClicked(holder, v) }
        holder.removeButton.setOnClickListener { v -> onRemoveClicked(holder, v) }

        return holder
    }

    private fun onItemClicked(holder: CargoViewHolder, v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        interaction.onItemSelected(position, getItem(position))
    }

    private fun onRemoveClicked(holder: CargoViewHolder, v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        interaction.onItemRemoved(position, getItem(position))
    }

    fun addItem(cargoModel: CargoItem) {
        cargoModels.add(cargoModel)
        notifyItemInserted(cargoModels.size - 1)
    }

    fun updateItem(cargoModel: CargoItem, position: Int) {
        cargoModels[position] = cargoModel
        notifyItemChanged(position)
    }

    fun getItem(position: Int): CargoItem = cargoModels[position]

    fun removeItem(position: Int) {
        cargoModels.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list aren't
     * seen. A null or empty list leaves the adapter empty.
     */
    fun setItems(list: ArrayList<CargoItem>?) {
        cargoModels.clear()

        if (list?.isNotEmpty() == true)
            cargoModels.addAll(list)

        notifyDataSetChanged()
    }

    /**
     * Returns true for an empty list.
     */
    fun allItemsChecked(): Boolean {
        for (cargoModel in cargoModels) {
            if (!cargoModel.isValid()) {
                return false
            }
        }

        return true
    }
}
