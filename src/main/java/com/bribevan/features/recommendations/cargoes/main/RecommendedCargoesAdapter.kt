/*
 * Shows paged CargoResponse rows in one of two layouts. Rows whose status is blurred get a compact
 * layout whose tap only shows a toast. All other rows get a swipeable layout whose offer,
 * calculate and body taps are passed on to CargoInteractions. The adapter observes the given
 * lifecycle. While it is started, a Handler re-posts refreshTask every 20 seconds to redraw the
 * visible rows through the layout manager given by setLayoutManager. Stop cancels that loop, and
 * destroy unregisters the observer and drops the layout manager. Swipe state is tracked per cargo
 * id, and the owner must call saveState and restoreState across recreation.
 */
package com.bribevan.features.recommendations.cargoes.main

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import app.util.ViewUtils
import app.util.cargoViewType
import androidx.paging.PagedListAdapter
import com.bribevan.R
import com.bribevan.custom_views.CustomToast
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.main_deck.CargoMonitorAdapter
import com.bribevan.features.main_deck.CargoMonitorAdapter.CargoViewHolder
import com.bribevan.features.main_deck.CargoMonitorAdapter.CompactCargoViewHolder
import com.bribevan.features.main_deck.CargoMonitorAdapter.SwipeCargoViewHolder
import java.util.concurrent.TimeUnit

class RecommendedCargoesAdapter(
    private val context: AppCompatActivity,
    private val lifecycle: Lifecycle,
    private val adapterInteractions: CargoInteractions,
    private val isLocked: Boolean,
) : PagedListAdapter<CargoResponse, CargoViewHolder>(
    CargoResponse.DIFF_CALLBACK
), LifecycleObserver {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * refreshTask runs on that thread.
     */
    private val handler = Handler()
    private val viewBinderHelper = ViewBinderHelper()

    private var layoutManager: LinearLayoutManager? = null

    init {
        // Ids come from getItemId, which hashes each item.
        setHasStableIds(true)

        lifecycle.addObserver(this)

        viewBinderHelper.setCloseOthers(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        AppLogger.logMessage("CargoAdapter:destroy")
        // Unregistering here means the destroyed lifecycle no longer holds a reference to this
        // adapter.
        lifecycle.removeObserver(this)

        layoutManager = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
        // The first refresh runs on the next loop pass rather than right away. After that,
        // refreshTask re-posts itself.
        handler.post(refreshTask)
        AppLogger.logMessage("CargoAdapter:timer:start")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        // Removing the pending post ends the loop, because the task only schedules its next run
        // while it is running.
        handler.removeCallbacks(refreshTask)
        AppLogger.logMessage("CargoAdapter:timer:stop")
    }

    // refreshes the visible rows periodically while the lifecycle is started
    private val refreshTask = object : Runnable {
        override fun run() {
            // layoutManager is still null until setLayoutManager is called and again after
            // destroy. It is passed on as it is.
            ViewUtils.shared.refreshVisibleItems(this@RecommendedCargoesAdapter, layoutManager)

            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    override fun onBindViewHolder(holder: CargoViewHolder, position: Int) {
        // Paging gives null for placeholders that have not loaded yet, and such rows are left
        // unbound.
        val cargoResponse = getItem(position) ?: return

        // The view type decides which holder class onCreateViewHolder made, so each cast here
        // matches that choice.
        if (getItemViewType(position) == CARGO_FISH_VIEW_TYPE) {
            CargoMonitorAdapter.bindCompact(
                context,
                holder as CompactCargoViewHolder,
                cargoResponse,
                isLocked,
                true,
            )
        } else {
            CargoMonitorAdapter.bind(
                context,
                (holder as SwipeCargoViewHolder),
                cargoResponse,
                isLocked,
                true
            )

            // Swipe state is tied to the cargo id rather than the recycled view, so an open row
            // stays with its cargo while scrolling.
            viewBinderHelper.bind(holder.swipeLayout, cargoResponse.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoViewHolder {
        if (viewType == CARGO_FISH_VIEW_TYPE) {
            val fishView = LayoutInflater.from(parent.context).inflate(
                R.layout.main_deck_cargo_fish,
                parent,
                false
            )

            return CompactCargoViewHolder(fishView).apply {
                itemView.setOnClickListener {
                    CustomToast.show(context, R.string.cargo_fish_message, !isLocked)
                }
            }
        }

        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.main_deck_cargo_item,
            parent,
            false
        )

        return SwipeCargoViewHolder(v).apply {

            offerAction.run {
                setVisibility(View.VISIBLE)
                setOnClickListener {
                    // The position is NO_POSITION while the holder is being removed or is not laid
                    // out yet. A tap at that moment is ignored.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // getItem can still return null for a placeholder, which is why the callbacks
                    // take a nullable cargo.
                    adapterInteractions.onCargoClicked(getItem(bindingAdapterPosition))
                }
            }

            calculateAction.run {
                setVisibility(View.VISIBLE)
                setOnClickListener {
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    adapterInteractions.onCargoActionRequested(getItem(bindingAdapterPosition))
                }
            }

            mainItem.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                adapterInteractions.onCargoInfoRequested(getItem(bindingAdapterPosition))
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        viewBinderHelper.restoreState(savedInstanceState)
    }

    fun saveState(outState: Bundle) {
        viewBinderHelper.saveState(outState)
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager?){
        this.layoutManager = layoutManager
    }

    /**
     * The id is derived from hashCode, so equal items share an id. Every unloaded position gets 0.
     */
    override fun getItemId(position: Int) = getItem(position)?.hashCode()?.toLong() ?: 0

    /**
     * Example: a loaded item whose status.isBlur is true gives -2 and the compact layout. A loaded
     * item with isBlur false or a null status gives cargoViewType. An unloaded item gives 2. Only
     * -2 selects the compact layout in onCreateViewHolder, so both other values get the swipe
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.run {
            if (status?.isBlur == true) {
                CARGO_FISH_VIEW_TYPE
            } else {
                cargoViewType
            }
        } ?: 2
    }

    interface CargoInteractions {
        fun onCargoClicked(cargo: CargoResponse?)
        fun onCargoInfoRequested(cargo: CargoResponse?)
        fun onCargoActionRequested(cargo: CargoResponse?)
    }

    companion object {
        private const val CARGO_FISH_VIEW_TYPE = -2
        /**
         * 20 seconds becomes 20000 ms, which is the wait between refreshes while started.
         */
        private val REFRESH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(20)
    }
}
