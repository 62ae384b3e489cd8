/*
 * Obtains the default-terms view model from the args object, passing the fragment and its
 * view-model factory straight through.
 */
package app.di.draft;

import app.terms.charter.DefaultTermsFragment;
import app.terms.charter.DefaultTermsViewModel;

import dagger.internal.Preconditions;

public final class DraftRecordFactory {
  public static DefaultTermsViewModel provideDraftRecord(TimeTermsWithChangesArgs args,
      DefaultTermsFragment fragment, DefaultTermsViewModel.DefaultTermsViewModelFactory factory) {
    // A null result raises NullPointerException with the given message.
    return Preconditions.checkNotNull(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
