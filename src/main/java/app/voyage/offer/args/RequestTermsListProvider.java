package app.voyage.offer.args;

import com.bribevan.data.network.models.cargo_request.StandardTerm;
import com.bribevan.features.voyage_offer.request.terms.StandardTermsFragment;

import java.util.List;

public final class RequestTermsListProvider implements e.a.c_2<List<StandardTerm>> {
    public static List<StandardTerm> provideRequestTermsList(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // Request terms are the origin terms. The saved-terms provider reads the changed terms
        // from the same reader and fragment.
        return e.a.f_2.c(termsArgsReader.getOriginTerms(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
