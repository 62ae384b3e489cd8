package app.di.draft;

import app.ui.standardterms.StandardTermsFragment;
import app.ui.standardterms.StandardTermsViewModel;

import e.a.c_2;
import e.a.f_2;

public final class DraftItemFactory implements c_2<StandardTermsViewModel> {
  public static StandardTermsViewModel provideDraftItem(TimeTermsArgs args,
      StandardTermsFragment fragment, StandardTermsViewModel.Factory factory) {
    // As with the other view model providers, the result for this fragment must not be null.
    return f_2.c(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
