/*
 * Hosts the voyage offer editing screen and picks its starting data from one of three intent
 * variants built by IntentFactory. These are a bids response, a cargo response with an optional
 * vessel, or a vessel freight request with cargo details. The bids and freight-request variants
 * build a CargoFreightDraft at once. The cargo variant first asks VoyageOfferViewModel to download
 * cargo details and builds the draft when cargoDetail emits. The single content fragment is found
 * by a fixed tag, both to avoid adding it twice and to decide whether Back needs a confirmation
 * dialog. Progress and errors from the view model drive the progress view and a retry snackbar.
 */
package com.bribevan.features.voyage_offer.request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.cargo.freight.CargoFreightDraft
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.my_vessel_freight_requests.MyVesselFreightRequest
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.voyage_offer.request.main.VoyageOfferMainFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class VoyageOfferActivity : ServiceBoundActivity(R.layout.activity_offer), HasAndroidInjector, Refreshable, QuestionForCloseDialog.Interactions {

    /**
     * The extra keys written here must match the ones read in onCreate, or it reaches the
     * exception branch.
     */
    companion object IntentFactory {
        fun createFreightRequestIntent(context: Context, myVesselFreightRequest: MyVesselFreightRequest,
                                       cargoDetailsResponse: MonitorCargoDetailsResponse): Intent {
            return Intent(context, VoyageOfferActivity::class.java).apply {
                putExtra("KEY_VESSEL_FREIGHT_REQUEST", myVesselFreightRequest)
                putExtra("KEY_CARGO_DETAILS", cargoDetailsResponse)
            }
        }

        fun createBidsIntent(context: Context, bidsResponse: BidsResponse): Intent {
            return Intent(context, VoyageOfferActivity::class.java).apply {
                putExtra("KEY_BIDS_RESPONSE", bidsResponse)
            }
        }

        /**
         * The vessel extra is written even when null; onCreate then passes null on to the view
         * model.
         */
        fun createCargoIntent(context: Context, cargoResponse: CargoResponse,
                              vesselResponse: VesselResponse? = null): Intent {
            return Intent(context, VoyageOfferActivity::class.java).apply {
                putExtra("KEY_VESSEL_RESPONSE", vesselResponse)
                putExtra("KEY_CARGO_RESPONSE", cargoResponse)
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
        @Inject set

    lateinit var viewModelFactory: ViewModelProvider.Factory
        @Inject set

    /**
     * Created lazily on first access, so it must not be read before AndroidInjection.inject has
     * set viewModelFactory.
     */
    private val viewModel: VoyageOfferViewModel by viewModels { viewModelFactory }

    lateinit var session: Session
        @Inject set

    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
    }

    private fun observeCargoDetails() {
        viewModel.cargoDetail.observe(this, { cargoDetail ->
            if (cargoDetail != null) {
                // The tag check keeps a repeated cargoDetail emission from adding a second
                // fragment; cargo!! relies on the cargo branch of onCreate having set it.
                if (supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG") == null) {
                    showContentFragment(CargoFreightDraft(baseContext, session,
                            viewModel.vessel, viewModel.cargo!!, cargoDetail))
                }
            }
        })
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, { e ->
            if (e != null) {
                // The retry snackbar is shown only when handleApiError returns true, and its
                // action repeats the cargo detail download.
                if (ApiClient.handleApiError(this, e)) {
                    InputUtils.showErrorSnackbarWithAction(findViewById<View>(R.id.vProgressGroup), e) {
                        viewModel.downloadCargoDetail()
                    }
                }
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, { isShow ->
            InputUtils.setProgressVisible(this, isShow!!)
        })
    }

    private fun showContentFragment(cargoFreightDraft: CargoFreightDraft) {
        // Adds rather than replaces, so the tag lookups elsewhere are what keep the container to
        // one fragment.
        supportFragmentManager.beginTransaction()
                .add(R.id.vContainer, VoyageOfferMainFragment.newInstance(cargoFreightDraft), "VoyageOfferActivity.FRAGMENT_TAG")
                .commit()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")
        // Only the main offer fragment asks for confirmation; the dialog's answer reaches
        // leavePage.
        if (currentFragment is VoyageOfferMainFragment) {
            QuestionForCloseDialog.newInstance().show(supportFragmentManager, "QuestionForCloseDialog")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        AppLogger.logDebug(this.toString())

        // Injection runs before super.onCreate so injected fields are set before any restored
        // fragments are created.
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Starting data is read only on first creation; after recreation the fragment manager
        // restores the tagged fragment itself.
        if (bundle == null) {
            val bidsResponse = intent.getParcelableExtra<BidsResponse>("KEY_BIDS_RESPONSE")
            val vesselResponse = intent.getParcelableExtra<VesselResponse>("KEY_VESSEL_RESPONSE")
            val cargoResponse = intent.getParcelableExtra<CargoResponse>("KEY_CARGO_RESPONSE")

            val vesselFreightRequest = intent.getParcelableExtra<MyVesselFreightRequest>("KEY_VESSEL_FREIGHT_REQUEST")
            val cargoDetailsResponse = intent.getParcelableExtra<MonitorCargoDetailsResponse>("KEY_CARGO_DETAILS")

            // One of the intent variants built by IntentFactory is expected
            when {
                // Branch order sets precedence: an intent holding both a bids response and a cargo
                // response opens the bids draft and ignores the cargo.
                bidsResponse != null -> {
                    showContentFragment(CargoFreightDraft(bidsResponse))
                }

                // No fragment is added here; observeCargoDetails adds it once the download emits a
                // non-null detail.
                cargoResponse != null -> {
                    viewModel.vessel = vesselResponse
                    viewModel.cargo = cargoResponse
                    viewModel.downloadCargoDetail()
                }

                // Both extras are needed; a freight request without cargo details falls through to
                // the exception.
                vesselFreightRequest != null && cargoDetailsResponse != null -> {
                    val company = session.company
                    showContentFragment(CargoFreightDraft(baseContext, vesselFreightRequest,
                            cargoDetailsResponse, SimpleReference(company)))
                }

                else -> throw RuntimeException("Please check your intent's params")
            }
        }

        // Observers are attached on every creation, including recreation, so progress and errors
        // keep flowing after rotation.
        observeProgress()
        observeErrors()
        observeCargoDetails()
    }

    override fun leavePage() {
        // Called from the close-confirmation dialog to leave without further checks.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up button goes through onBackPressed so it gets the same confirmation dialog
        // as the Back key.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }
}
