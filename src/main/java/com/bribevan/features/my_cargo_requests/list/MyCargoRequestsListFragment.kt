/*
 * Shows the user's cargo requests as a paged, swipe-refreshable list, with filter, sort and search
 * entries in the options menu. Every change (sort, search text, filter result, swipe, retry, a
 * socket bid event or an OK result from another screen) goes through reloadCargoList. That method
 * detaches the page observer, clears the view model's cache and observes pagedList again. The menu
 * items are built in onCreateOptionsMenu and are null until then, so the tint helpers skip their
 * work while they are missing. Filter, sort and search text all live in the view model, which
 * outlives the view.
 */
package com.bribevan.features.my_cargo_requests.list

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
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity
import com.bribevan.features.filters.FiltersActivity
import com.bribevan.features.filters.cargo.MyCargoFilterModel
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_my_cargo_requests_list.*

class MyCargoRequestsListFragment : MainPagesFragment(
    R.layout.fragment_my_cargo_requests_list,
), Refreshable,
    MyCargoRequestsListAdapter.OnRequestClickListener {

    // Set by AndroidSupportInjection in onAttach, so it is ready before onCreate touches the view
    // model.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var broadcastManager: LocalBroadcastManager

    // Created lazily from the injected factory, so it must not be read before onAttach has run.
    private val viewModel: MyCargoRequestsListViewModel by viewModels { viewModelFactory }

    private lateinit var cargoListAdapter: MyCargoRequestsListAdapter

    // These stay null until onCreateOptionsMenu runs, and the observers set up in onViewCreated
    // may fire before that.
    private var filterMenuItem: MenuItem? = null
    private var sortMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    private val socketEventFilter = IntentFilter("ACTION_SOCKET_EVENT")

    // Reloads the list when a bid event arrives from the socket
    private val socketEventReceiver = object : BroadcastReceiver() {

        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            // Only events whose SOCKET_EVENT extra equals "bid" reload the list; any other value,
            // or a missing extra, is ignored.
            if (intent.getStringExtra("SOCKET_EVENT") == "bid") {
                reloadCargoList()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the injected fields are set before any later
        // lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_my_cargo_requests)
        // The adapter is made once per fragment instance and is attached again to each new
        // RecyclerView in setupRecyclerView.
        cargoListAdapter = MyCargoRequestsListAdapter(requireContext(), lifecycle, this)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_my_cargo_requests_list, menu)
        filterMenuItem = menu.findItem(R.id.filter)
        updateFilterIconTint()
        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.let { searchItem ->
            searchView = searchItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            // The stored port name is written into the field before any query listener exists, so
            // restoring it does not start a search.
            syncSearchView()
            subscribeUiSearchQueryTextChange()
        }
        sortMenuItem = menu.findItem(R.id.sort)
        // Marks the entry whose id the view model holds as the current sort as checked.
        menu.findItem(viewModel.currentSortId).isChecked = true
        updateSortIconTint()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Selections are handled here only while the fragment is visible; otherwise they fall
        // through to super.
        if (isVisible) {
            val itemId = item.itemId
            when (itemId) {
                R.id.filter -> {
                    // The current filter is passed in as the starting value; the result returns to
                    // onActivityResult under REQUEST_CODE_FILTER.
                    startActivityForResult(
                        FiltersActivity.createMyCargoFilterIntent(
                            context = requireContext(),
                            defaultValue = viewModel.filter.value,
                        ),
                        REQUEST_CODE_FILTER,
                    )
                    return true
                }
                R.id.sort_added_date, R.id.sort_laycan, R.id.sort_status_cargo,
                R.id.sort_volume, R.id.sort_weight,
                -> {
                    // After the checked state is toggled, the view model stores the chosen id, and
                    // the list is rebuilt from a fresh data source.
                    item.isChecked = !item.isChecked
                    viewModel.setSortId(itemId)
                    reloadCargoList()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // An OK result comes back under REQUEST_CODE_CARGO, which reloads the list.
        ivAddNewRequest.setOnClickListener {
            startActivityForResult(
                AddCargoRequestActivity.createIntent(requireContext()),
                REQUEST_CODE_CARGO,
            )
        }

        setupRecyclerView()

        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again when the view is recreated.
        observeProgress()
        observeErrors()
        observePagedList()
        observeEmptyState()
        observeSortChanges()
        observeFilter()

        vSwipeRefresh.setColorSchemeResources(R.color.main_deck_green)
        vSwipeRefresh.setOnRefreshListener { reloadCargoList() }
    }

    override fun onStart() {
        super.onStart()
        // The receiver is active only between onStart and onStop, so bid events that arrive while
        // the fragment is stopped cause no reload.
        broadcastManager.registerReceiver(
            socketEventReceiver,
            socketEventFilter,
        )
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(
            socketEventReceiver,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when {
            // Any result other than RESULT_OK goes to super, whatever its request code.
            resultCode != Activity.RESULT_OK ->
                super.onActivityResult(requestCode, resultCode, data)
            // Both the add screen and the details screen use REQUEST_CODE_CARGO, so an OK result
            // from either one reloads the list.
            requestCode == REQUEST_CODE_CARGO -> reloadCargoList()
            requestCode == REQUEST_CODE_FILTER -> {
                data?.getParcelableExtra<MyCargoFilterModel>("KEY_FILTER")
                    ?.also { newFilter ->
                        val filter = viewModel.filter.value
                        newFilter.portName = filter?.portName
                        // The search text is kept; the list is reloaded only for a changed filter,
                        // and not when a valid filter replaces a missing one
                        if ((!newFilter.isUnfiltered || filter != null)
                            && newFilter != filter
                        ) {
                            // Example: with no current filter, an unfiltered result is ignored,
                            // while a filtered one is stored and reloads the list; with a current
                            // filter, any result that is not equal to it is stored and reloads the
                            // list.
                            viewModel.filter.value = newFilter
                            reloadCargoList()
                        }
                    }
            }
        }
    }

    override fun onRefreshed() {
        // Stops the swipe spinner and swaps the empty notice for the progress group.
        vSwipeRefresh.isRefreshing = false
        vEmptyListNotification.hide()
        vProgressGroup.show()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    // Uses REQUEST_CODE_CARGO, so an OK result from the details screen reloads the list.
    override fun onRequestSelected(requestId: String) {
        startActivityForResult(
            MyCargoRequestActivity.createIntent(requireContext(), requestId),
            REQUEST_CODE_CARGO,
        )
    }

    private fun setupRecyclerView() {
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            LinearLayoutManager.VERTICAL,
        )
        val layoutManager = LinearLayoutManager(context)
        rvCargoList.addItemDecoration(dividerItemDecoration)
        rvCargoList.itemAnimator = DefaultItemAnimator().apply {
            // With change animations off, rebound items are updated in place instead of
            // cross-fading.
            supportsChangeAnimations = false
        }
        rvCargoList.layoutManager = layoutManager
        rvCargoList.adapter = cargoListAdapter
        // The adapter is given the same layout manager the RecyclerView uses.
        cargoListAdapter.setLayoutManager(layoutManager)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            it?.let { error ->
                if (ApiClient.handleApiError(requireActivity(), error)) {
                    ViewUtils.showErrorSnackbarWithAction(
                        vSwipeRefresh,
                        error,
                    ) {
                        reloadCargoList()
                    }
                }
            }
        })
    }

    private fun observePagedList() {
        // reloadCargoList removes this same observer and calls this method again to attach it to
        // the current pagedList.
        viewModel.pagedList!!.observe(viewLifecycleOwner, pagedListObserver)
    }

    // Shows the empty-list notification once the submitted list has been applied
    private val pagedListObserver = Observer<PagedList<MyCargoResponse>> { pagedList ->
        cargoListAdapter.submitList(pagedList) {
            // Checked in the submitList commit callback, so the item count reflects the list after
            // it has been applied.
            if (cargoListAdapter.itemCount == 0) {
                vEmptyListNotification.show()
            } else {
                vEmptyListNotification.hide()
            }
        }
    }

    private fun observeEmptyState() {
        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            // Hidden while isLoading is true; shown for false or null.
            tvNoResults.visibility = if (it == true) View.GONE else View.VISIBLE
        })
    }

    private fun observeFilter() {
        viewModel.filter.observe(viewLifecycleOwner, Observer { updateFilterIconTint() })
    }

    private fun updateFilterIconTint() {
        if (filterMenuItem == null) return
        // Example: when there is no filter, the check reads null != false, which is true, so the
        // icon gets primaryColor. Only an existing filter with isUnfiltered false gives
        // secondColor.
        val tintRes = if (viewModel.filter.value?.isUnfiltered != false) {
            R.color.primaryColor
        } else {
            R.color.secondColor
        }
        ViewUtils.tintMenuIcon(context, filterMenuItem, tintRes)
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(
            viewLifecycleOwner,
            Observer { ViewUtils.setProgressVisible(this, it!!) },
        )
    }

    private fun observeSortChanges() {
        viewModel.sortId.observe(viewLifecycleOwner, Observer { updateSortIconTint() })
    }

    private fun updateSortIconTint() {
        if (sortMenuItem == null) return
        // Every sort except sort_status_cargo gets the highlighted secondColor.
        val tintRes = if (
            viewModel.currentSortId != R.id.sort_status_cargo
        ) {
            R.color.secondColor
        } else {
            R.color.primaryColor
        }
        ViewUtils.tintMenuIcon(context, sortMenuItem, tintRes)
    }

    private fun syncSearchView() {
        if (searchView == null) {
            return
        }
        val search = viewModel.filter.value?.portName
        // A null or empty port name collapses the search field if it is expanded; any other value
        // expands it. In both cases the field's text is then set to the stored value.
        if (TextUtils.isEmpty(search)) {
            if (searchMenuItem!!.isActionViewExpanded) {
                searchMenuItem!!.collapseActionView()
            }
        } else {
            searchMenuItem!!.expandActionView()
        }
        searchView!!.setQuery(search, false)
    }

    private fun reloadCargoList() {
        // The observer is removed from the LiveData held before clearCache and attached to
        // whatever pagedList holds afterwards, so the adapter follows only the rebuilt list.
        viewModel.pagedList!!.removeObserver(pagedListObserver)
        viewModel.clearCache()
        observePagedList()
    }

    // The query listener is attached only after the search view has been laid out
    private fun subscribeUiSearchQueryTextChange() {
        // The query listener is set on the first layout pass, and then this layout listener
        // removes itself, so the setup runs once per menu creation.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object :
                        SearchViewAsyncDelayedQueryTextListener(
                            lifecycle,
                        ) {
                        override fun performSearch(text: String) {
                            // The search text is stored in the view model before the reload, so
                            // the new pages are requested after it changes.
                            viewModel.setSearchQuery(text)
                            reloadCargoList()
                        }
                    })
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    companion object {
        /**
         * These two codes tell onActivityResult whether a cargo screen or the filter screen
         * returned.
         */
        private const val REQUEST_CODE_CARGO = 1001
        private const val REQUEST_CODE_FILTER = 1002
    }

}
