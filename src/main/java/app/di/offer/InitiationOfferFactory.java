/*
 * Supplies the offer-initiation view model: the args object receives the activity and the
 * initiation view-model factory and returns the instance, which must not be null.
 */
package app.di.offer;

import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationViewModel;

import dagger.internal.Preconditions;

public final class InitiationOfferFactory {
  public static TimeCharterOfferInitiationViewModel provideInitiationOffer(OfferInitiationArgs args,
      TimeCharterOfferInitiationActivity activity,
      TimeCharterOfferInitiationViewModel.InitiationViewModelFactory factory) {
    // A null here ends in NullPointerException with the message shown.
    return Preconditions.checkNotNull(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
