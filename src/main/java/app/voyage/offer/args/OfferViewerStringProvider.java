package app.voyage.offer.args;

import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity;

public final class OfferViewerStringProvider {
    public static String provideOfferViewerString(
            app.voyage.offer.args.BidIdExtractor bidIdExtractor, VoyageOfferViewerActivity activity) {
        // The bid id read from the activity goes through Preconditions.checkNotNull, with the non-null message, before
        // it is returned.
        return dagger.internal.Preconditions.checkNotNull(bidIdExtractor.getBidId(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}
