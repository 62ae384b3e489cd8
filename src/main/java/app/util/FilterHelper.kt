/*
 * Small stateless helpers for the channel and area filter screens. They cap how many filters can
 * be chosen, collect item ids, set up the list view, match a channel against a filter and test
 * whether two time ranges overlap.
 */
package app.util

import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contracts.AreaParentAware
import com.bribevan.R
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.models.MainDeckChannelsFilter

object FilterHelper {

    /**
     * At most 4 filters are allowed: count 3 returns true, while count 4 shows the alert toast and
     * returns false.
     */
    fun canAddFilter(context: Context, count: Int) : Boolean {
        if (count >= 4) {
            Toast.makeText(
                context, context.getString(R.string.filter_ports_and_regions_alert, 4),
                Toast.LENGTH_SHORT
            )
                .show()
            return false
        }
        return  true
    }

    /**
     * A null collection yields null, and any item with a null id makes the !! throw.
     */
    fun toIdList(collection: Collection<AreaParentAware>?): ArrayList<String>? {
        return collection?.map { it.id!! }?.toCollection(ArrayList())
    }

    fun setupRecyclerView(context: Context, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                0,
                0,
                context.resources.getDimensionPixelSize(R.dimen.small_padding),
                0
            )
        )
        recyclerView.adapter = adapter
    }

    /**
     * A null filter accepts every channel; otherwise the channel string must match one of the
     * enabled flags.
     */
    fun matchesFilter(filter: MainDeckChannelsFilter?, channel: String?): Boolean {
        return filter == null ||
                (filter.mine && "company" == channel) ||
                (filter.broker && "broker" == channel) ||
                (filter.market && "market" == channel)
    }

    /**
     * A value of 0 or below marks range a as open on that side. With both ends set, the check is
     * inclusive: a=[10,20] and b=[20,30] overlap because 20 <= 20. With only aFrom=100, b=[50,120]
     * overlaps because 120 >= 100. With both ends open, the result is false.
     */
    fun rangesOverlap(aFrom: Long, aTo: Long, bFrom: Long, bTo: Long): Boolean {
        if (aFrom > 0 && aTo > 0) {
            return aFrom <= bFrom && bFrom < aTo + 1 ||
                    aFrom <= bTo && bTo < aTo + 1 ||
                    bFrom <= aFrom && aFrom < bTo + 1 ||
                    bFrom <= aTo && aTo < bTo + 1
        }
        if (aFrom > 0) {
            return bTo >= aFrom
        }
        return if (aTo > 0) {
            bFrom <= aTo
        } else false
    }
}
