package app.voyage.offer.args;

import com.bribevan.data.network.models.cargo_request.StandardTerm;
import com.bribevan.features.voyage_offer.request.terms.StandardTermsFragment;

import java.util.List;

public final class SavedTermsListProvider implements e.a.c_2<List<StandardTerm>> {
    public static List<StandardTerm> provideSavedTermsList(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // Saved terms are the changed terms. The request-terms provider reads the origin terms
        // from the same reader and fragment.
        return e.a.f_2.c(termsArgsReader.getChangedTerms(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
