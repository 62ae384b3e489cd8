/*
 * Supplies the main offer-viewer view model for the offer summary fragment, handing the fragment
 * and the main view-model factory to the args object to create it.
 */
package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;
import com.bribevan.features.time_charters.offer_viewer.main.TimeCharterOfferViewerMainViewModel;

import dagger.internal.Preconditions;

public final class ViewerDetailFactory {
  public static TimeCharterOfferViewerMainViewModel provideViewerDetail(OfferViewerMainArgs args,
      OfferSummaryFragment fragment, TimeCharterOfferViewerMainViewModel.MainViewModelFactory factory) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
