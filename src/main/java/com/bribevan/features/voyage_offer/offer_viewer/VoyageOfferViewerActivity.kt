/*
 * Shows one bid. The view model loads it, and each non-null result replaces the container's
 * fragment with an OfferViewerFragment. The result is then cleared from the LiveData so the same
 * response is not applied twice. While the activity is started, "bid" socket broadcasts whose id
 * matches the view model's bidId trigger a reload. Errors go through ApiClient.handleApiError, and
 * a retry snackbar is shown when it returns true. Injection runs before super.onCreate, and the
 * view model is first touched after it, so viewModelFactory is already set when the lazy view
 * model is built.
 */
package com.bribevan.features.voyage_offer.offer_viewer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.ObjectIdResponse
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.features.voyage_offer.offer_viewer.summary.OfferViewerFragment
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.model.common.MessageType
import app.util.ViewUtils as InputUtils
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class VoyageOfferViewerActivity : ServiceBoundActivity(R.layout.activity_offer_viewer), HasAndroidInjector,
        Refreshable {

    companion object {
        /**
         * Builds the launching intent, with the bid id stored as a string extra under
         * "KEY_BID_ID".
         */
        fun createIntent(context: Context, bidId: String): Intent {
            val intent = Intent(context, VoyageOfferViewerActivity::class.java)
            intent.putExtra("KEY_BID_ID", bidId)
            return intent
        }
    }

    @Inject
    lateinit var viewModelFactory: VoyageOfferViewerViewModel.ViewModelFactory

    @Inject
    lateinit var broadcastManager: LocalBroadcastManager

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * Created lazily on first access in onCreate. Building it runs the view model's init, which
     * starts the first download.
     */
    private val viewModel by viewModels<VoyageOfferViewerViewModel> { viewModelFactory }


    /**
     * Only broadcasts with this action reach broadcastReceiver, and only while it is registered
     * between onStart and onStop.
     */
    private val intentFilter = IntentFilter("ACTION_SOCKET_EVENT")

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the "bid" event type is handled; intents with any other or missing
            // "SOCKET_EVENT" extra do nothing.
            when (intent.getStringExtra("SOCKET_EVENT")) {
                "bid" -> {
                    val message = intent.getStringExtra("SOCKET_MESSAGE")
                    if (message != null) {
                        // The message is parsed only to read its id.
                        val messageObject = Gson().fromJson(message, ObjectIdResponse::class.java)
                        // Events for other bids are ignored. For example, a "bid" event whose id
                        // differs from viewModel.bidId causes no reload.
                        if (messageObject.id == viewModel.bidId) {
                            viewModel.downloadBidInfo()
                        }
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug("$this")
        // Must precede super.onCreate, because fragments restored during super.onCreate look up
        // their injector through androidInjector(), which returns fragmentInjector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs on first creation only, not when the activity is recreated from saved state, so the
        // notification for this bid is cancelled once.
        if (savedInstanceState == null) {
            NotificationHelper.cancelNotification(applicationContext, viewModel.bidId, MessageType.FREIGHT_OFFER)
        }
        observeProgress()
        observeErrors()
        observeBidResponse()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("$this")
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The toolbar's up arrow acts like back, except once the activity is already
            // finishing.
            !isFinishing && item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Unlike onBidResponse, this adds the transaction to the back stack, so back returns to the
     * previous fragment. The app bar is expanded so the new fragment starts with the full header
     * visible.
     */
    fun showFragment(fragment: Fragment) {
        if (!isFinishing) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.vContainer, fragment, "FRAGMENT_TAG")
            transaction.addToBackStack(null)
            transaction.commit()
            val appBar = findViewById<AppBarLayout>(ViewIds.appBarLayout)
            appBar.setExpanded(true, true)
        }
    }

    //observers
    private fun observeProgress() {
        viewModel.showProgress.observe(this) { onProgressChanged(it) }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { onErrorMessage(it) }
    }

    private fun observeBidResponse() {
        viewModel.bidInfo.observe(this) { onBidResponse(it) }
    }

    private fun onBidResponse(response: BidsResponse?) {
        if (response != null) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.vContainer, OfferViewerFragment.newInstance(response), "FRAGMENT_TAG")
            transaction.commit()

            // Setting null here re-enters this method with null, which then only shows the
            // container. Without the reset, a re-attached observer would redeliver the old
            // response and replace the fragment again.
            viewModel.bidInfo.value = null
        }
        // Runs for both null and non-null responses.
        findViewById<FragmentContainerView>(ViewIds.vContainer).show()
    }

    private fun onErrorMessage(throwable: Throwable?) {
        if (throwable != null) {
            // The snackbar appears only when handleApiError returns true; its action retries the
            // same download.
            if (ApiClient.handleApiError(this, throwable)) {
                InputUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), throwable) {
                    viewModel.downloadBidInfo()
                }
            }
        }
    }

    private fun onProgressChanged(show: Boolean) {
        InputUtils.setProgressVisible(this, show)
    }

    //Refreshable
    override fun onRefreshed() {
        // Refreshable callbacks: onRefreshed shows the progress group and reset hides it.
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregisterReceiver in onStop, so the receiver is never registered twice.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

}
