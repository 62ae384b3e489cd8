package com.bribevan.listeners

import android.os.Handler
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.AppLogger

/**
 * Search on query text changes with some delay. It also safely pauses the search when the screen stops
 * and finishes it when the screen starts again.
 */
abstract class SearchViewAsyncDelayedQueryTextListener(private val lifecycle: Lifecycle) : SearchView.OnQueryTextListener,
	LifecycleObserver {
	companion object {
		/**
		 * Debounce of 500 ms. Each text change restarts the wait.
		 */
		private const val DELAY = 500L
	}

	abstract fun performSearch(query: String)

	/**
	 * Handler() binds to the Looper of the constructing thread, so this listener must be created
	 * on a thread that has one.
	 */
	private val handler = Handler()

	private var pendingSearch: Runnable? = null

	init {
		lifecycle.addObserver(this)
	}

	// NOTE: We need a runnable that has state to pass the query from SearchView to the handler
	private inner class QueryRunnable(private val query: String) : Runnable {
		override fun run() {
			AppLogger.log2("doTextSearch: ${this@SearchViewAsyncDelayedQueryTextListener}:$this: $query")
			performSearch(query)
			// Cleared after running so that ON_START does not repeat a finished search.
			pendingSearch = null
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	internal fun destroy() {
		AppLogger.logDebug("doTextSearch: destroy")
		pendingSearch = null
		lifecycle.removeObserver(this)
	}

	override fun onQueryTextChange(newText: String?): Boolean {
		if (pendingSearch != null) {
			// Cancels the earlier search, so only the last text typed within the delay is
			// searched.
			handler.removeCallbacks(pendingSearch!!)
			pendingSearch = null
		}
		if (newText != null) {
			val r = QueryRunnable(newText)
			handler.postDelayed(r, DELAY)
			pendingSearch = r
		}
		return true
	}

	override fun onQueryTextSubmit(query: String): Boolean {
		// Runs at once. A delayed search that is already posted still runs.
		performSearch(query)
		return true
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	internal fun onStartLifecycle() {
		//restart the search we have paused!
		if (pendingSearch != null) {
			// A resumed search runs without the delay.
			handler.post(pendingSearch!!)
			AppLogger.logDebug("doTextSearch: start")
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	internal fun onStopLifecycle() {
		if (pendingSearch != null) {
			//pause the search
			handler.removeCallbacks(pendingSearch!!)
			AppLogger.logDebug("doTextSearch: stop")
		}
	}
}
