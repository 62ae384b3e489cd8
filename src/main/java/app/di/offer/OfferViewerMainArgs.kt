/*
 * Supplies OfferSummaryFragment with its view model, scoped to the fragment, and the offer
 * response stored in its arguments.
 */
package app.di.offer

import androidx.lifecycle.ViewModelProvider
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment
import com.bribevan.features.time_charters.offer_viewer.main.TimeCharterOfferViewerMainViewModel

class OfferViewerMainArgs {

    fun provideViewModel(
        fragment: OfferSummaryFragment,
        factory: TimeCharterOfferViewerMainViewModel.MainViewModelFactory
    ): TimeCharterOfferViewerMainViewModel {
        return ViewModelProvider(fragment, factory).get(TimeCharterOfferViewerMainViewModel::class.java)
    }

    fun getOfferResponse(fragment: OfferSummaryFragment): OfferResponse {
        // getArguments returns null when no bundle was set, so the safe call below makes the offer
        // null in that case.
        val arguments = fragment.getArguments()
        val offer = arguments?.getParcelable<OfferResponse>("KEY_OFFER_RESPONSE")
        when (offer) {
            // Both a missing bundle and a missing KEY_OFFER_RESPONSE end here, and the message
            // sends callers to newInstance.
            null -> throw RuntimeException("Need use newInstance!")
            else -> return offer
        }
    }
}
