/*
 * Keeps a full list of ports and a filtered copy that the RecyclerView shows. updatePorts replaces
 * the full list under a lock and then either runs the filter or clears the view. PortsFilter
 * copies the full list, keeps the entries whose names match the search text, and publishResults
 * swaps them into filteredData and redraws. Row taps pass the filtered port at that position to
 * PortInteractions.
 */
package com.bribevan.features.regions.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.PortResponse
import app.common.UiHelper.containsIgnoreCase
import app.util.ViewUtils.trimmedChars

/**Displays a filterable list of ports.*/
class PortsAdapter(private val interactions: PortInteractions,
                           private val filterListener: Filter.FilterListener) : RecyclerView.Adapter<PortsAdapter.PortViewHolder>(),
                                                                                    Filterable {
    
    /**
     * The full list, guarded by its own monitor because filtering reads it off the main thread.
     */
    private val ports = mutableListOf<PortResponse>()
    /**
     * Only what the RecyclerView shows; all positions and the item count refer to this list.
     */
    private val filteredData = mutableListOf<PortResponse>()
    private val portsFilter: Filter = PortsFilter()
    
    override fun getFilter(): Filter = portsFilter
    
    override fun getItemCount(): Int = filteredData.size
    
    override fun onBindViewHolder(holder: PortViewHolder, position: Int) {
        val port = getPort(position)
        holder.nameView.text = port.name
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_area_details_ports_item, parent, false)
        val vh = PortViewHolder(view)
    
        vh.itemView.setOnClickListener {
            val position = vh.adapterPosition
            // A holder that is being removed has no position, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val port = getPort(position)
            interactions.onPortSelected(port)
        }
        
        return vh
    }
    
    fun updatePorts(newPorts: Collection<PortResponse>?, filter: String?) {
        synchronized(ports) {
            ports.clear()
            if (newPorts != null) ports += newPorts
        }
        // A null list clears the view at once with no filter pass, so the filter listener is not
        // called in that case.
        if (newPorts != null) {
            portsFilter.filter(filter, filterListener)
        } else {
            filteredData.clear()
            notifyDataSetChanged()
        }
    }
    
    private fun getPort(position: Int): PortResponse = filteredData[position]
    
    //----------------------------------
    
    class PortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vName)
    }
    
    private inner class PortsFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val searchText = constraint.trimmedChars
            // Filters a copy taken under the lock so that a concurrent updatePorts cannot change
            // the list during the loop.
            val snapshot = synchronized(ports) { ports.toList() }
            //source data
            val source = mutableListOf<PortResponse>()
            //filter and populate source
            if (searchText.isEmpty()) {
                source.addAll(snapshot)
            } else {
                for (port in snapshot) {
                    if (port.name.containsIgnoreCase(searchText)) {
                        source += port
                    }
                }
            }
            //set result
            val fr = FilterResults()
            fr.values = source
            fr.count = source.size
            return fr
        }
        
        /**
         * Android's Filter delivers results on the main thread, so filteredData is only changed
         * there.
         */
        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
            //use source data to populate filtered data
            filteredData.clear()
            // An empty result skips the cast and just leaves the list cleared.
            if (filterResults.count > 0) {
                @Suppress("UNCHECKED_CAST")
                filteredData += filterResults.values as ArrayList<PortResponse>
            }
            notifyDataSetChanged()
        }
    }
    
    //---------------------------------
    
    interface PortInteractions {
        fun onPortSelected(portResponse: PortResponse)
    }
}
