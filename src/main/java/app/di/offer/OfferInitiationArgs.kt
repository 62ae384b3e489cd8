/*
 * Supplies TimeCharterOfferInitiationActivity with its view model and the vessel passed in the
 * launching intent, which the activity needs before it can start an offer.
 */
package app.di.offer

import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationViewModel

class OfferInitiationArgs {

    fun provideViewModel(activity: TimeCharterOfferInitiationActivity, factory: TimeCharterOfferInitiationViewModel.InitiationViewModelFactory): TimeCharterOfferInitiationViewModel {
        return ViewModelProvider(activity, factory).get(TimeCharterOfferInitiationViewModel::class.java)
    }

    fun getVessel(activity: TimeCharterOfferInitiationActivity): VesselResponse {
        // getParcelableExtra returns null when the key is absent or holds null, and both cases are
        // treated the same way below.
        val vessel = activity.intent.getParcelableExtra<VesselResponse>("KEY_VESSEL")
        when (vessel) {
            // Throwing here turns a launch without KEY_VESSEL into an immediate crash rather than
            // a null vessel later.
            null -> throw RuntimeException("Need vessel!")
            else -> return vessel
        }
    }
}
