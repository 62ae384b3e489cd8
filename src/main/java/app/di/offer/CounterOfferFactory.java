/*
 * Supplies the counter-offer view model by delegating to the args object with the activity and its
 * view-model factory, so callers get a non-null instance.
 */
package app.di.offer;

import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferViewModel;

import dagger.internal.Preconditions;

public final class CounterOfferFactory {
  public static TimeCharterCounterOfferViewModel provideCounterOffer(CounterOfferArgs args,
      TimeCharterCounterOfferActivity activity,
      TimeCharterCounterOfferViewModel.CounterofferViewModelFactory factory) {
    // A null from provideViewModel throws NullPointerException.
    return Preconditions.checkNotNull(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
