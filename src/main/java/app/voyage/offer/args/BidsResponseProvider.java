package app.voyage.offer.args;

import com.bribevan.data.network.models.responses.bids.BidsResponse;
import com.bribevan.features.voyage_offer.offer_viewer.summary.OfferViewerFragment;

public final class BidsResponseProvider {
    public static BidsResponse provideBidsResponse(app.voyage.offer.args.BidArgsReader bidArgsReader,
                                                   OfferViewerFragment offerViewerFragment) {
        // The bid is read from the fragment rather than the activity, and goes through Preconditions.checkNotNull
        // before it is returned.
        return dagger.internal.Preconditions.checkNotNull(bidArgsReader.getBid(offerViewerFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
