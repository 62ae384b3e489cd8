package app.di.draft;

import com.bribevan.data.network.models.cargo_request.StandardTerm;

import app.ui.standardterms.StandardTermsAdapter;
import app.ui.standardterms.StandardTermsFragment;

import e.a.c_2;
import e.a.f_2;

import java.util.ArrayList;

public final class DraftTermsFactory implements c_2<StandardTermsAdapter> {
  public static StandardTermsAdapter provideDraftTerms(TimeTermsArgs args,
      StandardTermsFragment fragment, ArrayList<StandardTerm> terms) {
    // The adapter comes from args.createAdapter with this fragment and terms list; the message
    // rules out a null adapter.
    return f_2.c(args.createAdapter(fragment, terms), "Cannot return null from a non-@Nullable @Provides method");
  }
}
