/*
 * Shows standard terms, or a warning view when there are none. Injection runs in onAttach;
 * onViewCreated either shows the warning or sets up the RecyclerView with the adapter, and in both
 * cases subscribes the adapter to the view model's items. viewModel and adapter are lateinit and
 * must be set before onViewCreated, or reading them throws UninitializedPropertyAccessException.
 */
package app.ui.standardterms

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.show
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.StandardTerm
import dagger.android.support.AndroidSupportInjection

class StandardTermsFragment : BaseFragment(R.layout.fragment_time_terms) {
    lateinit var viewModel: StandardTermsViewModel
    lateinit var adapter: StandardTermsAdapter
    /**
     * Decides which view onViewCreated shows; null and empty are treated alike.
     */
    var standardTerms: ArrayList<StandardTerm>? = null

    override fun onAttach(context: Context) {
        // Injection is done before super.onAttach so injected members exist before the rest of the
        // lifecycle runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.terms)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // When there are no terms only the warning is shown; the RecyclerView gets no adapter or
        // layout manager.
        if (standardTerms == null || standardTerms!!.isEmpty()) {
            v.findViewById<View>(ViewIds.vStandardTermsWarning).show()
        } else {
            val rv = v.findViewById<RecyclerView>(ViewIds.rvStandardTerms)
            rv.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = adapter
        }
        // viewLifecycleOwner ends the observation when the view is destroyed, so a recreated view
        // does not stack observers; updateItems runs even in the warning case.
        viewModel.items.observe(viewLifecycleOwner) { items -> adapter.updateItems(items) }
    }

    companion object {
        fun newInstance(standardRemarks: ArrayList<StandardTerm>?): StandardTermsFragment {
            val fragment = StandardTermsFragment()
            // The list goes under "TERMS" even when null.
            val args = bundleOf(
                    "TERMS" to standardRemarks
            )
            fragment.arguments = args
            return fragment
        }
    }
}
