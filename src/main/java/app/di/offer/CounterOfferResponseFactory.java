/*
 * Reads the offer response for the counter-offer screen from the args object, using the activity
 * as its source.
 */
package app.di.offer;

import com.bribevan.data.network.models.tc_offer.OfferResponse;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;

import dagger.internal.Preconditions;

public final class CounterOfferResponseFactory {
  public static OfferResponse provideCounterOfferResponse(CounterOfferArgs args,
      TimeCharterCounterOfferActivity activity) {
    // Throws NullPointerException if getOffer yields null.
    return Preconditions.checkNotNull(args.getOffer(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
