/*
 * Hands the fragment and view-model factory to the args object's provideViewModel and returns the
 * standard-terms view model it gives back.
 */
package app.di.draft;

import app.ui.standardterms.StandardTermsFragment;
import app.ui.standardterms.StandardTermsViewModel;

import dagger.internal.Preconditions;

public final class DraftItemFactory {
  public static StandardTermsViewModel provideDraftItem(TimeTermsArgs args,
      StandardTermsFragment fragment, StandardTermsViewModel.Factory factory) {
    // A null result fails fast with NullPointerException.
    return Preconditions.checkNotNull(args.provideViewModel(fragment, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
