package app.voyage.offer.args;

import com.bribevan.features.voyage_offer.request.select_terms.SelectTermsAdapter;
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment;

public final class RequestDetailsProvider {
    public static SelectTermsAdapter provideRequestDetails(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // The SelectTermsAdapter returned here is whatever createPresenter builds for the given
        // fragment, not a presenter type.
        return dagger.internal.Preconditions.checkNotNull(termsArgsReader.createPresenter(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
