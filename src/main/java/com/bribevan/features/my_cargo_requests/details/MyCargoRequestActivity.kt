/*
 * Hosts the details screen of one cargo request. On creation it injects its dependencies, wires
 * LiveData observers on the view model and requests the details; each details value it receives is
 * shown by replacing the container with a new details fragment. While started, it listens for
 * local socket broadcasts and reloads when an update names the shown request, and it also reloads
 * whenever the fragment back stack becomes empty. Errors handled by the API client appear as a
 * snackbar whose action retries the download.
 */
package com.bribevan.features.my_cargo_requests.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.ObjectIdResponse
import com.bribevan.features.my_cargo_requests.details.main.MyCargoDetailsFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class MyCargoRequestActivity
    : ServiceBoundActivity(R.layout.activity_my_cargo_request),
    HasAndroidInjector, Refreshable {

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: MyCargoRequestViewModel.Factory

    // Created lazily on first access, after injection in onCreate has set the factory; touching it
    // earlier would fail on the uninitialised lateinit.
    private val viewModel by viewModels<MyCargoRequestViewModel> {
        viewModelFactory
    }

    companion object {

        /**
         * Builds the launch intent, carrying the request id under the "KEY_REQUEST_ID" extra.
         */
        fun createIntent(context: Context, requestId: String): Intent {
            val intent = Intent(context, MyCargoRequestActivity::class.java)
            val REQUEST_ID: String = "KEY_REQUEST_ID"
            intent.putExtra(REQUEST_ID, requestId)
            return intent
        }
    }

    // Matches only broadcasts with this action; the receiver using it is registered in onStart and
    // removed in onStop.
    private val socketFilter: IntentFilter = IntentFilter("ACTION_SOCKET_EVENT")

    lateinit var broadcastManager: LocalBroadcastManager

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate so the factory and fragment injector are set before
        // any fragments are restored.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //---- For giving white top ----
        val decor: View = window.decorView
        // The light status bar flag gives dark icons, so they stay visible on the white status bar
        // colour set next.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)
        observeProgress()
        observeErrors()
        observeCargoDetails()
        broadcastManager = LocalBroadcastManager.getInstance(this)
        // Starts the first download; the result reaches the screen through the cargoDetails
        // observer registered above.
        reloadCargo()
        // Returning from a pushed fragment to an empty back stack triggers a fresh download of the
        // details.
        supportFragmentManager.addOnBackStackChangedListener { handleBackStackEmpty(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Reloads the details when the socket reports an update of the shown cargo request
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val eventName = intent.getStringExtra("SOCKET_EVENT")
            when (eventName) {
                "monitor:updateCargo" -> {
                    val message = intent.getStringExtra("SOCKET_MESSAGE")
                    // An update without a message body is ignored.
                    if(message == null) return
                    // The message is parsed as JSON into ObjectIdResponse, and only its id is
                    // compared with the shown request, so updates for other cargo cause no reload.
                    val id = Gson().fromJson(message, ObjectIdResponse::class.java).id
                    if(id == viewModel.requestId) {
                        viewModel.downloadCargoDetailsAndComments()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Updates reload only while the activity is started; broadcasts sent while it is stopped
        // are not received.
        broadcastManager.registerReceiver(socketReceiver, socketFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(socketReceiver)
    }



    private fun observeErrors() {
        viewModel.errorMessage.observe(this) {
            showError(this, it)
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) {
            showProgress(this, it!!)
        }
    }

    private fun observeCargoDetails() {
        viewModel.cargoDetails.observe(this) {
            showCargoDetails(this, it)
        }
    }

    private fun reloadCargo() {
        viewModel.downloadCargoDetailsAndComments()
    }

    /** Saves the given freight price for the cargo, if a price is set */
    fun updatePrice(cargoId: String, price: Double?) {
        if (price != null) viewModel.saveFreightIdea(cargoId, price)
    }

    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }

    private fun handleBackStackEmpty(activity: MyCargoRequestActivity) {
        if(activity.supportFragmentManager.backStackEntryCount == 0) {
            activity.reloadCargo()
        }
    }

    private fun requireViewModel(activity: MyCargoRequestActivity): MyCargoRequestViewModel {
        return activity.viewModel
    }



    private fun showError(activity: MyCargoRequestActivity, error: Throwable?) {
        error?.let {
            // The snackbar is shown only when handleApiError returns true, and its action retries
            // the same download.
            val handled = ApiClient.handleApiError(activity, error)
            if (handled) {
                InputUtils.showErrorSnackbarWithAction((activity.findViewById(R.id.vProgressGroup)), error) {
                    requireViewModel(activity).downloadCargoDetailsAndComments()
                }
            }
        }
    }

    private fun showProgress(activity: MyCargoRequestActivity, visible: Boolean) {
        InputUtils.setProgressVisible(activity, visible)
    }

    private fun showCargoDetails(
            activity: MyCargoRequestActivity,
            cargoDetails: MonitorCargoDetailsResponse?) {
        cargoDetails?.let {
            // The replace swaps out whatever fragment is in vContainer, and the transaction is not
            // added to the back stack.
            val FRAGMENT_TAG = "FRAGMENT_TAG"
            // Comments and original mail are read from the view model's current values at this
            // moment, so either may be null if not yet loaded.
            val comments = activity.viewModel.comments.value
            val response = activity.viewModel.originalMail.value
            val mailInfo = response?.data
            activity.supportFragmentManager.beginTransaction().replace(
                    R.id.vContainer,MyCargoDetailsFragment.Factory.newInstance(cargoDetails,comments,mailInfo),
                    FRAGMENT_TAG).commit()
            // Clearing the value after use keeps a re-delivered value, for example after a
            // configuration change, from replacing the fragment again, because the let block skips
            // null.
            activity.viewModel.cargoDetails.value = null
        }
    }
}
