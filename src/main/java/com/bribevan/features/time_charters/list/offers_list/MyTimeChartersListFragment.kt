/*
 * Shows the time charter offers this user sent, as a paged list from TimeChartersListViewModel.
 * Pull-to-refresh, a "TCOffer" socket broadcast, a snackbar retry and an OK from the offer viewer
 * all call reloadOffers. reloadOffers detaches the shared observer, drops the view model's cached
 * list and observes a freshly built one.
 */
package com.bribevan.features.time_charters.list.offers_list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.features.time_charters.list.TimeChartersListAdapter
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_received_time_charters_offers_list.*
import javax.inject.Inject

/**
 * The time charter offers this user sent, reloaded on pull, on socket events and after an offer
 * screen reports a change.
 */
class MyTimeChartersListFragment : BaseFragment(R.layout.fragment_received_time_charters_offers_list), Refreshable,
    TimeChartersListAdapter.OfferInteractions {

    /**
     * Set by injection in onAttach. Reading it earlier throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var broadcastManager: LocalBroadcastManager

    private val viewModel: TimeChartersListViewModel by viewModels { viewModelFactory }
    private lateinit var chartersAdapter: TimeChartersListAdapter

    /**
     * Registered in onStart and unregistered in onStop, so only "TCOffer" events received while
     * the fragment is started cause a reload.
     */
    private val socketFilter = IntentFilter("ACTION_SOCKET_EVENT")
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("SOCKET_EVENT") == "TCOffer") reloadOffers()
        }
    }

    /**
     * One observer instance is kept so reloadOffers can remove it from the old LiveData. The empty
     * notice is toggled after the diff commits.
     */
    private val offersObserver = Observer<PagedList<TCOfferListItem>> { offers ->
        chartersAdapter.submitList(offers) {
            if (chartersAdapter.itemCount == 0) vEmptyListNotification.show() else vEmptyListNotification.hide()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for the rest of
        // the lifecycle.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.offers_my_time_charters)
        // Offers sent by this user wait for the counterpart, so they show the waiting icon.
        chartersAdapter = TimeChartersListAdapter(requireContext(), lifecycle, this, true)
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
        val layoutManager = LinearLayoutManager(context)
        listOfRequestsToTimeCharters.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        listOfRequestsToTimeCharters.layoutManager = layoutManager
        listOfRequestsToTimeCharters.adapter = chartersAdapter
        chartersAdapter.setLayoutManager(layoutManager)
        // This text view starts hidden. The empty state is shown with vEmptyListNotification
        // instead.
        txtListIsEmpty.hide()
        swipe.setColorSchemeResources(R.color.main_deck_green)
        swipe.setOnRefreshListener { reloadOffers() }
        // Comparing with == true treats null as "hide progress".
        viewModel.showProgress.observe(viewLifecycleOwner) { show -> ViewUtils.setProgressVisible(this, show == true) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
                // The snackbar appears only for errors that handleApiError claims, and its action
                // retries by reloading.
                ViewUtils.showErrorSnackbarWithAction(vProgressGroup, error) { reloadOffers() }
            }
        }
        viewModel.getPagedList().observe(viewLifecycleOwner, offersObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private fun reloadOffers() {
        // The observer is removed from the cached list before invalidateList clears it. The next
        // getPagedList then builds a new list, and the observer is attached to that.
        viewModel.getPagedList().removeObserver(offersObserver)
        viewModel.invalidateList()
        viewModel.getPagedList().observe(viewLifecycleOwner, offersObserver)
    }

    /**
     * Refreshable callback: hides the progress group.
     */
    override fun reset() {
        vProgressGroup.hide()
    }

    /**
     * Refreshable callback: stops the swipe spinner, shows the progress group and hides the empty
     * notice.
     */
    override fun onRefreshed() {
        swipe.isRefreshing = false
        vProgressGroup.show()
        vEmptyListNotification.hide()
    }

    override fun onOfferClicked(offer: TCOfferListItem) {
        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(TimeCharterOfferViewerActivity.createIntent(requireContext(), offer.id), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK from request 1 reloads. Everything else goes to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) reloadOffers()
        else super.onActivityResult(requestCode, resultCode, data)
    }
}
