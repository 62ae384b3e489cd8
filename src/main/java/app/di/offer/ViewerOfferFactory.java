package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerViewModel;

import e.a.c_2;
import e.a.f_2;

public final class ViewerOfferFactory implements c_2<TimeCharterOfferViewerViewModel> {
  public static TimeCharterOfferViewerViewModel provideViewerOffer(OfferViewerArgs args,
      TimeCharterOfferViewerActivity activity,
      TimeCharterOfferViewerViewModel.ViewModelFactory factory) {
    // Viewer view model tied to this activity and factory; the message states this @Provides
    // method cannot yield null.
    return f_2.c(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
