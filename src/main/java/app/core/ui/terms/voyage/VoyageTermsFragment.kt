/*
 * Shows one Terms object as two stacked lists: its defaultTerms go to the standard-terms fragment
 * and its userTerms to a TermsListFragment, each added into its own container. Arguments must come
 * from newInstance, because onCreate throws when the TERMS key is missing. The child fragments are
 * added only on first creation.
 */
package app.core.ui.terms.voyage

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.Terms

import app.base.BaseFragment
import app.common.AppLogger
import app.terms.list.TermsListFragment
import app.ui.standardterms.StandardTermsFragment as StandardTermsListFragment

class VoyageTermsFragment : BaseFragment(R.layout.fragment_voyage_and_additional_terms) {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)

        // The key check runs in onCreate, so a fragment built without newInstance fails before any
        // view is inflated.
        if (!requireArguments().containsKey(TERM_LIST_KEY)) {
            throw RuntimeException("getArguments is empty")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child fragment manager restores both children itself, so adding
        // them again would stack duplicates in each container.
        if (savedInstanceState == null) {
            val terms = requireArguments().getParcelable<Terms>(TERM_LIST_KEY)
            // A null Terms gives null for both lists, and each child factory receives that null
            // unchanged.
            val d = terms?.defaultTerms
            val u = terms?.userTerms

            childFragmentManager.beginTransaction()
                .add(R.id.standardTermsListContainer, StandardTermsListFragment.newInstance(d))
                .add(R.id.additionalTermsContainer, TermsListFragment.newInstance(u))
                .commit()
        }
    }

    companion object {
        private const val TERM_LIST_KEY = "TERMS"

        fun newInstance(terms: Terms): VoyageTermsFragment {
            val f = VoyageTermsFragment()
            f.arguments = bundleOf(TERM_LIST_KEY to terms)
            return f
        }
    }
}
