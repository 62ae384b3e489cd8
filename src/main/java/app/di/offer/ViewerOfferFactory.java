/*
 * Supplies the offer-viewer view model by passing the activity and view-model factory to the args
 * object and returning what it creates.
 */
package app.di.offer;

import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity;
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerViewModel;

import dagger.internal.Preconditions;

public final class ViewerOfferFactory {
  public static TimeCharterOfferViewerViewModel provideViewerOffer(OfferViewerArgs args,
      TimeCharterOfferViewerActivity activity,
      TimeCharterOfferViewerViewModel.ViewModelFactory factory) {
    // Rejects null with NullPointerException instead of returning it.
    return Preconditions.checkNotNull(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
