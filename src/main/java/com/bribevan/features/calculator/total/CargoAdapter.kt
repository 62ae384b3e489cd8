/*
 * Shows cargoes in a RecyclerView, one row each with a numbered title and a rate derived from a
 * shared markup. The adapter copies the list it is given, so later changes to the caller's list
 * never reach it. Assigning markup redraws every row with the new rate.
 */
package com.bribevan.features.calculator.total

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.formatDecimalOrDefault
import com.bribevan.R
import com.bribevan.features.calculator.cargo.CargoItem2

class CargoAdapter(data : ArrayList<CargoItem2>) :
RecyclerView.Adapter<CargoAdapter.CargoViewHolder>() {

  private val cargoes = ArrayList<CargoItem2>(data)
  var markup = 0.0
    set(value) {
      field = value
      // Every row's rate depends on markup, so all bound rows must be refreshed, not just one.
      notifyDataSetChanged()
    }

  private fun cargoAt(index: Int): CargoItem2 {
    return cargoes[index]
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.activity_calc_total_cargo_item, parent, false)
    return CargoViewHolder(view)
  }

  override fun onBindViewHolder(holder: CargoViewHolder, position: Int) {
    val cargo = cargoAt(position)

    // Numbering starts at 1: position 0 shows "1. " followed by the cargo name, or by nothing when
    // the name is empty.
    val title = String.format("%s. ", position + 1)
    val span = SpannableStringBuilder(title)

    if (!TextUtils.isEmpty(cargo.cargoName)) {
      span.append(cargo.cargoName)
    }

    // base value raised by the cargo's percentage
    val rate = markup * (1 + (cargo.width / 100))

    holder.run {
      this.title.text = span
      this.rate.text = formatDecimalOrDefault(rate)
    }
  }

  override fun getItemCount(): Int {
    return cargoes.size
  }

  class CargoViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val title: TextView = item.findViewById(R.id.cargoTitle)
    val rate: TextView = item.findViewById(R.id.cargoRate)
  }

}
