package app.di.draft;

import app.terms.charter.DefaultTermsFragment;
import app.terms.charter.DefaultTermsViewModel;

import e.a.c_2;
import e.a.f_2;

public final class DraftRecordFactory implements c_2<DefaultTermsViewModel> {
  public static DefaultTermsViewModel provideDraftRecord(TimeTermsWithChangesArgs args,
      DefaultTermsFragment fragment, DefaultTermsViewModel.DefaultTermsViewModelFactory factory) {
    // Built from this fragment and its factory; the message says a null view model breaks the
    // @Provides contract.
    return f_2.c(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
