/*
 * Paged RecyclerView adapter for the cargo selection list that picks one of two row layouts per
 * item and forwards taps to Interactions. Rows whose status is blurred get a compact layout that
 * only shows a toast. All other rows get a swipe layout with a select action and a clickable body.
 * The adapter observes the injected Lifecycle itself: between start and stop a Handler re-renders
 * the visible rows every 20 seconds using the layout manager the activity assigns, and on destroy
 * it drops that manager and unregisters.
 */
package com.bribevan.features.select_screens.custom.select_cargo

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.custom_views.CustomToast
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.main_deck.CargoMonitorAdapter

import app.common.AppLogger
import app.util.ViewUtils
import app.util.countPortChanges

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class SelectCargoPageAdapter @Inject constructor(
    private val context: AppCompatActivity,
    private val lifecycle: Lifecycle,
    private val interactions: Interactions,
    private val darkStyle: Boolean,
) : PagedListAdapter<CargoResponse, CargoMonitorAdapter.CargoViewHolder>(CargoResponse.DIFF_CALLBACK), LifecycleObserver {

    companion object {
        /**
         * 20 seconds equals 20000 milliseconds between refreshes of the visible rows.
         */
        private val refreshIntervalMillis = TimeUnit.SECONDS.toMillis(20L)
    }

    /**
     * Swipe state is bound per cargo id, and setCloseOthers in init lets only one row stay open at
     * a time.
     */
    private val swipeRevealHelper: ViewBinderHelper = ViewBinderHelper()
    var layoutManager: LinearLayoutManager? = null
    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the adapter.
     */
    private val handler = Handler()

    // Re-renders the visible rows periodically while the lifecycle is started
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            ViewUtils.refreshVisibleItems(this@SelectCargoPageAdapter, layoutManager)
            // The runnable reposts itself, so the single post made in start keeps it running until
            // stop removes the callbacks.
            handler.postDelayed(this, refreshIntervalMillis)
        }
    }


    interface Interactions {
        fun onCargoSelected(cargoResponse: CargoResponse)
        fun onCargoDetailsRequested(cargoResponse: CargoResponse)
    }

    /**
     * The stable id comes from the item's hashCode, and every null placeholder gets id 0.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.hashCode()?.toLong() ?: 0
    }

    /**
     * A null placeholder returns type 2, a blurred status returns -2, and any other cargo returns
     * its countPortChanges value. For example, a non-blurred cargo yields whatever
     * countPortChanges gives, which selects the swipe layout.
     */
    override fun getItemViewType(position: Int): Int {
        val cargo = getItem(position) ?: return 2
        cargo.status?.let { status ->
            if (status.isBlur) {
                return -2
            }
        }
        return countPortChanges(cargo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoMonitorAdapter.CargoViewHolder {
        // Only type -2 gets the compact layout; every other type, including placeholder type 2,
        // gets the swipe row.
        return if (viewType == -2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.main_deck_cargo_fish, parent, false)
            val viewHolder = CargoMonitorAdapter.CompactCargoViewHolder(view)
            viewHolder.itemView.setOnClickListener {
                CustomToast.show(context, R.string.cargo_fish_message, !darkStyle)
            }
            viewHolder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.main_deck_cargo_item, parent, false)
            val viewHolder = CargoMonitorAdapter.SwipeCargoViewHolder(view)
            viewHolder.selectAction.visibility = View.VISIBLE
            viewHolder.selectAction.setOnClickListener {
                // The position is read at click time because the holder may have moved.
                // NO_POSITION means the row is being removed or is not yet laid out.
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val clickedCargo = getItem(position)
                clickedCargo?.let { interactions.onCargoSelected(it) }
            }
            viewHolder.mainItem.setOnClickListener {
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val clickedCargo = getItem(position)
                clickedCargo?.let { interactions.onCargoDetailsRequested(it) }
            }
            viewHolder
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun start() {
        AppLogger.logDebug("SelectCargoPageAdapter:start")
        handler.post(refreshRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun stop() {
        AppLogger.logDebug("SelectCargoPageAdapter:stop")
        handler.removeCallbacks(refreshRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun destroy() {
        AppLogger.log("SelectCargoPageAdapter:destroy")
        // After destroy, the refresh helper would receive a null layout manager.
        layoutManager = null
        lifecycle.removeObserver(this)
    }

    init {
        setHasStableIds(true)
        swipeRevealHelper.setCloseOthers(true)
        // Registration happens in init, after the fields above are initialised. If the lifecycle
        // has already started, ON_START is delivered at once and the refresh begins.
        lifecycle.addObserver(this)
    }

    override fun onBindViewHolder(holder: CargoMonitorAdapter.CargoViewHolder, position: Int) {
        val cargo = getItem(position)
        cargo?.let {
            // The view type is recomputed with the same rule that chose the holder, so the cast
            // matches. Null placeholders are left unbound.
            if (getItemViewType(position) == -2) {
                holder as CargoMonitorAdapter.CompactCargoViewHolder
                CargoMonitorAdapter.bindCompact(context, holder, it, darkStyle, true)
            } else {
                holder as CargoMonitorAdapter.SwipeCargoViewHolder
                CargoMonitorAdapter.bind(context, holder, it, darkStyle, true)
                // Swipe open/closed state is keyed by the cargo id, so it follows the item rather
                // than the recycled view.
                swipeRevealHelper.bind(holder.swipeLayout, it.id)
            }
        }
    }
}
