package app.di.offer;

import com.bribevan.data.network.models.tc_offer.OfferResponse;
import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;

import e.a.c_2;
import e.a.f_2;

public final class ViewerOfferResponseFactory implements c_2<OfferResponse> {
  public static OfferResponse provideViewerOfferResponse(OfferViewerMainArgs args,
      OfferSummaryFragment fragment) {
    // The offer response is taken from args for the summary fragment and must be non-null.
    return f_2.c(args.getOfferResponse(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
