/*
 * Shows voyage terms in a RecyclerView, or a warning view when it holds no terms. The view model
 * and adapter are injected in onAttach. onViewCreated picks the list or the warning from the terms
 * field. It then observes the view model's database rows and forwards each emission to the
 * adapter.
 */
package app.terms.voyage2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import app.base.BaseFragment
import app.common.AppLogger
import app.common.show
import com.bribevan.R.id as ViewIds
import dagger.android.support.AndroidSupportInjection

class VoyageTermsFragment : BaseFragment(R.layout.fragment_voyage_terms) {


    companion object VoyageTermsFragmentFactory {

        fun newInstance(terms: ArrayList<StandardTerm>?): VoyageTermsFragment {
            // Only the checked terms are passed on
            val checkedTerms = terms?.filter { it.isChecked } as ArrayList<StandardTerm>

            return VoyageTermsFragment().apply {
                arguments = Bundle().also {
                    // The list is stored under TERMS. The terms field read in onViewCreated is set
                    // only through setTerms, not from this bundle.
                    it.putParcelableArrayList("TERMS", checkedTerms)
                }
            }
        }
    }

    lateinit var viewModel: VoyageTermsViewModel
    lateinit var voyageTermsAdapter: VoyageTermsAdapter
    private var terms: ArrayList<StandardTerm>? = null

    /**
     * Must be called before the view is created, since onViewCreated reads this field once to
     * choose between the list and the warning.
     */
    fun setTerms(terms: ArrayList<StandardTerm>?) {
        this.terms = terms
    }

    private fun onTermsChanged(items: List<VoyageTerm>) {
       voyageTermsAdapter.setItems(items)
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no terms, the RecyclerView gets no adapter or layout manager, and the warning is
        // shown instead.
        if (terms.isNullOrEmpty()) {
            requireView().findViewById<View>(ViewIds.warningTextView).show()
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.voyageTermsRecyclerView).apply {
                addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
                layoutManager = LinearLayoutManager(this@VoyageTermsFragment.context)
                adapter = this@VoyageTermsFragment.voyageTermsAdapter
            }
        }

        // Registered in both branches, so the adapter receives rows even when it is not attached
        // to a list.
        viewModel.liveTerms.observe(viewLifecycleOwner) {
            onTermsChanged(it)
        }
    }
}
