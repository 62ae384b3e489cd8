/*
 * Reads the original and changed standard-term lists from a StandardTermsFragment's arguments and
 * builds the fragment's list adapter. Both readers throw RuntimeException when the arguments or
 * their list are missing.
 */
package app.voyage.offer.args

import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.features.voyage_offer.request.select_terms.SelectTermsAdapter
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment

class TermsArgsReader {

    fun getOriginTerms(fragment: StandardTermsFragment): List<StandardTerm> {
        val originTerms = fragment.arguments?.getParcelableArrayList<StandardTerm>("KEY_ORIGIN")
        if (originTerms == null) throw RuntimeException("Need use newInstance!")
        return originTerms
    }

    fun getChangedTerms(fragment: StandardTermsFragment): List<StandardTerm> {
        val changedTerms = fragment.arguments?.getParcelableArrayList<StandardTerm>("KEY_CHANGED")
        if (changedTerms == null) throw RuntimeException("Need use newInstance!")
        return changedTerms
    }

    fun createAdapter(fragment: StandardTermsFragment): SelectTermsAdapter {
        // The adapter is built on the fragment's activity, so requireActivity throws if the
        // fragment is not attached.
        return SelectTermsAdapter(fragment.requireActivity())
    }
}
