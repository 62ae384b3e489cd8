package app.di.offer;

import com.bribevan.data.network.models.tc_offer.OfferResponse;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;

import e.a.c_2;
import e.a.f_2;

public final class CounterOfferResponseFactory implements c_2<OfferResponse> {
  public static OfferResponse provideCounterOfferResponse(CounterOfferArgs args,
      TimeCharterCounterOfferActivity activity) {
    // The offer is read through args from this activity; a null offer is not allowed here.
    return f_2.c(args.getOffer(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
