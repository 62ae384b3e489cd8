package app.di.offer;

import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity;
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationViewModel;

import e.a.c_2;
import e.a.f_2;

public final class InitiationOfferFactory implements c_2<TimeCharterOfferInitiationViewModel> {
  public static TimeCharterOfferInitiationViewModel provideInitiationOffer(OfferInitiationArgs args,
      TimeCharterOfferInitiationActivity activity,
      TimeCharterOfferInitiationViewModel.InitiationViewModelFactory factory) {
    // Initiation view model for this activity, made through args with the given factory; a null
    // result breaks the non-@Nullable rule.
    return f_2.c(args.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
