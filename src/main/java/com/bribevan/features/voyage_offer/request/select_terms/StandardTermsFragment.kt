/*
 * Shows the standard voyage terms in a list for editing and returns the edited list to the
 * fragment that opened it. The injected adapter holds the working state. It is filled from saved
 * state or the modified terms in the arguments, and only when neither has items, from the view
 * model's database query. The floating button opens SelectTermsActivity, whose result updates the
 * adapter's selections. The Done menu item checks the terms, then sends the adapter items to the
 * target fragment's onActivityResult under KEY_DATA, where getTermsFromIntent reads them back.
 */
package com.bribevan.features.voyage_offer.request.select_terms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.cargo.freight.VoyageTermHolder
import app.cargo.freight.VoyageTermModel
import app.common.AppLogger
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.custom_views.decoration.DividerItemDecoration
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class StandardTermsFragment : BaseFragment(R.layout.fragment_offer_standard_terms) {

	companion object {
		private const val KEY_ORIGIN = "KEY_ORIGIN"
		private const val KEY_CHANGED = "KEY_CHANGED"
		private const val KEY_MODIFIED = "KEY_MODIFIED"
		private const val KEY_DATA = "KEY_DATA"

		private const val REQUEST_TERMS = 1

		/**
		 * Reads the list that sendResultToTarget puts in the result intent; the !! throws if that
		 * extra is absent.
		 */
		fun getTermsFromIntent(intent: Intent): ArrayList<VoyageTermHolder> {
			return intent.getParcelableArrayListExtra<VoyageTermHolder>(KEY_DATA)!!
		}

		/**
		 * modifiedTerms may be null; onViewCreated then falls back to the database query.
		 */
		fun newInstance(
			originalTerms: ArrayList<StandardTerm>,
			changedTerms: ArrayList<StandardTerm>,
			modifiedTerms: ArrayList<VoyageTermHolder>?,
		): StandardTermsFragment {
			val f = StandardTermsFragment()
			val args = Bundle()
			args.putParcelableArrayList(KEY_ORIGIN, originalTerms)
			args.putParcelableArrayList(KEY_CHANGED, changedTerms)
			args.putParcelableArrayList(KEY_MODIFIED, modifiedTerms)
			f.arguments = args
			return f
		}
	}

	@Inject
	lateinit var viewModelFactory: StandardTermsViewModel.ViewModelFactory

	@Inject
	lateinit var standardTermsAdapter: SelectTermsAdapter

	/**
	 * Created on first access from the injected factory, so it must not be touched before onAttach
	 * has run injection.
	 */
	private val viewModel by viewModels<StandardTermsViewModel> { viewModelFactory }

	override fun onAttach(context: Context) {
		// Injection runs before super.onAttach so the factory and adapter are set before any later
		// lifecycle step uses them.
		AndroidSupportInjection.inject(this)
		super.onAttach(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		AppLogger.logDebug(toString())
		super.onCreate(savedInstanceState)
		// Needed for onCreateOptionsMenu to be called, which adds the Done item.
		setHasOptionsMenu(true)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		setTitleRes(R.string.standard_terms)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.fragment_offer_remarks, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Only a visible fragment handles Done, so a hidden instance that shares the activity menu
		// sends no result.
		return if (!isVisible) {
			super.onOptionsItemSelected(item)
		} else if (item.itemId == R.id.done) {
			sendResultToTarget()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// On RESULT_OK the selector's models, returned under the same KEY_MODELS key used in
		// openTermsSelector, update the adapter; any other result only rebinds the current rows.
		if (resultCode == Activity.RESULT_OK) {
			val extras = data?.extras
			when (requestCode) {
				REQUEST_TERMS -> {
					val termModels = extras?.getParcelableArrayList<VoyageTermModel>("KEY_MODELS")
					standardTermsAdapter.updateSelections(termModels!!)
				}
			}
		} else {
			when (requestCode) {
				REQUEST_TERMS -> {
					standardTermsAdapter.notifyDataSetChanged()
				}
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Saving the adapter items lets a recreated view restore the user's edits in onViewCreated
		// instead of querying again.
		outState.putParcelableArrayList(KEY_DATA, standardTermsAdapter.items)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
	
		// Saved state wins over arguments: if the arguments hold 3 terms and saved state holds 4,
		// the 4 are shown. Only a null or empty result from both starts the database observer.
		var terms = arguments?.getParcelableArrayList<VoyageTermHolder>(KEY_MODIFIED)
		savedInstanceState?.getParcelableArrayList<VoyageTermHolder>(KEY_DATA)?.let { terms = it }
		if (terms.isNullOrEmpty()) {
			observeTerms()
		} else {
			standardTermsAdapter.setItems(terms!!)
		}

		requireView().findViewById<RecyclerView>(ViewIds.RV_TERMS_)
			.apply {
				val requireContext = requireContext()
				addItemDecoration(DividerItemDecoration(requireContext))
				layoutManager = LinearLayoutManager(requireContext)
				adapter = this@StandardTermsFragment.standardTermsAdapter
			}
		requireView().findViewById<FloatingActionButton>(ViewIds.FAB_TERM_)
			.setOnClickListener(this::openTermsSelector)
	}

	private fun observeTerms() {
		viewModel.liveTerms.observe(viewLifecycleOwner) { onTermsLoaded(it) }
	}

	private fun onTermsLoaded(items: List<VoyageTerm>?) {
		if (items != null) {
			// LiveData may emit again after the user edits. Binding only while the adapter is
			// empty keeps later emissions from overwriting those edits.
			if (standardTermsAdapter.items.isEmpty()) {
				standardTermsAdapter.bindTerms(items, viewModel.originalTerms, viewModel.changedTerms)
			}
		}
	}

	private fun openTermsSelector(v: View) {
		val intent = Intent(context, SelectTermsActivity::class.java)
		intent.putExtra("KEY_MODELS", standardTermsAdapter.getTermTempModels())
		startActivityForResult(intent, REQUEST_TERMS)
	}

	private fun sendResultToTarget() {
		if (validateTerms()) {
			// With no target fragment the result is dropped silently.
			val target = targetFragment ?: return
			val resultIntent = Intent().putExtra(KEY_DATA, standardTermsAdapter.items)
			target.onActivityResult(targetRequestCode, Activity.RESULT_OK, resultIntent)
		}
	}

	private fun validateTerms(): Boolean {
		// If any term is invalid, a toast is shown and no result is sent.
		val termsAreValid = standardTermsAdapter.isAllValid()
		if (!termsAreValid) {
			Toast.makeText(context, R.string.not_valid_terms, Toast.LENGTH_SHORT).show()
		}
		return termsAreValid
	}

	override fun onDestroy() {
		super.onDestroy()
		AppLogger.logDebug(toString())
	}
}
