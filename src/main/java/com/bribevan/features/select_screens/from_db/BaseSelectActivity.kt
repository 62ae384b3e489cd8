/*
 * Shows a searchable list of Parcelable items and returns the tapped one to the caller as an
 * Activity result. onCreate gets the data source from the subclass's createViewModel, binds an
 * ArrayAdapter to the list view and observes the source's items. Each emission clears the adapter,
 * passes the non-null items through the sortResults hook and refills it. Typing in the toolbar
 * search view forwards each query change to the source's search method, and tapping a row returns
 * that item under KEY_RESULT with RESULT_OK.
 */
package com.bribevan.features.select_screens.from_db

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.FilterableListSource
import com.bribevan.R
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter

abstract class BaseSelectActivity<T : Parcelable> :
    ServiceBoundActivity(R.layout.activity_select_ref),
    AdapterView.OnItemClickListener {
    private lateinit var mViewModel: FilterableListSource<T>
    protected lateinit var adapter: ArrayAdapter<T>
    private var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // createViewModel must run before observeViewModel and before the menu is built, because
        // both read the lateinit mViewModel.
        mViewModel = createViewModel()

        adapter = ArrayAdapter(
            applicationContext, R.layout.simple_list_item_1,
            android.R.id.text1
        )
        findViewById<ListView>(ViewIds.listView).adapter = adapter
        findViewById<ListView>(ViewIds.listView).onItemClickListener = this
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_ref, menu)
        val menuItemSearch = menu.findItem(R.id.action_search)
        if (menuItemSearch != null) {
            searchView = menuItemSearch.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            // The source's title value is treated as the previous query; when it is non-empty, the
            // search item is expanded and the text is restored so a recreated screen keeps its
            // filter.
            val lastQuery = mViewModel.getTitle().value
            if (!TextUtils.isEmpty(lastQuery)) {
                menuItemSearch.expandActionView()
                menuItemSearch.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        // Collapsing the search item rebuilds the menu through
                        // invalidateOptionsMenu, so this method runs again with the same restore
                        // logic.
                        this@BaseSelectActivity.invalidateOptionsMenu()
                        return true
                    }
                })
                // setQuery runs before setupSearchView attaches the text listener, so restoring
                // the text does not call search again.
                searchView!!.setQuery(lastQuery, false)
            }
            setupSearchView()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val result = Intent()
        result.putExtra("KEY_RESULT", adapter.getItem(position))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isFinishing check stops a repeated Up tap from calling finish twice; any other item
        // goes to the superclass.
        return if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun observeViewModel() {
        mViewModel.items.observe(
            this
        ) { list: List<T?>? ->
            updateAdapter(
                list?.filterNotNull()
            )
        }
    }

    private fun updateAdapter(list: List<T>?) {
        // A null or empty list, after sorting, leaves the adapter empty; subclasses reorder a list
        // whose nulls the observer has already removed.
        adapter.clear()
        val sorted = sortResults(list)
        if (!sorted.isNullOrEmpty()) adapter.addAll(sorted)
    }

    abstract fun createViewModel(): FilterableListSource<T>

    open fun sortResults(list: List<T>?): List<T>? = list

    // The query listener is attached only once the search view has been laid out.
    private fun setupSearchView() {
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {
                    override fun onQueryTextChange(query: String): Boolean {
                        mViewModel.search(query)
                        return true
                    }
                })
                // Because the listener removes itself, it runs on the first layout pass only;
                // without this, every relayout would attach a fresh query listener.
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    companion object
}
