/*
 * Shows a list of cargo descriptions as rows, each with the cargo name and a summary of weight and
 * volume. The volume and weight values are pulled from the item's form fields by exact field name.
 * Row clicks are passed to the supplied listener as an adapter position. A null list shows no
 * rows.
 */
package com.bribevan.features.add_cargo_request.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel

class CargoItemAdapter(
    private val items: List<CargoDescriptionModel>?,
    private val clickListener: OnItemClickListener
) : RecyclerView.Adapter<CargoItemAdapter.CargoItemViewHolder>() {

    class CargoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vCargoName)
        val weightView: TextView = itemView.findViewById(R.id.cargoWeight)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_cargo_item, parent, false)
        val viewHolder = CargoItemViewHolder(view)
        // The listener is attached once per holder and reads adapterPosition only at click time,
        // so it reports the row's current position. That position can be RecyclerView.NO_POSITION
        // (-1) if the holder is no longer bound.
        viewHolder.itemView.setOnClickListener { clickListener.onItemClick(viewHolder.adapterPosition) }
        return viewHolder
    }

    private fun formatWeightAndVolume(item: CargoDescriptionModel): String? {
        var weight: String? = null
        var volume: String? = null
        var result: String? = null
        // The fields list must not be null, or this throws. If a field name occurs more than once,
        // the last match wins.
        item.fields!!.forEach { formField ->
            if (formField.name == "[unitsWeight][value]")
                weight = formField.valueOfText
            else if (formField.name == "[unitsVolume][value]")
                volume = formField.valueOfText
        }
        // TextUtils.isEmpty treats null and "" alike. For example, weight "12" with volume "30"
        // gives "12 mt, 30 m3", and weight "12" alone gives "12 mt". With neither value the result
        // is null, so the weight view is left with no text.
        if (!TextUtils.isEmpty(weight) && !TextUtils.isEmpty(volume))
            result = String.format("%s mt, %s m3", weight, volume)
        else if (!TextUtils.isEmpty(weight))
            result = String.format("%s mt", weight)
        else if (!TextUtils.isEmpty(volume))
            result = String.format("%s m3", volume)
        return result
    }

    /**
     * A null list reports zero rows, so onBindViewHolder's items!! is reached only when the list
     * exists.
     */
    override fun getItemCount(): Int = if (items == null) 0 else items.size

    override fun onBindViewHolder(holder: CargoItemViewHolder, position: Int) {
        val item = items!![position]

        holder.nameView.text = item.cargoName
        holder.weightView.text = formatWeightAndVolume(item)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
