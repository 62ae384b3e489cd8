/*
 * Supplies a SelectTermsAdapter for StandardTermsFragment by asking TermsArgsReader to build one.
 */
package app.voyage.offer.args;

import com.bribevan.features.voyage_offer.request.select_terms.SelectTermsAdapter;
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment;

public final class RequestDetailsProvider {
    /**
     * If createAdapter returns null, checkNotNull throws NullPointerException with the message
     * below instead of passing null on.
     */
    public static SelectTermsAdapter provideSelectTermsAdapter(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // The SelectTermsAdapter returned here is whatever createAdapter builds for the given
        // fragment.
        return dagger.internal.Preconditions.checkNotNull(termsArgsReader.createAdapter(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
