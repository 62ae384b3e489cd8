/*
 * Shows a paged, searchable and sortable list of bills of lading, backed by
 * BillOfLadingsListViewModel. Search text and the sort menu choice are written into the view
 * model, and reloadList() then detaches the list observer, drops the cached paged list and
 * observes a newly built one. Error, progress, connectivity, sort and update LiveData are all
 * observed with viewLifecycleOwner. They therefore live only as long as the view, while the view
 * model keeps the query and sort choice across view recreation.
 */
package com.bribevan.features.bill_of_lading.list

import android.content.Context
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
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingListItem
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class BillOfLadingsListFragment : BaseFragment(R.layout.fragment_bill_of_ladings_list), Refreshable,
    BillOfLadingsListAdapter.Interactions {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var adapter: BillOfLadingsListAdapter

    private var snackbar: Snackbar? = null
    private val viewModel by viewModels<BillOfLadingsListViewModel> { viewModelFactory }

    private var searchView: SearchView? = null
    private var sortMenuItem: MenuItem? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory and adapter are set before any
        // lifecycle code that reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the search and sort setup
        // below never runs.
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_bill_of_lading)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_bill_of_ladings_list, menu)

        // Search
        val searchMenuItem = menu.findItem(R.id.action_search)
        if (searchMenuItem != null) {
            searchView = searchMenuItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            val searchQuery = viewModel.searchQuery
            // A query saved in the view model expands the search box and refills its text, so the
            // search survives menu recreation.
            if (!TextUtils.isEmpty(searchQuery)) {
                searchMenuItem.expandActionView()
                // The collapse listener is only attached when a saved query was restored.
                // Collapsing then rebuilds the options menu through onCreateOptionsMenu, and
                // returning true lets the collapse happen.
                searchMenuItem.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })
                searchView!!.setQuery(searchQuery, false)
            }
            subscribeUiSearchQueryTextChange()
        }

        // Sort Order
        sortMenuItem = menu.findItem(R.id.sort)
        if (sortMenuItem != null) {
            // The sort entry whose id equals the view model's sortOrder is checked. That value
            // falls back to sort_updated_at when none was chosen.
            val sortItem = menu.findItem(viewModel.sortOrder)
            sortItem.isChecked = true
            updateSortIconColor()
            observeSortOrder()
        }
    }

    private fun subscribeUiSearchQueryTextChange() {
        // The query listener is attached on the first layout pass and then removes itself, so it
        // is installed only once. Because setQuery above has already run, restoring the saved text
        // does not reach the listener and trigger a reload.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object :
                        SearchViewAsyncDelayedQueryTextListener(lifecycle) {
                        override fun performSearch(text: String) {
                            viewModel.searchQuery = text
                            // Every text is stored, but only empty text or text of two or more
                            // characters reloads. For example, "a" is saved without a reload,
                            // while clearing the box reloads the unfiltered list. This matches the
                            // factory's two-character rule.
                            if (text.isNullOrEmpty() || text.length >= 2) {
                                reloadList()
                            }
                        }
                    }
                )
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu clicks are ignored while the fragment is not visible and go to the superclass
        // instead.
        if (isVisible) {
            when (item.itemId) {
                R.id.sort_added_date, R.id.sort_updated_at -> {
                    item.isChecked = !item.isChecked
                    // Writing the id updates the sort icon through observeSortOrder. The view
                    // model also reads this id when it builds the next data source factory, so the
                    // reload right after uses the new order.
                    viewModel.sortOrderLiveData.value = item.itemId
                    reloadList()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeShowProgress()
        observeErrors()
        observeList()
        observeNoticeVisibility()
        observeHaveUpdates()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setColorSchemeResources(R.color.main_deck_green)
        // A pull-to-refresh rebuilds the whole paged list rather than invalidating the current
        // one.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener { reloadList() }
    }

    override fun onRefreshed() {
        // Stops the swipe spinner and shows the progress group; reset() hides the progress group
        // again.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onItemClicked(listItem: BillOfLadingListItem) {
        BillOfLadingDetailsActivity.start(requireActivity(), listItem.id)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
    }

    private fun reloadList() {
        // The observer is removed from the old LiveData first, so that list stops reaching the
        // adapter once a new one is observed. The order matters because resetPagedList makes the
        // getter return a new instance.
        viewModel.billOfLadingsPagedList.removeObserver(listObserver)
        viewModel.resetPagedList()
        observeList()
    }

    private fun updateSortIconColor() {
        val menuItem = sortMenuItem ?: return
        // Only sort_updated_at, which is also the default order, gets primaryColor; every other id
        // is tinted secondColor.
        val color = if (viewModel.sortOrder == R.id.sort_updated_at) {
            R.color.primaryColor
        } else {
            R.color.secondColor
        }
        InputUtils.tintMenuIcon(context, menuItem, color);
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { error: Throwable? ->
            if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
                val anchorView = requireView().findViewById<View>(ViewIds.vProgressGroup)
                snackbar = InputUtils.makeErrorSnackbar(anchorView, error) { reloadList() }
                snackbar!!.show()
            } else if (snackbar != null && snackbar!!.isShown) {
                snackbar!!.dismiss()
            }
        }
    }

    private fun observeHaveUpdates() {
        viewModel.haveUpdatesLiveData.observe(viewLifecycleOwner, { have: Boolean? ->
            if (have == true) {
                reloadList()
                // Resetting the flag stops a recreated view from reloading again, since LiveData
                // hands its last value to new observers.
                viewModel.haveUpdatesLiveData.value = false
            }
        })
    }

    private fun observeList() {
        viewModel.billOfLadingsPagedList.observe(viewLifecycleOwner, listObserver)
    }

    private val listObserver = Observer<PagedList<BillOfLadingListItem>> { list: PagedList<BillOfLadingListItem>? ->
        adapter.submitList(list) {
            val empty = adapter.itemCount == 0
            val emptyStateLayout = requireView().findViewById<View>(ViewIds.vEmptyListNotification)
            if (empty) {
                emptyStateLayout.show()
            } else {
                emptyStateLayout.hide()
            }
        }
    }

    private fun observeShowProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { show: Boolean? ->
            InputUtils.setProgressVisible(this, show!!)
        }
    }

    private fun observeNoticeVisibility() {
        // The notice is shown whenever the status is not true, including null before any status
        // arrives.
        viewModel.connectivityMonitor.observe(viewLifecycleOwner) { connected: Boolean? ->
            requireView().findViewById<TextView>(ViewIds.tvNotice).visibility =
                if (connected == true) View.GONE else View.VISIBLE
        }
    }

    private fun observeSortOrder() {
        viewModel.sortOrderLiveData.observe(viewLifecycleOwner) {
            updateSortIconColor()
        }
    }
}
