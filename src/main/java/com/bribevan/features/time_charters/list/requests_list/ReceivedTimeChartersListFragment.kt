/*
 * Shows received time charter offers as a paged list with search, two sort options and
 * swipe-to-refresh, all backed by TCRequestsListViewModel. The view model exposes the paged list,
 * progress, errors, a cache flag and the sort id as LiveData, which the fragment observes against
 * the view lifecycle. A socket broadcast, a sort pick, a search, a swipe, an error retry or an OK
 * result from the offer viewer each refetch through reloadOffers. The starting query can come from
 * the vessel filter argument.
 */
package com.bribevan.features.time_charters.list.requests_list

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

import androidx.annotation.IdRes
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.features.time_charters.list.TimeChartersListAdapter
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener

import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_received_time_charters_offers_list.*

import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils

class ReceivedTimeChartersListFragment : BaseFragment(R.layout.fragment_received_time_charters_offers_list), Refreshable,
                                         TimeChartersListAdapter.OfferInteractions {

    /**
     * Created on first access, so viewModelFactory must be injected by then; onAttach does this
     * before onCreate reads viewModel.
     */
    private val viewModel: TCRequestsListViewModel by viewModels({ this }, { viewModelFactory })
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var broadcastManager: LocalBroadcastManager

    private var searchView: SearchView? = null
    private var sortMenuItem: MenuItem? = null
    private lateinit var chartersAdapter: TimeChartersListAdapter
    private var snackbar: Snackbar? = null

    companion object

    private val socketFilter = IntentFilter("ACTION_SOCKET_EVENT")
    /**
     * Reloads only for broadcasts whose SOCKET_EVENT extra equals TCOffer and ignores other socket
     * events. It receives only while registered, between onStart and onStop.
     */
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("SOCKET_EVENT") == "TCOffer")
                reloadOffers()
        }
    }

    /**
     * Kept as one instance so that reloadOffers can remove exactly the observer that observeOffers
     * added.
     */
    private val offersObserver = Observer<PagedList<TCOfferListItem>> { submitOffers(it) }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before later
        // lifecycle callbacks use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.d(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitle2("T/C rate offers")
        chartersAdapter = TimeChartersListAdapter(requireContext(), lifecycle, this, false)
        // Applies the vessel filter only on first creation, so after recreation the argument does
        // not replace the query the view model already holds.
        if (savedInstanceState == null && arguments != null && requireArguments().containsKey("KEY_VESSEL_FILTER")) {
            viewModel.setQuery(requireArguments().getString("KEY_VESSEL_FILTER"))
        }
    }

    override fun onStart() {
        super.onStart()
        broadcastManager.registerReceiver(socketReceiver, socketFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(socketReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeProgress()
        observeErrors()
        observeOffers()
        observeEmptyText()
        observeSortOrder()
        swipe.setColorSchemeResources(R.color.main_deck_green)
        swipe.setOnRefreshListener { refreshFromSwipe() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_received_time_charters_offers_list, menu)
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            // Restores the stored query into the search view. An empty query keeps the action view
            // collapsed, and a non-empty one expands it so the text is visible.
            val searchQueryText = viewModel.getQuery()
            if (TextUtils.isEmpty(searchQueryText)) {
                if (searchItem.isActionViewExpanded) {
                    searchItem.collapseActionView()
                }
            } else {
                searchItem.expandActionView()
            }
            searchView!!.setQuery(searchQueryText, false)
            subscribeUiSearchQueryTextChange()
        }
        sortMenuItem = menu.findItem(R.id.sort)
        // Selection
        menu.findItem(viewModel.getSortStatus()).isChecked = true
        // Runs after sortMenuItem is assigned, because updateSortIconColor does nothing while it
        // is null.
        updateSortIconColor()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sort items are handled only while the fragment is visible; otherwise the item falls
        // through to the default handling.
        if (isVisible) {
            val id = item.itemId
            if (id == R.id.sort_added_date || id == R.id.sort_status_cargo) {
                item.isChecked = !item.isChecked
                // Writing the item id to the sort LiveData also fires onSortChanged, which retints
                // the icon before the list reloads.
                viewModel.getSortStatusLiveData().value = item.itemId
                reloadOffers()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1: returned from the offer viewer
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            reloadOffers()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d(toString())
    }

    private fun refreshFromSwipe() {
        reloadOffers()
    }

    /**
     * Detaches from the current paged-list LiveData, invalidates the list, then observes whatever
     * getPagedList returns afterwards. Every refresh path goes through this sequence.
     */
    private fun reloadOffers() {
        viewModel.getPagedList().removeObserver(offersObserver)
        viewModel.invalidateList()
        observeOffers()
    }

    private fun updateSortIconColor() {
        val menuItem = sortMenuItem ?: return
        // The cargo-status sort gets the primary colour. Any other sort id, such as
        // sort_added_date, gets the secondary colour.
        val color = if (viewModel.getSortStatus() != R.id.sort_status_cargo) R.color.secondColor else R.color.primaryColor
        InputUtils.tintMenuIcon(context, menuItem, color)
    }

    /**
     * These are the Refreshable callbacks. reset hides the progress group, and onRefreshed stops
     * the swipe spinner, shows the progress group and hides the empty notification.
     */
    override fun reset() {
        vProgressGroup.hide()
    }

    override fun onRefreshed() {
        swipe.isRefreshing = false
        vProgressGroup.show()
        vEmptyListNotification.hide()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        listOfRequestsToTimeCharters.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // Change animations are turned off, so items updated in place do not cross-fade.
        listOfRequestsToTimeCharters.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }

        listOfRequestsToTimeCharters.layoutManager = layoutManager
        listOfRequestsToTimeCharters.adapter = chartersAdapter
        chartersAdapter.setLayoutManager(layoutManager)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, { handleError(it) })
    }

    private fun handleError(e: Throwable?) {
        // Shows a retry snackbar only for a non-null error for which ApiClient.handleApiError
        // returns true. A null error, or one it returns false for, only dismisses a snackbar that
        // is still shown.
        if (e != null && ApiClient.handleApiError(requireActivity(), e)) {
            snackbar = InputUtils.makeErrorSnackbar(vProgressGroup, e) { reloadOffers() }
            snackbar!!.show()
            return
        }
        if (snackbar != null && snackbar!!.isShown) {
            snackbar!!.dismiss()
        }
    }

    private fun observeOffers() {
        viewModel.getPagedList().observe(viewLifecycleOwner, offersObserver)
    }

    private fun subscribeUiSearchQueryTextChange() {
        // Attaches the delayed query listener only after the first layout pass. As a result, the
        // query set in onCreateOptionsMenu reaches the search view before any listener can react
        // to it.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : SearchViewAsyncDelayedQueryTextListener(lifecycle) {
                    override fun performSearch(newText: String) {
                        viewModel.setQuery(newText)
                        // The query is always stored, but the list reloads only for blank text or
                        // at least two characters. For example, "a" is stored without a reload,
                        // "ab" reloads, and clearing the field reloads.
                        if (newText.isNullOrBlank() || newText.length >= 2)
                            reloadOffers()
                    }
                })
                // The listener is attached once, after the first layout pass
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, ::showProgressState)
    }

    private fun showProgressState(show: Boolean?) {
        InputUtils.setProgressVisible(this, show!!)
    }

    private fun observeEmptyText() {
        viewModel.getCache().observe(viewLifecycleOwner) { updateEmptyText(it) }
    }

    private fun updateEmptyText(isRefreshed: Boolean?) {
        // A true cache flag hides the text; false or null shows it.
        txtListIsEmpty.visibility = if (isRefreshed == true) View.GONE else View.VISIBLE
    }

    private fun observeSortOrder() {
        viewModel.getSortStatusLiveData().observe(viewLifecycleOwner) { onSortChanged(it) }
    }

    private fun onSortChanged(@IdRes sortStatus: Int?) {
        updateSortIconColor()
    }

    private fun submitOffers(pagedList: PagedList<TCOfferListItem>?) {
        // updateEmptyListVisibility runs in the commit callback, so itemCount reflects the new
        // list rather than the previous one.
        chartersAdapter.submitList(pagedList) { updateEmptyListVisibility() }
    }

    private fun updateEmptyListVisibility() {
        if (chartersAdapter.itemCount == 0) {
            vEmptyListNotification.show()
        } else {
            vEmptyListNotification.hide()
        }
    }

    /**
     * Request code 1 is the code onActivityResult checks, so the list reloads when the viewer
     * returns RESULT_OK.
     */
    override fun onOfferClicked(tcOffer: TCOfferListItem) {
        startActivityForResult(
            TimeCharterOfferViewerActivity.createIntent(requireContext(), tcOffer.id),
            1
        )
    }
}
