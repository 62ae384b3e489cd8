/*
 * Shows the terms in a vertical RecyclerView with dividers, using an adapter and view model that
 * Dagger injects into the lateinit fields in onAttach. Instances must come from newInstance, which
 * stores both term lists under fixed keys; onCreate checks for those keys. Once the view exists,
 * onViewCreated observes viewModel.terms with the view's lifecycle and pushes each emitted list
 * into the adapter.
 */
package app.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.StandardTerm
import dagger.android.support.AndroidSupportInjection

class TermsFragment : BaseFragment() {

    /**
     * Both fields are set by injection in onAttach; onCreateView and observeTerms read them, so a
     * read before injection throws.
     */
    lateinit var adapter: TermsAdapter
    lateinit var viewModel: TermsViewModel

    companion object {

        fun newInstance(
            originalTerms: ArrayList<StandardTerm>?,
            changedTerms: ArrayList<StandardTerm>?,
        ): TermsFragment {
            val termsFragment = TermsFragment()
            val args = Bundle()
            // A null list is still stored under its key, so the containsKey check in onCreate
            // passes even when both lists are null.
            args.putParcelableArrayList("KEY_ORIGINAL_TERMS", originalTerms)
            args.putParcelableArrayList("KEY_CHANGED_TERMS", changedTerms)
            termsFragment.arguments = args
            return termsFragment
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the fields are filled before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)

        if (!requireArguments().containsKey("KEY_ORIGINAL_TERMS")
            || !requireArguments().containsKey("KEY_CHANGED_TERMS")
        ) {
            // A fragment built with the plain constructor has neither key, so it fails here
            // instead of running without terms.
            throw RuntimeException("Please use newInstance!")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout's root view must be a RecyclerView, or this cast throws.
        val recyclerView =
            inflater.inflate(R.layout.fragment_offer_viewer_default_terms, container, false) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.addItemDecoration(DividerItemDecoration(inflater.context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onDestroy() {
        super.onDestroy()

        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeTerms()
    }

    private fun observeTerms() {
        // Tying the observer to viewLifecycleOwner stops updates when the view is destroyed and
        // avoids a second observer when the view is recreated.
        viewModel.terms.observe(viewLifecycleOwner) { terms ->
            adapter.setItems(terms)
        }
    }
}
