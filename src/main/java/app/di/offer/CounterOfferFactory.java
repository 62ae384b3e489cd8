package app.di.offer;

import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity;
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferViewModel;

import e.a.c_2;
import e.a.f_2;

public final class CounterOfferFactory implements c_2<TimeCharterCounterOfferViewModel> {
  public static TimeCharterCounterOfferViewModel provideCounterOffer(CounterOfferArgs args,
      TimeCharterCounterOfferActivity activity,
      TimeCharterCounterOfferViewModel.CounterofferViewModelFactory factory) {
    // Counter-offer view model for this activity, made through args with the given factory; the
    // message forbids a null result.
    return f_2.c(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
