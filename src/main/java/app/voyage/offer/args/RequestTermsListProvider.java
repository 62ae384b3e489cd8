/*
 * Supplies the original StandardTerm list for StandardTermsFragment, read through
 * TermsArgsReader.getOriginTerms.
 */
package app.voyage.offer.args;

import com.bribevan.data.network.models.cargo_request.StandardTerm;
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment;

import java.util.List;

public final class RequestTermsListProvider {
    public static List<StandardTerm> provideRequestTermsList(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // checkNotNull returns the list unchanged, or throws NullPointerException with this
        // message when getOriginTerms yields null. An empty list passes.
        return dagger.internal.Preconditions.checkNotNull(termsArgsReader.getOriginTerms(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
