/*
 * Builds the standard-terms list adapter through the args object's createAdapter, giving it the
 * fragment and the list of standard terms.
 */
package app.di.draft;

import com.bribevan.data.network.models.cargo_request.StandardTerm;

import app.ui.standardterms.StandardTermsAdapter;
import app.ui.standardterms.StandardTermsFragment;

import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class DraftTermsFactory {
  public static StandardTermsAdapter provideDraftTerms(TimeTermsArgs args,
      StandardTermsFragment fragment, ArrayList<StandardTerm> terms) {
    // The terms list is passed on directly, and a null adapter throws NullPointerException.
    return Preconditions.checkNotNull(args.createAdapter(fragment, terms), "Cannot return null from a non-@Nullable @Provides method");
  }
}
