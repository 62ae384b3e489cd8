/*
 * Binds a paged list of ports into RecyclerView rows and reports taps to whoever implements
 * PortInteractions. The paging base class diffs each new list using the port response's diff
 * callback. onCreateViewHolder inflates a row and wires its click once, and onBindViewHolder fills
 * the three text views. A click resolves the holder's current position back to a port before
 * calling onPortSelected.
 */
package com.bribevan.features.ports.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.PortResponse

/**
 * ports list adapter
 */

class PortsListAdapter(private val interactions: PortsListAdapter.PortInteractions):
    PagedListAdapter<PortResponse, PortsListAdapter.PortViewHolder>(
        PortResponse.DIFF_CALLBACK
    ) {

    interface PortInteractions {

        fun onPortSelected(portResponse: PortResponse)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_ports_list_item, parent, false)
        return PortViewHolder(view).apply {
            // The listener is set once per holder, not on each bind, so it looks up the item at
            // click time instead of capturing a bound port.
            itemView.setOnClickListener { onItemClick(this, it) }
        }
    }

    override
    fun onBindViewHolder(holder: PortViewHolder, position: Int) {
        val port = getItem(position)
        // A null item leaves the row untouched, so a recycled holder keeps the text it showed
        // before.
        if (port != null) {
            holder.nameView.text = port.name
            holder.unLoCodeView.text = port.unLoCode
            holder.countryView.text = ViewUtils.nameOf(port.country)
        }
    }

    private
    fun onItemClick(holder: PortViewHolder, view: View) {
        // A holder that is being removed, or whose list change is not yet laid out, reports
        // NO_POSITION, and the click is ignored.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        getItem(holder.adapterPosition)?.let { port ->
            interactions.onPortSelected(port)
        }
    }

    class PortViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        internal
        val nameView: TextView = itemView.findViewById(R.id.vPortName)
        internal
        val unLoCodeView: TextView = itemView.findViewById(R.id.vUnLoCode)
        internal
        val countryView: TextView = itemView.findViewById(R.id.vCountry)
    }
}
