/*
 * Supplies TimeCharterCounterOfferActivity with its view model, scoped to the activity, and the
 * offer response it was launched with.
 */
package app.di.offer

import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferViewModel

class CounterOfferArgs {

    fun provideViewModel(
        activity: TimeCharterCounterOfferActivity,
        factory: TimeCharterCounterOfferViewModel.CounterofferViewModelFactory
    ): TimeCharterCounterOfferViewModel {
        return ViewModelProvider(activity, factory).get(TimeCharterCounterOfferViewModel::class.java)
    }

    fun getOffer(activity: TimeCharterCounterOfferActivity): OfferResponse {
        // The launching intent must carry KEY_OFFER_RESPONSE; a missing or null extra throws
        // instead of returning null, so callers can rely on a non-null offer.
        return activity.intent.getParcelableExtra<OfferResponse>("KEY_OFFER_RESPONSE") ?: throw RuntimeException("OfferResponse is empty")
    }
}
