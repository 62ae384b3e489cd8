/*
 * Shows one time charter offer, picked by the bid id in the launch intent, and keeps it current.
 * Dagger injects the view model, which downloads the offer. The activity observes its progress,
 * error and offer LiveData and swaps an OfferSummaryFragment into the container when a new offer
 * arrives. While the activity is started, a local broadcast receiver re-triggers the download when
 * a socket event names this bid.
 */
package com.bribevan.features.time_charters.offer_viewer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.ObjectIdResponse
import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.model.common.MessageType
import app.util.ViewUtils
import dagger.android.AndroidInjection

class TimeCharterOfferViewerActivity : ServiceBoundActivity(R.layout.activity_time_charter_offer_viewer), Refreshable {

    /**
     * Set by AndroidInjection.inject in onCreate; being lateinit, reading it earlier throws.
     */
    lateinit var viewModel: TimeCharterOfferViewerViewModel
    lateinit var broadcastManager: LocalBroadcastManager
    private val socketFilter = IntentFilter("ACTION_SOCKET_EVENT")
    /**
     * Acts only on TCOffer socket events whose JSON payload carries this screen's bid id. An event
     * whose id equals viewModel.bidId re-runs downloadBidInfo; any other id or event name is
     * ignored.
     */
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("SOCKET_EVENT") != "TCOffer")
                return
            val jsonMessage = intent.getStringExtra("SOCKET_MESSAGE") ?: return
            val id = Gson().fromJson(jsonMessage, ObjectIdResponse::class.java).id
            if (id == viewModel.bidId) {
                viewModel.downloadBidInfo()
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent, storing the bid id under KEY_BID_ID.
         */
        fun createIntent(context: Context, bidId: String): Intent {
            val intent = Intent(context, TimeCharterOfferViewerActivity::class.java)
            intent.putExtra("KEY_BID_ID", bidId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate so that viewModel is set before anything below
        // reads it, including the notification cancel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Cancels the notification for this bid only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            NotificationHelper.cancelNotification(applicationContext, viewModel.bidId, MessageType.TC_OFFER)
        }

        observeProgress()
        observeErrors()
        observeOffer()

        // Created here because onStart, which registers the receiver, always follows onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The up arrow acts like back unless the activity is already finishing.
            !isFinishing && item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun observeOffer() {
        viewModel.offer.observe(this, { response ->
            if (response != null) {
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.vContainer, OfferSummaryFragment.newInstance(response), "FRAGMENT_TAG")
                }.commit()
                // Clearing the value after use stops LiveData from redelivering the same offer,
                // and replacing the fragment again, when the activity re-observes after
                // recreation. The null this sets only reaches the show call below.
                viewModel.offer.value = null
            }
            findViewById<FragmentContainerView>(ViewIds.vContainer).show()
        })
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, { exception ->
            if (exception == null) return@observe
            // The retry snackbar appears only when handleApiError returns true, and its action
            // repeats the download.
            if (ApiClient.handleApiError(this, exception)) {
                ViewUtils.showErrorSnackbarWithAction(findViewById<View>(ViewIds.vProgressGroup), exception) {
                    viewModel.downloadBidInfo()
                }
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, { show ->
            ViewUtils.setProgressVisible(this, show!!)
        })
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregistering in onStop, so socket events are handled only while the
        // activity is started.
        broadcastManager.registerReceiver(socketReceiver, socketFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(socketReceiver)
    }

    /**
     * Refreshable hooks: reset hides the progress group and onRefreshed shows it again.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    /**
     * Unlike observeOffer, this adds the replacement to the back stack, so back returns to the
     * previous fragment. It then expands the app bar with animation.
     */
    fun showFragment(fragment: Fragment) {
        if (isFinishing) return
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.vContainer, fragment, "FRAGMENT_TAG")
            addToBackStack(null)
        }.commit()
        findViewById<AppBarLayout>(ViewIds.appBarLayout).setExpanded(true, true)
    }
}
