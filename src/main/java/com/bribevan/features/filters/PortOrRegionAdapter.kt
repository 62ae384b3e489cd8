/*
 * Shows a list of ports or regions as highlighted, underlined names, each with a remove button.
 * addPort puts new ports at the top and setPorts replaces the whole list. A tap on a row reports
 * its port through onPortClicked. A tap on remove drops the row and then calls onChanged. Changes
 * to ports run under a lock.
 */
package com.bribevan.features.filters

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.Port
import com.bribevan.R

class PortOrRegionAdapter(
    context: Context,
    private val interactions: PortInteractions
) : RecyclerView.Adapter<PortOrRegionAdapter.PortViewHolder>() {

    private val lock = Any()
    /**
     * One span object is reused for every row and applied to each bound name.
     */
    private val highlightSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryColor))
    val ports = ArrayList<Port>()

    fun addPort(port: Port) {
        synchronized(lock) {
            // Ports are compared with equals, so a port already listed is not added again.
            if (!ports.contains(port)) {
                ports.add(0, port)
                notifyItemInserted(0)
            }
        }
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids come from the port's hashCode, so equal ports share an id.
     */
    override fun getItemId(position: Int) = getPort(position).hashCode().toLong()

    override fun getItemCount() = ports.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.filter_port_or_region_item, parent, false)
        return PortViewHolder(v).apply {
            // adapterPosition is NO_POSITION while a row is being removed or is not yet laid out,
            // so such taps are ignored.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) interactions.onPortClicked(getPort(adapterPosition)) }
            removeButton.setOnClickListener {
                removeItem(this)
                interactions.onChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: PortViewHolder, position: Int) {
        val port = getPort(position)

        val name = port.let {
            // Regions (isAreaParent) and ports without a code show only the name; others append
            // the code, so name Rotterdam with code NLRTM reads Rotterdam (NLRTM).
            val displayValue = if (it.isAreaParent || TextUtils.isEmpty(it.unLoCode)) {
                it.name
            } else {
                "${it.name} (${it.unLoCode})"
            }

            displayValue
        }

        val spannedValue = SpannableStringBuilder(name).apply {
            setSpan(highlightSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.nameView.text = spannedValue
    }

    /**
     * Uses the holder's current position rather than the one it was bound at, since earlier
     * removals shift rows up.
     */
    private fun removeItem(viewHolder: PortViewHolder) {
        synchronized(lock) {
            val index = viewHolder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return
            notifyItemRemoved(index)
            ports.removeAt(index)
        }
    }

    /**
     * Null or empty input leaves the list empty; the full refresh is signalled after the lock is
     * released.
     */
    fun setPorts(value: Collection<Port>?) {
        synchronized(lock) {
            if (ports.isNotEmpty()) {
                ports.clear()
            }

            if (!value.isNullOrEmpty()) {
                ports.addAll(value)
            }
        }

        notifyDataSetChanged()
    }

    private fun getPort(position: Int) = ports[position]

    //region Classes

    class PortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vName)
        val removeButton: ImageButton = itemView.findViewById(R.id.removeButton)
    }

    //endregion

    //region Interfaces

    interface PortInteractions {

        fun onPortClicked(port: Port)

        fun onChanged()
    }
    //endregion
}
