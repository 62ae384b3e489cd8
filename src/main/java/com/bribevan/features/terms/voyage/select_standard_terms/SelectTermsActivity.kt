/*
 * Lets the user pick voyage terms from the database and returns the checked ones to the caller. On
 * first creation, any models passed under KEY_MODELS seed the view model's selection map, which
 * the adapter then reads and changes in place. Database updates flow through observeTerms into the
 * adapter together with the saved search text. The search view filters the adapter and records its
 * text in the view model, and onCreateOptionsMenu restores that text after recreation. Pressing
 * done puts every checked model, sorted by index, into a RESULT_OK intent, while the home button
 * finishes without setting a result.
 */
package com.bribevan.features.terms.voyage.select_standard_terms

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver

import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.cargo.freight.VoyageTermModel
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.AndroidInjection
import javax.inject.Inject

class SelectTermsActivity : ServiceBoundActivity(R.layout.activity_select_terms) {

    private lateinit var adapter: StandardTermsAdapter
    private var searchView: SearchView? = null

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModelLazy =
        viewModels<StandardTermsViewModel> { viewModelFactory }

    private val requireViewModel: StandardTermsViewModel get() = viewModelLazy.value

    /**
     * Scans the whole selection map, not only the visible rows, so terms checked before a search
     * narrowed the list are still returned.
     */
    private fun finishWithSelection() {
        val selectedModels = ArrayList<VoyageTermModel>()
        val states = adapter.modelSparseArray
        val stateCount = states.size()

        // The do-while body would read valueAt(0) even on an empty map, so this guard is required.
        if (stateCount > 0) {
            var i = 0

            do {
                val state = states.valueAt(i).takeIf { it.isChecked }

                if (state != null) {
                    selectedModels.add(state)
                }
            } while (++i < stateCount)
        }
        // Orders the result by index, so checked indexes 9 and 4 come back as 4 then 9.
        if (selectedModels.size > 1) {
            selectedModels.sortWith { o1, o2 -> o1.index.compareTo(o2.index) }
        }
        val intent = Intent()
        intent.putParcelableArrayListExtra(KEY_MODELS, selectedModels)
        setResult(RESULT_OK, intent)
        finish()
    }

    // The query listener is attached once the search view has been laid out.
    private fun attachSearchListener() {
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {

                        override fun onQueryTextChange(newText: String): Boolean {
                            adapter.getFilter().filter(newText)
                            // The query is stored so the filter can be reapplied when new data
                            // arrives and so the query can be restored after recreation.
                            requireViewModel.searchQuery = newText
                            return true
                        }
                    })
                    // The layout listener removes itself after the first pass, so the query
                    // listener is not set again on later layouts.
                    searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    private fun observeTerms() {
        // The observer is bound to this activity's lifecycle, and each emission replaces the
        // adapter data and reapplies the current query.
        requireViewModel.terms.observe(this) { onTermsChanged(it) }
    }

    private fun onTermsChanged(data: List<VoyageTerm>?) {
        adapter.updateTerms(data, requireViewModel.searchQuery)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate and before any use of requireViewModel, because
        // the view model lazily reads viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only the first creation reads the intent. On recreation the view model already holds the
        // user's selection, which the intent models would overwrite.
        if (savedInstanceState == null) {
            intent?.takeIf { it.hasExtra(KEY_MODELS) }?.run {
                val models = getParcelableArrayListExtra<VoyageTermModel>(KEY_MODELS)!!
                val states = SparseArray<VoyageTermModel>()

                models.forEach { model ->
                    states.put(model.index, model)
                }
                requireViewModel.selectionStates = states
            }
        }
        // The adapter gets the view model's map itself, so toggles made in the list are written
        // straight into view-model state.
        adapter = StandardTermsAdapter(this, requireViewModel.selectionStates)
        observeTerms()

        val context = applicationContext
        val dividerItemDecoration =
            DividerItemDecoration(context, LinearLayoutManager.VERTICAL)

        findViewById<RecyclerView>(ViewIds.terms).run {
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(context)
            adapter = this@SelectTermsActivity.adapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_terms, menu)

        menu.findItem(R.id.action_search)?.run {
            searchView = actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.setSubmitButtonEnabled(false)

            // When activity is recreated, if there was an active search query,
            // expand the search view and set the query.
            val query = requireViewModel.searchQuery

            // Only a non-empty saved query expands the search item and refills it.
            if (!TextUtils.isEmpty(query)) {
                expandActionView();
                setOnActionExpandListener(
                    object : MenuItemExpandAdapter() {

                        override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                            // Rebuilds the menu through onCreateOptionsMenu once the expanded
                            // search is closed.
                            invalidateOptionsMenu()
                            return true
                        }
                    })
                // Passing false sets the text without submitting it.
                searchView!!.setQuery(query, false)
            }
            // The listener is attached after setQuery, so restoring the text does not pass through
            // onQueryTextChange.
            attachSearchListener()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ignores menu clicks once the activity is already finishing, such as a second tap on
        // done.
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    // Finishes without setResult, so the caller sees RESULT_CANCELED.
                    finish()
                    return true
                }

                R.id.done -> {
                    finishWithSelection()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is normally the same map the view model already holds, since the adapter was built
        // from it.
        requireViewModel.selectionStates = adapter.modelSparseArray
    }

    companion object {
        /**
         * This extra key is used both for the preselected models passed in and for the selection
         * sent back.
         */
        const val KEY_MODELS = "KEY_MODELS"
    }
}
