/*
 * Triggers paging for a RecyclerView with a LinearLayoutManager. On each scroll, unless the
 * subclass reports it is loading or on its last page, it calls loadMore once the visible window
 * nears the list's end.
 */
package app.list.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener protected constructor(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (isLoading() || isLastPage()) return
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // With 10 visible items from position 25 of 40, 35 >= 40 - 8 = 32 fires. A first visible
        // position of 0 never fires.
        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - QUERY_THRESHOLD && firstVisibleItemPosition > 0) {
            loadMore()
        }
    }

    protected abstract fun isLastPage(): Boolean
    protected abstract fun isLoading(): Boolean
    protected abstract fun loadMore()

    companion object {
        const val QUERY_THRESHOLD = 8
    }
}
