/*
 * Displays the additional-term list taken from arguments. A null or empty list makes the empty
 * view visible. Otherwise the RecyclerView gets a divider, a linear layout manager and a
 * TermsListAdapter. onCreate throws when the TERMS key is missing, but a stored null list passes
 * that check and ends in the empty state.
 */
package app.terms.list

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm

import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R.id as ViewIds
import android.widget.TextView

class TermsListFragment : BaseFragment(R.layout.fragment_additional_terms) {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)

        // bundleOf stores the key even when its value is null, so this check only catches
        // fragments not built through newInstance.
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

        // The list is read from arguments every time the view is created, not from saved state.
        val terms = requireArguments().getParcelableArrayList<AdditionalTerm>(TERM_LIST_KEY)

        // In the else branch, isNullOrEmpty has already smart-cast terms to a non-null list for
        // the adapter.
        if (terms.isNullOrEmpty()) {
            // Only the empty view is touched here; the RecyclerView keeps the visibility set in
            // the layout.
            requireView().findViewById<TextView>(ViewIds.emptyView).visibility = View.VISIBLE

        } else {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = TermsListAdapter(terms)
        }
    }

    companion object {
        private const val TERM_LIST_KEY = "TERMS"

        /**
         * A null list is accepted and results in the empty view rather than an error.
         */
        fun newInstance(terms: ArrayList<AdditionalTerm>?): TermsListFragment {
            val f = TermsListFragment()
            f.arguments = bundleOf(TERM_LIST_KEY to terms)
            return f
        }
    }
}
