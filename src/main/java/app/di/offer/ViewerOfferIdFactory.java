/*
 * Supplies the bid id string that the args object reads from the offer-viewer activity.
 */
package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;

import dagger.internal.Preconditions;

public final class ViewerOfferIdFactory {
  public static String provideViewerOfferId(OfferViewerArgs args,
      TimeCharterOfferViewerActivity activity) {
    // A null id throws NullPointerException.
    return Preconditions.checkNotNull(args.getBidId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
