package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;

import e.a.c_2;
import e.a.f_2;

public final class ViewerOfferIdFactory implements c_2<String> {
  public static String provideViewerOfferId(OfferViewerArgs args,
      TimeCharterOfferViewerActivity activity) {
    // The String provided here is the bid id from args; it must not be null.
    return f_2.c(args.getBidId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
