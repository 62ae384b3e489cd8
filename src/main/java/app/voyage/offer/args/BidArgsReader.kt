/*
 * Reads the bid passed to OfferViewerFragment under KEY_BID and throws RuntimeException when the
 * arguments or the bid are absent.
 */
package app.voyage.offer.args

import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.features.voyage_offer.offer_viewer.summary.OfferViewerFragment

class BidArgsReader {

    fun getBid(fragment: OfferViewerFragment): BidsResponse {
        return fragment.arguments?.getParcelable<BidsResponse>("KEY_BID") ?: throw RuntimeException("Need use newInstance!")
    }
}
