/*
 * Shows the cargo details behind one vessel freight request and lets the user start a voyage offer
 * for it. The activity gets a factory through injection, and the view model built from that
 * factory loads the details. The activity observes progress, errors and the details. When details
 * arrive, a details fragment is added and the offer button is enabled unless the request has
 * expired. The button opens the offer screen for a result, and a successful result is handed to
 * this activity's caller before it closes.
 */
package com.bribevan.features.my_ships.offer_viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.features.cargo_request_details.CargoRequestDetailsFragment
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class FreightOfferViewerActivity : ServiceBoundActivity(R.layout.activity_freight_offer_viewer),
    Refreshable {
    companion object {
        /**
         * Request code that ties the offer screen's result back to onActivityResult.
         */
        private const val REQUEST_VOYAGE_OFFER = 1

        fun createIntent(
            context: Context,
            myVesselFreightRequest: MyVesselFreightRequest
        ): Intent {
            val intent = Intent(context, FreightOfferViewerActivity::class.java)
            // The request travels as an extra under this key, so its type has to match one of
            // Intent's putExtra overloads.
            intent.putExtra("KEY_VESSEL_FREIGHT_REQUEST", myVesselFreightRequest)
            return intent
        }
    }

    /**
     * Must be set before viewModel is first read, because the lazy viewModels delegate asks this
     * factory for the view model on first access.
     */
    @Inject
    lateinit var viewModelFactory: FreightOfferViewerViewModel.ViewModelFactory
    private val viewModel: FreightOfferViewerViewModel by viewModels {
        viewModelFactory
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // Injection runs before super.onCreate so the factory is in place before anything can
        // reach the view model; the observe calls below are its first readers.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Stays disabled until cargo details arrive; showCargoDetails decides whether to enable
        // it.
        findViewById<Button>(ViewIds.btnVoyageOffer).isEnabled = false
        findViewById<Button>(ViewIds.btnVoyageOffer).setOnClickListener { openVoyageOffer(it) }
        observeProgress()
        observeErrors()
        observeCargoDetails()
    }

    private fun openVoyageOffer(view: View) {
        // The offer screen needs both the request and its loaded details, so a tap before the
        // details load does nothing.
        val cargoDetails = viewModel.cargoDetails.value ?: return
        startActivityForResult(
            VoyageOfferActivity.createFreightRequestIntent(
                applicationContext,
                viewModel.request,
                cargoDetails
            ), REQUEST_VOYAGE_OFFER
        )

    }


    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back; once the activity is finishing, the tap falls
        // through to the default handling instead.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun observeCargoDetails() {
        viewModel.cargoDetails.observe(this) { cargoDetails: MonitorCargoDetailsResponse? ->
            showCargoDetails(
                cargoDetails
            )
        }
    }

    private fun showCargoDetails(monitorCargoDetailsResponse: MonitorCargoDetailsResponse?) {
        if (monitorCargoDetailsResponse != null) {
            // An expired request keeps the button disabled; a null emission leaves both the button
            // and the fragment untouched.
            findViewById<Button>(ViewIds.btnVoyageOffer).isEnabled =
                !viewModel.request.isExpired
            // The tag check adds the details fragment only once, so a later emission or a fragment
            // restored after recreation does not stack a second copy; newer details do not replace
            // the ones already shown.
            if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") == null) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(
                    R.id.vContainer,
                    CargoRequestDetailsFragment.newInstance(monitorCargoDetailsResponse, null, null),
                    "FRAGMENT_TAG"
                )
                fragmentTransaction.commit()
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { errorMessage: Throwable? -> handleError(errorMessage) }
    }

    private fun handleError(throwable: Throwable?) {
        // A snackbar with a retry action appears only when ApiClient.handleApiError returns true
        // for this error; retry reloads the details through the view model.
        if (throwable != null && ApiClient
                .handleApiError(this, throwable)
        ) {
            val view: View = findViewById(ViewIds.vProgressGroup)
            InputUtils.showErrorSnackbarWithAction(view, throwable) { viewModel.loadCargoDetails() }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { showProgress: Boolean -> handleProgress(showProgress) }
    }

    private fun handleProgress(showProgress: Boolean) {
        InputUtils.setProgressVisible(this, showProgress)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_VOYAGE_OFFER -> {
                // Only a successful offer closes this screen, passing RESULT_OK on to the caller;
                // any other result leaves the user here.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode)
                    finish()
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
