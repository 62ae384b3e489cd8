/*
 * Supplies the changed StandardTerm list for StandardTermsFragment, taken from
 * TermsArgsReader.getChangedTerms.
 */
package app.voyage.offer.args;

import com.bribevan.data.network.models.cargo_request.StandardTerm;
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment;

import java.util.List;

public final class SavedTermsListProvider {
    public static List<StandardTerm> provideSavedTermsList(app.voyage.offer.args.TermsArgsReader termsArgsReader,
            StandardTermsFragment standardTermsFragment) {
        // A null from getChangedTerms makes checkNotNull throw NullPointerException with this
        // message. Any list, even an empty one, is returned as is.
        return dagger.internal.Preconditions.checkNotNull(termsArgsReader.getChangedTerms(standardTermsFragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
