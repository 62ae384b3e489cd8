/*
 * Lets the user pick a vessel from a paged list fed by VesselSelectViewModel into VesselAdapter.
 * Tapping a row's select action finishes at once with that row. Tapping the row opens
 * VesselDetailsActivity, and an OK from there is forwarded along with the open position of the
 * vessel that was opened. That open position is kept in saved instance state, so it survives
 * recreation while the details screen is showing.
 */
package com.bribevan.features.select_screens.custom.select_vessel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * The vessel twin of SelectCargoActivity. Returns with RESULT_OK either the list row under
 * KEY_SMALL_VESSEL, or the details chosen on the details screen under KEY_VESSEL_DETAILS with the
 * vessel's open position under KEY_OPEN_POSITION.
 */
class SelectVesselActivity : ServiceBoundActivity(R.layout.activity_select_vessel),
    VesselAdapter.Interactions, Refreshable {

    companion object {
        /**
         * Request code matched in onActivityResult for results from the details screen.
         */
        private const val REQUEST_CODE_VESSEL_DETAILS = 2

        const val KEY_SMALL_VESSEL = "KEY_SMALL_VESSEL"
        const val KEY_VESSEL_DETAILS = "KEY_VESSEL_DETAILS"
        const val KEY_OPEN_POSITION = "KEY_OPEN_POSITION"
    }

    @Inject
    lateinit var adapter: VesselAdapter

    /**
     * Read only in onCreate to choose the list background, so it must be set before onCreate to
     * have any effect.
     */
    var useDarkStyle: Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: VesselSelectViewModel by viewModels { viewModelFactory }

    /**
     * The vessel whose details screen was last opened. It is not saved, so it is null after
     * recreation and restoredOpenPosition stands in for it.
     */
    private var detailsRequestedFor: VesselResponse? = null

    /**
     * The open position read back from saved state. onVesselDetailsRequested clears it.
     */
    private var restoredOpenPosition: Parcelable? = null

    /**
     * One observer instance is kept so reloadVessels can remove it from the old LiveData. The
     * empty notice is updated only after the diff is committed.
     */
    private val vesselObserver = Observer<PagedList<VesselResponse>> { list ->
        adapter.submitList(list) {
            if (adapter.itemCount == 0) {
                findViewById<TextView>(R.id.vEmptyListNotification).show()
            } else {
                findViewById<TextView>(R.id.vEmptyListNotification).hide()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // Injection fills adapter and viewModelFactory before they are first used.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Null on a fresh start, when there is no saved state.
        restoredOpenPosition = savedInstanceState?.getParcelable(KEY_OPEN_POSITION)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.setBackgroundResource(if (useDarkStyle) R.color.main_deck_dark_style_bg else R.color.white)

        // The !! assumes that showProgress is never posted a null value.
        viewModel.showProgress.observe(this) { show -> ViewUtils.setProgressVisible(this, show!!) }
        // A snackbar appears only when handleApiError returns true. Nothing here dismisses it.
        viewModel.errorMessage.observe(this) { error ->
            if (error != null && ApiClient.handleApiError(this, error)) {
                ViewUtils.showErrorSnackbar(findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh), error)
            }
        }
        viewModel.getPagedList().observe(this, vesselObserver)

        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).setColorSchemeResources(R.color.main_deck_green)
        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).setOnRefreshListener { reloadVessels() }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Prefers the current vessel's open position and falls back to the restored one. This
        // keeps the value through repeated recreations: after a rotation, detailsRequestedFor is
        // null but restoredOpenPosition still holds the saved value.
        outState.putParcelable(KEY_OPEN_POSITION, (detailsRequestedFor?.open as Parcelable?) ?: restoredOpenPosition)
    }

    /**
     * The observer comes off the cached list first. clearPagedList drops the cache so the next
     * getPagedList builds a new list from page one, and the observer is then attached to that
     * list.
     */
    private fun reloadVessels() {
        viewModel.getPagedList().removeObserver(vesselObserver)
        viewModel.clearPagedList()
        viewModel.getPagedList().observe(this, vesselObserver)
    }

    override fun onVesselSelected(vessel: VesselResponse) {
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SMALL_VESSEL, vessel))
        finish()
    }

    override fun onVesselDetailsRequested(vessel: VesselResponse) {
        detailsRequestedFor = vessel
        // Clearing the restored value means that if this vessel has no open position, a stale one
        // from an earlier vessel is not returned.
        restoredOpenPosition = null
        startActivityForResult(
            VesselDetailsActivity.newVesselIdIntent(this, vessel.vesselId, vessel.open, showSelectButton = true),
            REQUEST_CODE_VESSEL_DETAILS
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, or a missing data intent, goes to super. A data intent without
        // KEY_DETAILS returns early, neither setting a result nor finishing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VESSEL_DETAILS && data != null) {
            val details = data.getSerializableExtra("KEY_DETAILS") ?: return
            setResult(Activity.RESULT_OK, Intent()
                .putExtra(KEY_VESSEL_DETAILS, details)
                .putExtra(KEY_OPEN_POSITION, (detailsRequestedFor?.open as Parcelable?) ?: restoredOpenPosition))
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While already finishing, the home press is passed on to super instead of calling finish
        // again.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshable callback: stops the swipe spinner, shows the progress group and hides the empty
     * notice.
     */
    override fun onRefreshed() {
        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).isRefreshing = false
        findViewById<View>(R.id.vProgressGroup).show()
        findViewById<TextView>(R.id.vEmptyListNotification).hide()
    }

    /**
     * Refreshable callback: hides the progress group.
     */
    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }
}
