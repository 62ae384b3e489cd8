package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;
import com.bribevan.features.time_charters.offer_viewer.main.OfferViewerMainViewModel;

import e.a.c_2;
import e.a.f_2;

public final class ViewerDetailFactory implements c_2<OfferViewerMainViewModel> {
  public static OfferViewerMainViewModel provideViewerDetail(OfferViewerMainArgs args,
      OfferSummaryFragment fragment, OfferViewerMainViewModel.MainViewModelFactory factory) {
    // Main viewer view model for the summary fragment, made through args with the given factory;
    // null is not a permitted result.
    return f_2.c(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
