package app.args.contracts

import android.content.Context
import android.widget.Filter
import app.contracts.list.ContractsListAdapter
import app.contracts.list.ContractsListFragment
import app.contracts.list.ContractsListAdapter2

class FilterFactory {

    /**
     * The cargo variant builds the plain ContractsListAdapter, and the vessel variant below builds
     * ContractsListAdapter2, both over the same fragment.
     */
    fun createCargoFilter(context: Context, fragment: ContractsListFragment, filterListener: Filter.FilterListener) = ContractsListAdapter(context, fragment, filterListener)

    fun createVesselFilter(context: Context, fragment: ContractsListFragment, filterListener: Filter.FilterListener) = ContractsListAdapter2(context, fragment, filterListener)

    /**
     * Reuses the fragment's own listener rather than creating a new one.
     */
    fun createFilterListener(fragment: ContractsListFragment) = fragment.filterListener

}
