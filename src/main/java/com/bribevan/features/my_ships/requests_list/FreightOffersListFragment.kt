/*
 * Shows a paged list of freight requests for the user's vessels. The list is rebuilt whenever the
 * search text, sort order or filter changes, when a "bid" socket broadcast arrives, on
 * pull-to-refresh, and when the offer viewer returns RESULT_OK. The view model holds the filter,
 * sort order and paged LiveData, and the fragment only edits that state and then calls
 * reloadRequests. reloadRequests detaches the single shared observer, invalidates the view model's
 * list and observes the new one. The sort and filter menu icons are re-tinted from view model
 * state each time the menu is built and each time filterData or sortOrder emits.
 */
package com.bribevan.features.my_ships.requests_list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.features.filters.FiltersActivity
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener
import com.google.android.material.snackbar.Snackbar
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The list of freight requests (offers) received for the user's vessels: searchable, filterable
 * and sortable, reloaded on "bid" socket events and on return from the offer viewer.
 */
class FreightOffersListFragment : BaseFragment(R.layout.fragment_freight_offers_list), Refreshable,
    FreightOffersListAdapter.OnRequestClickListener {

    /**
     * Request codes that tell onActivityResult whether the result came from the offer viewer or
     * from the filter screen.
     */
    companion object {
        private const val REQUEST_VIEW_OFFER = 1
        private const val REQUEST_FILTER = 2

        @JvmStatic
        fun newInstance(): FreightOffersListFragment = FreightOffersListFragment()
    }

    @Inject
    @JvmField
    var viewModelFactory: ViewModelProvider.Factory? = null

    @Inject
    @JvmField
    var broadcastManager: LocalBroadcastManager? = null

    /**
     * The delegate is lazy, so viewModelFactory!! is evaluated only on first access. That access
     * must come after onAttach has run injection, or it throws.
     */
    private val viewModel: FreightRequestsViewModel by viewModels({ this }, { viewModelFactory!! })

    private lateinit var requestsAdapter: FreightOffersListAdapter
    private var searchView: SearchView? = null
    private var sortMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    private var snackbar: Snackbar? = null

    /**
     * Registered in onStart and unregistered in onStop, so socket events reload the list only
     * while the fragment is started.
     */
    private val socketFilter = IntentFilter("ACTION_SOCKET_EVENT")
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("SOCKET_EVENT") == "bid") reloadRequests()
        }
    }

    /**
     * One instance is kept so that reloadRequests can remove exactly this observer from the old
     * LiveData before attaching it to the new one.
     */
    private val requestsObserver = Observer<PagedList<MyVesselFreightRequest>> { submitRequests(it) }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any lifecycle
        // code can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.d(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.vessels_freight_offers_title)
        // The adapter is created once per fragment, not per view, so it survives view recreation.
        // setupRecyclerView attaches it to each new RecyclerView.
        requestsAdapter = FreightOffersListAdapter(requireContext(), lifecycle, this)
    }

    override fun onStart() {
        super.onStart()
        broadcastManager?.registerReceiver(socketReceiver, socketFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager?.unregisterReceiver(socketReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe.setColorSchemeResources(R.color.main_deck_green)
        swipe.setOnRefreshListener { reloadRequests() }
        // Comparing with == true treats a null value as "hide progress".
        viewModel.showProgress.observe(viewLifecycleOwner) { InputUtils.setProgressVisible(this, it == true) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { handleError(it) }
        // Only an explicit false shows the no-connection banner; true or null hides it.
        viewModel.socketConnected.observe(viewLifecycleOwner) { connected ->
            view.findViewById<TextView>(R.id.tvNoConnection).visibility =
                if (connected == false) View.VISIBLE else View.GONE
        }
        // These two observers do nothing until onCreateOptionsMenu has stored the menu items,
        // because both tint helpers return early on a null item.
        viewModel.filterData.observe(viewLifecycleOwner) { updateFilterIconTint() }
        viewModel.sortOrder.observe(viewLifecycleOwner) { updateSortIconTint() }
        observeRequests()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_freight_offers_list, menu)
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            val sv = searchItem.actionView as SearchView
            searchView = sv
            sv.setIconifiedByDefault(false)
            sv.isSubmitButtonEnabled = false
            // The search field is refilled from the stored filter. A non-empty query expands the
            // action view so the text is visible, and an empty query collapses it.
            val query = viewModel.filterData.value?.search
            if (TextUtils.isEmpty(query)) {
                if (searchItem.isActionViewExpanded) searchItem.collapseActionView()
            } else {
                searchItem.expandActionView()
            }
            // Passing false sets the text without submitting it. The query listener is also not
            // attached yet, so restoring the text triggers no search.
            sv.setQuery(query, false)
            subscribeSearchQueryChanges(sv)
        }
        sortMenuItem = menu.findItem(R.id.sort)
        filterMenuItem = menu.findItem(R.id.filter)
        // The item matching the stored sort id is checked. The safe call skips an id that is not
        // in this menu.
        menu.findItem(viewModel.sortStatusId)?.isChecked = true
        updateSortIconTint()
        updateFilterIconTint()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the fragment is not visible, its menu ids fall through to super, so a hidden
        // fragment does not react.
        if (isVisible) {
            when (item.itemId) {
                R.id.sort_added_date, R.id.sort_status_cargo -> {
                    item.isChecked = true
                    // A reload happens only when the order actually changes. Re-selecting the
                    // current sort just re-checks the item.
                    if (viewModel.sortOrder.value != item.itemId) {
                        viewModel.sortOrder.value = item.itemId
                        reloadRequests()
                    }
                    return true
                }
                R.id.filter -> {
                    startActivityForResult(
                        FiltersActivity.createMyVesselRequestsIntent(requireContext(), viewModel.filterData.value),
                        REQUEST_FILTER
                    )
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_VIEW_OFFER) {
            reloadRequests()
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILTER) {
            // A result without a filter extra is ignored.
            val newFilter = data?.getParcelableExtra<VesselRequestsFilterModel>("KEY_FILTER") ?: return
            val old = viewModel.filterData.value
            // The search text is owned by the search field, not by the filter screen.
            newFilter.search = old?.search
            // The comparison uses the model's equals, so a filter that comes back unchanged (apart
            // from search, copied above) causes no reload.
            if (newFilter != old) {
                viewModel.filterData.value = newFilter
                reloadRequests()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d(toString())
    }

    /**
     * Part of the Refreshable contract: hides the progress group.
     */
    override fun reset() {
        view?.findViewById<View>(R.id.vProgressGroup)?.visibility = View.GONE
    }

    /**
     * Stops the swipe spinner, shows the progress group and hides the empty-list notice until the
     * next list is committed.
     */
    override fun onRefreshed() {
        val v = view ?: return
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        v.findViewById<View>(R.id.vProgressGroup).visibility = View.VISIBLE
        v.findViewById<View>(R.id.vEmptyListNotification).visibility = View.GONE
    }

    /**
     * The viewer is opened with REQUEST_VIEW_OFFER, and a RESULT_OK from it reloads the list.
     */
    override fun onRequestClick(request: MyVesselFreightRequest) {
        startActivityForResult(
            FreightOfferViewerActivity.createIntent(requireContext(), request),
            REQUEST_VIEW_OFFER
        )
    }

    private fun setupRecyclerView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.rvFreightOffers)
        val layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // With change animations off, rebinding a changed row redraws it in place instead of
        // cross-fading.
        list.itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        list.layoutManager = layoutManager
        list.adapter = requestsAdapter
        requestsAdapter.setLayoutManager(layoutManager)
    }

    private fun observeRequests() {
        viewModel.getPagedRequests().observe(viewLifecycleOwner, requestsObserver)
    }

    private fun reloadRequests() {
        // Socket events and snackbar retries can arrive when there is no view. observeRequests
        // needs viewLifecycleOwner, so the reload is skipped in that case.
        if (view == null) return
        // The observer is removed from the LiveData returned before invalidation. After
        // invalidateRequests, it is attached to whatever getPagedRequests returns next.
        viewModel.getPagedRequests().removeObserver(requestsObserver)
        viewModel.invalidateRequests()
        observeRequests()
    }

    private fun submitRequests(pagedList: PagedList<MyVesselFreightRequest>?) {
        // The commit callback runs after the diff is applied, so itemCount already reflects the
        // new list when the empty notice is updated.
        requestsAdapter.submitList(pagedList) { updateEmptyListVisibility() }
    }

    private fun updateEmptyListVisibility() {
        val empty = view?.findViewById<View>(R.id.vEmptyListNotification) ?: return
        empty.visibility = if (requestsAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun handleError(e: Throwable?) {
        val root = view ?: return
        // A snackbar with a retry action is shown only when handleApiError returns true. A null
        // error, or one it does not claim, dismisses any snackbar still on screen.
        if (e != null && ApiClient.handleApiError(requireActivity(), e)) {
            snackbar = InputUtils.makeErrorSnackbar(root, e) { reloadRequests() }
            snackbar!!.show()
            return
        }
        if (snackbar?.isShown == true) snackbar!!.dismiss()
    }

    private fun subscribeSearchQueryChanges(sv: SearchView) {
        // Attached after the first layout pass so that restoring the query does not search.
        sv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sv.setOnQueryTextListener(object : SearchViewAsyncDelayedQueryTextListener(lifecycle) {
                    override fun performSearch(newText: String) {
                        // Blank text is stored as null, so a cleared field equals "no search".
                        // This keeps updateFilterIconTint's comparison consistent.
                        viewModel.setSearchQuery(newText.ifBlank { null })
                        // Example: "a" is stored but does not reload, "ab" reloads, and clearing
                        // to "" reloads the full list. A single stored character is still used by
                        // the next reload from any other cause.
                        if (newText.isBlank() || newText.length >= 2) {
                            reloadRequests()
                        }
                    }
                })
                // The layout listener removes itself, so the query listener is set only once,
                // after the first layout.
                sv.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun updateSortIconTint() {
        val item = sortMenuItem ?: return
        // The icon uses primaryColor only when the sort is sort_status_cargo; any other sort id
        // gives secondColor.
        val color = if (viewModel.sortStatusId != R.id.sort_status_cargo) R.color.secondColor else R.color.primaryColor
        InputUtils.tintMenuIcon(context, item, color)
    }

    private fun updateFilterIconTint() {
        val item = filterMenuItem ?: return
        val f = viewModel.filterData.value
        // The filter counts as empty when it is null or equals a default model carrying only the
        // current search. Example: a filter holding just search "abc" keeps the icon primaryColor.
        val unfiltered = f == null || f == VesselRequestsFilterModel(search = f.search)
        InputUtils.tintMenuIcon(context, item, if (unfiltered) R.color.primaryColor else R.color.secondColor)
    }
}
