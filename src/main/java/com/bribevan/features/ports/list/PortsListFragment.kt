/*
 * Shows the searchable, paged list of ports with swipe-to-refresh, a progress group, an empty-list
 * notice and error snackbars. onViewCreated attaches the adapter and observes the view model's
 * progress, error and ports LiveData. Each new PagedList goes to the adapter, and the empty notice
 * is updated once that list is committed. Swipe refresh, the snackbar retry and qualifying search
 * queries all go through clearAndRefetch, which detaches the ports observer, drops the view
 * model's cached LiveData and observes a fresh one. The search view only exists after
 * onCreateOptionsMenu runs, so query handling starts there.
 */
package com.bribevan.features.ports.list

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
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * ports list fragment
 */

class PortsListFragment: BaseFragment(R.layout.fragment_ports_list),
                         Refreshable,
                         PortsListAdapter.PortInteractions {

    /*                                                                            *\
     *                                 Lifecycle                                  *
    \*                                                                            */

    override fun onAttach(context: Context) = AndroidSupportInjection.inject(this).let { super.onAttach(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search view is never created or
        // wired.
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_ports)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /*                                                                            *\
     *                                 Views                                      *
    \*                                                                            */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeProgress()
        observeErrors()
        observePorts()
        requireView()
            .findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout)
            .setColorSchemeResources(R.color.main_deck_green)
        // A pull on the list rebuilds the paged data through clearAndRefetch.
        requireView().findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).setOnRefreshListener(::onRefreshRequested)
    }

    /*                                                                            *\
     *                                 Refreshable Contract                       *
    \*                                                                            */

    override fun onRefreshed() {
        // Ends the swipe spinner and shows the progress group instead, hiding the empty notice so
        // it does not sit over a load in progress.
        requireView().findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = false
        requireView().findViewById<View>(R.id.vProgressGroup).show()
        requireView().findViewById<View>(R.id.vEmptyListNotification).hide()
    }

    override fun reset() {
        // Hides the progress group that onRefreshed showed.
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    /*                                                                            *\
     *                                 Options Menu                               *
    \*                                                                            */

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_ports_list, menu)
        val menuItem = menu.findItem(R.id.action_search)
        if (menuItem != null) {
            // The cast throws if the menu's action view is not an AppCompat SearchView.
            val searchViewAction = menuItem.actionView as SearchView
            searchView = searchViewAction
            // Keeps the search field open inside the action view rather than collapsed to an icon.
            searchViewAction.setIconifiedByDefault(false)
            searchViewAction.isSubmitButtonEnabled = false
            // The view model outlives the view, so a query typed earlier is restored: the item is
            // expanded and the text set without submitting it.
            val searchQuery = viewModel.searchQuery
            if (!TextUtils.isEmpty(searchQuery)) {
                menuItem.expandActionView()
                // Collapsing a restored search rebuilds the options menu; the expression always
                // yields true, which allows the collapse.
                menuItem.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override
                    fun onMenuItemActionCollapse(item: MenuItem): Boolean =
                        activity?.invalidateOptionsMenu().let { true }
                })
                searchViewAction.setQuery(searchQuery, false)
            }
            // Runs whether or not a query was restored, so typing is always handled once the menu
            // exists.
            subscribeUiSearchQueryTextChange()
        }
    }

    /*                                                                            *\
     *                                 Interactions                               *
    \*                                                                            */

    @Inject lateinit var listAdapter: PortsListAdapter

    /**
     * viewModels reads this factory lazily, so injection in onAttach must happen before viewModel
     * is first used.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onCreateOptionsMenu; the search subscription reads it with !! and only runs after it
     * is set.
     */
    private var searchView: SearchView? = null
    /**
     * The last error snackbar, kept so a later call to handleError can dismiss it.
     */
    private var snackbar: Snackbar? = null
    private val viewModel by viewModels<PortsListViewModel> { viewModelFactory }

    override
    /**
     * Passes the port's id, asserted non-null, to start the details activity.
     */
    fun onPortSelected(portResponse: PortResponse) { PortInfoActivity.start(requireActivity(), portResponse.id!!) }

    /*                                                                            *\
     *                                 Observers                                  *
    \*                                                                            */

    private fun observeErrors() {
        // Observers use viewLifecycleOwner so they stop when the view is destroyed, even if the
        // fragment itself lives on.
        viewModel.errorMessage.observe(viewLifecycleOwner, ::handleError)
    }

    private
    fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, ::updateProgressVisibility)
    }

    private
    fun observePorts() {
        // getPorts returns the cached LiveData, or a new one after invalidatePorts.
        viewModel.getPorts().observe(viewLifecycleOwner, portsObserver)
    }

    private
    /**
     * A single observer instance lets clearAndRefetch remove it from the old LiveData. The commit
     * callback runs after the new list is diffed and applied, so updateEmptyState reads the new
     * itemCount.
     */
    val portsObserver = Observer<PagedList<PortResponse>> { ports ->
        listAdapter.submitList(ports, ::updateEmptyState)
    }

    /*                                                                            *\
     *                                 Misc                                       *
    \*                                                                            */

    private
    fun setupRecyclerView() {
        with (requireView().findViewById<RecyclerView>(R.id.vPortsList)) {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            // With change animations off, a rebound row is redrawn in place instead of
            // cross-fading.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            layoutManager = LinearLayoutManager(this@PortsListFragment.context)
            adapter = listAdapter
        }
    }

    private
    fun onRefreshRequested() = clearAndRefetch()

    private
    fun clearAndRefetch() {
        // The observer is removed before invalidating; otherwise the old LiveData would stay
        // observed alongside the new one and both would feed the adapter.
        viewModel.getPorts().removeObserver(portsObserver)
        viewModel.invalidatePorts()
        // Observing needs the view lifecycle, so nothing is re-observed once the fragment is no
        // longer added, for example after a late search callback.
        if (isAdded) {
            observePorts()
        }
    }

    private
    fun updateEmptyState() {
        // With placeholders disabled, itemCount counts only the ports actually loaded.
        val portsCount = listAdapter.itemCount
        if (portsCount == 0) {
            view?.findViewById<TextView>(R.id.vEmptyListNotification)?.show()
        } else {
            view?.findViewById<TextView>(R.id.vEmptyListNotification)?.hide()
        }
    }

    private
    fun updateProgressVisibility(progressVisible: Boolean) {
        ViewUtils.setProgressVisible(this, progressVisible)
    }

    private
    fun handleError(error: Throwable?) {
        // The Boolean from ApiClient.handleApiError picks the path. On a null error or false, any
        // visible snackbar is dismissed. On true, a new error snackbar is shown whose action calls
        // clearAndRefetch.
        if (error == null || !ApiClient.handleApiError(requireActivity(), error)) {
            snackbar?.takeIf { it.isShown }?.dismiss()
        } else {
            snackbar = ViewUtils.makeErrorSnackbar(requireView().findViewById<View>(R.id.vProgressGroup), error) { clearAndRefetch() }.apply { show() }
        }
    }

    private
    fun subscribeUiSearchQueryTextChange() {
        // The query listener is attached on the search view's first layout. This comes after
        // setQuery in onCreateOptionsMenu, so restoring the text does not trigger a search. The
        // layout listener then removes itself so the listener is attached only once.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override
            fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : SearchViewAsyncDelayedQueryTextListener(lifecycle) {
                    override fun performSearch(query: String) {
                        viewModel.searchQuery = query
                        // Every query is stored, but only an empty query or one of two or more
                        // characters refetches. Typing "a" is stored without reloading, while "ab"
                        // reloads.
                        if (query.isNullOrEmpty() || query.length >= 2) {
                            clearAndRefetch()
                        }
                    }
                })
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
