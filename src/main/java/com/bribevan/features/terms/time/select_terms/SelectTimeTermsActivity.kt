/*
 * Lets the user check time terms in a searchable list and returns the checked ones to the caller.
 * The starting selection arrives as TimeTermModel objects under KEY_MODELS, is keyed by each
 * model's index in a SparseArray and kept in TermsViewModel.selectionStates, which seeds
 * TimeTermsAdapter. Term lists from viewModel.terms and typed queries both reach the adapter along
 * with the search query stored in the ViewModel, so filtering survives recreation. Done collects
 * the checked models and sends them back under the same KEY_MODELS key.
 */
package com.bribevan.features.terms.time.select_terms

import android.content.Context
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
import app.base.ServiceBoundActivity
import app.cargo.freight.TimeTermModel
import com.bribevan.data.db.entities.TimeTerm
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.AndroidInjection
import java.util.ArrayList
import javax.inject.Inject

class SelectTimeTermsActivity : ServiceBoundActivity(R.layout.activity_select_terms) {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: TermsViewModel by viewModels { viewModelFactory }

    private var searchView: SearchView? = null
    private lateinit var adapter: TimeTermsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The intent seeds the selection only on first creation; after recreation, selectionStates
        // already holds what onSaveInstanceState copied from the adapter. Models that share an
        // index collapse to the last one put.
        if (savedInstanceState == null && intent != null && intent.hasExtra("KEY_MODELS")) {
            val data =
                intent.getParcelableArrayListExtra<TimeTermModel>("KEY_MODELS")!!
            val selectedStates = SparseArray<TimeTermModel>()
            for (`object` in data) {
                selectedStates.put(`object`.index, `object`)
            }
            viewModel.selectionStates = selectedStates
        }
        // adapter must be assigned before observeTimeTerms, because updateAdapter reads this
        // lateinit field.
        adapter = TimeTermsAdapter(this, viewModel.selectionStates)
        observeTimeTerms()
        val dividerItemDecoration = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
        val listView = findViewById<RecyclerView>(R.id.terms)
        listView.addItemDecoration(dividerItemDecoration)
        listView.layoutManager = LinearLayoutManager(applicationContext)
        listView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_terms, menu)
        val item = menu.findItem(R.id.action_search)
        if (item != null) {
            searchView = item.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            val query = viewModel.searchQuery
            // A non-empty query kept in the ViewModel is restored by expanding the search item and
            // refilling its text. Collapsing the item then rebuilds the menu through
            // invalidateOptionsMenu.
            if (!TextUtils.isEmpty(query)) {
                item.expandActionView()
                item.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                        invalidateOptionsMenu()
                        return true
                    }
                })
                searchView!!.setQuery(query, false)
            }
            setupSearchView()
        }
        return true
    }

    private fun setupSearchView() {
        // The query listener is attached only on the first global layout, after which this
        // observer removes itself. As a result, the text restored by setQuery above is not
        // delivered to onQueryTextChange.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {
                    // Each change filters the adapter and saves the text in the ViewModel, where
                    // updateAdapter and onCreateOptionsMenu read it back.
                    override fun onQueryTextChange(newText: String): Boolean {
                        adapter.filter.filter(newText)
                        viewModel.searchQuery = newText
                        return true
                    }
                })
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeTimeTerms() {
        viewModel.terms.observe(this) { updateAdapter(it) }
    }

    private fun updateAdapter(terms: List<TimeTerm>?) {
        // Passing the saved query keeps a newly delivered list filtered the same way as before.
        adapter.updateTerms(terms, viewModel.searchQuery)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is finishing, every item falls through to the superclass.
        if (!isFinishing) {
            return when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                R.id.done -> {
                    submitSelection()
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitSelection() {
        val data = ArrayList<TimeTermModel>()
        val selectedStates = adapter.modelSparseArray
        // The SparseArray is walked by position with valueAt, so its keys need not be contiguous.
        // If nothing is checked, an empty list is still returned with RESULT_OK.
        for (i in 0 until selectedStates.size()) {
            val o = selectedStates.valueAt(i)
            if (o.isChecked) {
                data.add(o)
            }
        }
        val intent = Intent()
        intent.putParcelableArrayListExtra("KEY_MODELS", data)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the adapter's current selection so that onCreate after recreation builds the new
        // adapter from it instead of from the intent.
        viewModel.selectionStates = adapter.modelSparseArray
    }

    companion object SelectTimeStarter {
        /**
         * The data list is the initial selection; the picked models come back in the result intent
         * under the same KEY_MODELS extra.
         */
        fun newIntent(context: Context, data: ArrayList<TimeTermModel>): Intent {
            val intent = Intent(context, SelectTimeTermsActivity::class.java)
            intent.putExtra("KEY_MODELS", data)
            return intent
        }
    }
}
