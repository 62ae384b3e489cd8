/*
 * Supplies the pieces a contracts list screen wires together: the filter listener comes from the
 * fragment itself and is then passed into whichever of the two adapters the caller builds.
 */
package app.args.contracts

import android.content.Context
import android.widget.Filter
import app.contracts.list.ContractsListAdapter
import app.contracts.list.ContractsListFragment
import app.contracts.list.ContractsListAdapter2

class FilterFactory {

    /**
     * createTimeContractsAdapter builds the plain ContractsListAdapter, and
     * createVoyageContractsAdapter below builds ContractsListAdapter2, both over the same fragment.
     */
    fun createTimeContractsAdapter(context: Context, fragment: ContractsListFragment, filterListener: Filter.FilterListener) = ContractsListAdapter(context, fragment, filterListener)

    fun createVoyageContractsAdapter(context: Context, fragment: ContractsListFragment, filterListener: Filter.FilterListener) = ContractsListAdapter2(context, fragment, filterListener)

    /**
     * Returns the fragment's own listener, so filter results land back in the same fragment that
     * owns the list.
     */
    fun createFilterListener(fragment: ContractsListFragment) = fragment.filterListener

}
