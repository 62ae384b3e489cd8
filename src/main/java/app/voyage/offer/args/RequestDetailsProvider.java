package app.voyage.offer.args;

import com.bribevan.features.voyage_offer.request.select_terms.SelectTermsAdapter;
import com.bribevan.features.voyage_offer.request.terms.StandardTermsFragment;

public final class RequestDetailsProvider implements e.a.c_2<SelectTermsAdapter> {
    public static SelectTermsAdapter provideRequestDetails(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // The SelectTermsAdapter returned here is whatever createPresenter builds for the given
        // fragment, not a presenter type.
        return e.a.f_2.c(termsArgsReader.createPresenter(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
