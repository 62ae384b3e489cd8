package app.list.adapters

import android.content.Context
import android.view.LayoutInflater
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

/**
 * Like ArrayAdapter, but for data sourced over the network
 */
abstract class NetworkAutoCompleteAdapter<T>(
        private val mContext: Context,
        private val resourceId: Int,
        private val itemResourceId: Int,
        open val networkRequest: (String) -> List<T>?
) : BaseAdapter(), Filterable {
    private val lock = Any()
    private val items: ArrayList<T> = arrayListOf()

    /**
     * Subclasses must override this. The default throws, so filtering fails without an override.
     */
    open protected fun queryItems(constraint: CharSequence?): List<T>? {
        throw NullPointerException()
    }

    private inner class NetworkFilter : Filter() {
        /**
         * Filter runs this off the main thread, so a blocking network query is allowed here. A
         * null list is reported as a count of 0.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val list = queryItems(constraint)

            val filteredResults = FilterResults()
            filteredResults.values = list
            filteredResults.count = list?.size ?: 0

            return filteredResults
        }

        /**
         * Filter delivers this on the main thread. The lock keeps items from being changed while
         * it is being replaced.
         */
        public override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            synchronized(lock) {
                if (!items.isEmpty()) {
                    items.clear()
                }
                // No results invalidates the list rather than reporting a change, so the dropdown
                // is dismissed instead of showing an empty list.
                if (results == null || results.count <= 0) {
                    notifyDataSetInvalidated()
                } else {
                    // The values always come from queryItems in performFiltering, so this cast
                    // holds.
                    items.addAll(results.values as Collection<T>)
                    notifyDataSetChanged()
                }
            }
        }

    }

    // A single Filter instance shared by all queries, created on first use
    private val sharedFilter by lazy { NetworkFilter() }

    private val inflater: LayoutInflater

    /**
     * Get the inflater associated with this adapter's context.
     *
     * @return The inflater created from this adapter's context.
     */
    protected fun getInflater(): LayoutInflater {
        return inflater
    }

    /**
     * Get the resource ID for creating views.
     *
     * @return The resource ID passed to this adapter.
     */
    fun getResourceId(): Int {
        return resourceId
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * The ID is the position, so IDs are not stable across queries.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getFilter(): Filter {
        return sharedFilter
    }

    init {
        this.inflater = LayoutInflater.from(mContext)
    }
}
