/*
 * Hosts the term diff: onCreate reads the original and changed lists from arguments and builds a
 * TermsEditorAdapter. onCreateView then attaches that adapter to a RecyclerView with a vertical
 * linear layout and dividers. Arguments must come from newInstance, because onCreate throws unless
 * both keys are present. The lifecycle runs onCreate before onCreateView, so the adapter exists by
 * the time the view reads it.
 */
package app.terms.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm

import app.base.BaseFragment
import app.common.AppLogger

class TermsEditorFragment : BaseFragment() {

    /**
     * Assigned only in onCreate; reading it earlier would throw an uninitialized-property error.
     */
    private lateinit var adapter: TermsEditorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setTitleRes(R.string.terms)

        // containsKey is still true when a null list was stored. newInstance always writes both
        // keys, so null lists pass this check and reach the adapter as null.
        if (arguments != null
            && requireArguments().containsKey(FLAG_ORIGINAL)
            && requireArguments().containsKey(FLAG_CHANGED)
        ) {

            val original = requireArguments().getParcelableArrayList<AdditionalTerm>(FLAG_ORIGINAL)
            val changed = requireArguments().getParcelableArrayList<AdditionalTerm>(FLAG_CHANGED)
            adapter = TermsEditorAdapter(context = requireContext(), originalTerms = original, changedTerms = changed)

        } else {
            throw RuntimeException("Please use newInstance!")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_offer_viewer_user_terms, container, false)

        // The inflated layout's root must itself be a RecyclerView, or this cast throws
        // ClassCastException.
        val rv = v as RecyclerView
        rv.layoutManager = LinearLayoutManager(inflater.context)
        rv.addItemDecoration(DividerItemDecoration(inflater.context, RecyclerView.VERTICAL))
        rv.adapter = adapter

        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    companion object {
        private const val FLAG_ORIGINAL = "KEY_ORIGINAL_TERMS"
        private const val FLAG_CHANGED = "KEY_CHANGED_TERMS"

        /**
         * Either list may be null; the adapter treats a null changed list differently from an
         * empty one.
         */
        fun newInstance(originalTerms: ArrayList<AdditionalTerm>?, changedTerms: ArrayList<AdditionalTerm>?): TermsEditorFragment {
            val f = TermsEditorFragment()
            f.arguments = Bundle().apply {
                putParcelableArrayList(FLAG_ORIGINAL, originalTerms)
                putParcelableArrayList(FLAG_CHANGED, changedTerms)
            }
            return f
        }
    }
}
