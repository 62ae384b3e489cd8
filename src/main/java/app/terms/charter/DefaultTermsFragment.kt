/*
 * Hosts a list of default terms built from two parcelled term lists passed through newInstance.
 * Dagger fills the view model and adapter in onAttach, and onCreate checks that both argument keys
 * exist. onCreateView attaches the injected adapter to the RecyclerView root. onViewCreated then
 * starts observing the view model's database terms and pushes each emission into the adapter.
 */
package app.terms.charter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bribevan.R
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import dagger.android.support.AndroidSupportInjection

class DefaultTermsFragment : BaseFragment() {
    

    companion object DefaultTermsFragmentFactory {

        /**
         * Both keys are always written, even when a list is null, so fragments built here pass the
         * key check in onCreate.
         */
        fun newInstance(originalTerms: ArrayList<StandardTerm>?, changedTerms: ArrayList<StandardTerm>?): DefaultTermsFragment {
            return DefaultTermsFragment().apply {
                arguments = Bundle().also {
                    it.putParcelableArrayList("KEY_ORIGINAL_TERMS", originalTerms)
                    it.putParcelableArrayList("KEY_CHANGED_TERMS", changedTerms)
                }
            }
        }
    }

    lateinit var viewModel: DefaultTermsViewModel
    lateinit var adapter: DefaultTermsAdapter

    override fun onAttach(context: Context) {
        // Injection runs before any later lifecycle step reads the lateinit viewModel and adapter
        // fields.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)

        // A fragment with no arguments at all fails earlier, since requireArguments throws; one
        // whose arguments lack either key fails here.
        if (!requireArguments().containsKey("KEY_ORIGINAL_TERMS")
                || !requireArguments().containsKey("KEY_CHANGED_TERMS")) {

            throw RuntimeException("Please use newInstance!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root view must be a RecyclerView, or this cast throws.
        return (inflater.inflate(R.layout.fragment_time_charter_offer_viewer_default_terms, container, false) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            addItemDecoration(DividerItemDecoration(inflater.context, DividerItemDecoration.VERTICAL))
            adapter = this@DefaultTermsFragment.adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Observing with the view lifecycle stops updates once the view is destroyed, while the
        // fragment itself may live on.
        viewModel.liveTerms.observe(viewLifecycleOwner) {
            onTermsChanged(it)
        }
    }

    private fun onTermsChanged(items: List<TimeTerm>) {
        adapter.setItems(items)
    }
}
