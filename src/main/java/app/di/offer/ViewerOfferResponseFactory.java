/*
 * Supplies the offer response that the args object extracts from the offer summary fragment.
 */
package app.di.offer;

import com.bribevan.data.network.models.tc_offer.OfferResponse;
import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;

import dagger.internal.Preconditions;

public final class ViewerOfferResponseFactory {
  public static OfferResponse provideViewerOfferResponse(OfferViewerMainArgs args,
      OfferSummaryFragment fragment) {
    // If getOfferResponse returns null, NullPointerException is thrown.
    return Preconditions.checkNotNull(args.getOfferResponse(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
