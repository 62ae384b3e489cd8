/*
 * Shows region names from SimpleReference items in a RecyclerView and narrows them by a text
 * query. updateRegions replaces the master list allRegions and then runs RegionFilter.
 * RegionFilter's performFiltering builds the matching subset on the Filter's worker thread, and
 * publishResults copies that subset into filteredRegions and redraws on the main thread.
 * Positions, item count and clicks all refer to filteredRegions, and each click is passed to
 * RegionInteractions.
 */
package app.regions.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.UiHelper
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.SimpleReference

class RegionsAdapter(private val interactions: RegionInteractions, private val filterListener: Filter.FilterListener)
        : RecyclerView.Adapter<RegionsAdapter.RegionViewHolder>(), Filterable {

    private val regionFilter: Filter = RegionFilter()

    /**
     * Master list written by updateRegions and read by performFiltering on another thread, so both
     * touch it only inside synchronized(allRegions).
     */
    private val allRegions = ArrayList<SimpleReference>()
    /**
     * The rows actually displayed; changed only by publishResults or by the null branch of
     * updateRegions.
     */
    private val filteredRegions = ArrayList<SimpleReference>()

    override fun getFilter(): Filter = regionFilter

    override fun getItemCount() = filteredRegions.size

    fun getRegion(position: Int) = filteredRegions[position]

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {
        val region = getRegion(position)
        holder.nameView.text = region.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_regions_list_item, parent, false)
        val holder = RegionViewHolder(view)
        holder.itemView.setOnClickListener {
            // A holder that is being removed or not yet laid out reports NO_POSITION, which is not
            // a valid index into filteredRegions.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val region = getRegion(holder.adapterPosition)
            interactions.onRegionClick(region)
        }
        return holder
    }

    /**
     * Non-null regions are filtered asynchronously with query, so new data keeps the current
     * search and filterListener is told when the list has been updated. Null empties the list at
     * once, without filtering and without calling filterListener.
     */
    fun updateRegions(regions: List<SimpleReference>?, query: String?) {
        synchronized(allRegions) {
            allRegions.clear()
            if (regions != null) allRegions.addAll(regions)
        }
        if (regions != null)  {
            regionFilter.filter(query, filterListener)
        } else {
            filteredRegions.clear()
            notifyDataSetChanged()
        }
    }

    interface RegionInteractions {
        fun onRegionClick(region: SimpleReference)
    }

    class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vName)
    }

    private inner class RegionFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = ViewUtils.trimmedChars(constraint)

            // An empty query copies every region; otherwise a region is kept when
            // UiHelper.containsIgnoreCase matches its name against the query. A new list is
            // returned either way, so later changes to allRegions don't alter the published
            // result.
            val filteredRegions = synchronized(allRegions) { if (query.isEmpty()) {
                ArrayList(allRegions)
            } else {
                val list = ArrayList<SimpleReference>()
                for (region in allRegions) {
                    if (UiHelper.containsIgnoreCase(region.name, query))
                        list.add(region)
                }
                list
            } }

            val results = FilterResults()
            results.values = filteredRegions
            results.count = filteredRegions.size

            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
            filteredRegions.clear()
            // A count of zero adds nothing, so the list stays cleared.
            if (filterResults.count > 0) {
                filteredRegions.addAll(filterResults.values as ArrayList<SimpleReference>)
            }

            notifyDataSetChanged()
        }
    }
}
