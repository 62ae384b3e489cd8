package app.voyage.offer.args;

import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity;

public final class OfferViewerStringProvider implements e.a.c_2<String> {
    public static String provideOfferViewerString(
            app.voyage.offer.args.BidIdExtractor bidIdExtractor, VoyageOfferViewerActivity activity) {
        // The bid id read from the activity goes through f_2.c, with the non-null message, before
        // it is returned.
        return e.a.f_2.c(bidIdExtractor.getBidId(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}
