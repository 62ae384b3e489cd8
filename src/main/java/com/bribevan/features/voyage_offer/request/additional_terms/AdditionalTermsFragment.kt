/*
 * Hosts the additional terms editor and returns the result to the fragment that opened it.
 * newInstance puts the starting list in the arguments, and onCreate builds the adapter once from
 * saved state or, failing that, from those arguments. onViewCreated attaches that same adapter to
 * the list and wires the add button to it. The Done menu item sends the non-blank terms to the
 * target fragment through onActivityResult, and the caller reads them with getTermsFromIntent.
 * Arguments, saved state and the result Intent all use the one key "KEY_DATA".
 */
package com.bribevan.features.voyage_offer.request.additional_terms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm

import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R.id as ViewIds

class AdditionalTermsFragment : BaseFragment(R.layout.fragment_offer_additional_terms) {
    companion object {
        fun newInstance(additionalTerms: ArrayList<AdditionalTerm>): AdditionalTermsFragment {
            return AdditionalTermsFragment().apply {
                arguments = bundleOf("KEY_DATA" to additionalTerms)
            }
        }

        fun getTermsFromIntent(intent: Intent): ArrayList<AdditionalTerm> {
            // The non-null assertion throws if the intent lacks the extra, so call this only on
            // intents produced by submitTerms.
            return intent.getParcelableArrayListExtra<AdditionalTerm>("KEY_DATA")!!
        }
    }

    private lateinit var additionalTermsAdapter: AdditionalTermsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Fails at once when the arguments hold no list under the key, which only newInstance puts
        // there.
        val startData = arguments?.getParcelableArrayList<AdditionalTerm>("KEY_DATA") ?: throw RuntimeException("Need use newInstance!")
        // Saved state takes priority over the arguments, so rows added or edited before the
        // fragment was recreated come back.
        additionalTermsAdapter = AdditionalTermsAdapter(savedInstanceState?.getParcelableArrayList("KEY_DATA") ?: startData)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves every term, blank ones included, whereas submitTerms sends only the filled terms.
        outState.putParcelableArrayList("KEY_DATA", additionalTermsAdapter.terms)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (this.view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).adapter = additionalTermsAdapter
        (this.view?.findViewById<View>(ViewIds.fabAdd) as FloatingActionButton).setOnClickListener {
            onAddClicked(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_offer_additional_terms, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the fragment is not visible, every item passes to the base class without
        // submitting.
        if (!isVisible) {
            return super.onOptionsItemSelected(item)
        }
        when (item.itemId) {
            R.id.done -> {
                submitTerms()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitTerms() {
        val data = additionalTermsAdapter.getFilledTerms()
        // Nothing is sent when there is no target fragment. This call does not close the screen.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra("KEY_DATA", data))
    }

    private fun onAddClicked(view: View) {
        additionalTermsAdapter.addEmptyTerm()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set here, after the activity exists, not in onCreate.
        setTitleRes(R.string.additional_terms)
    }
}
