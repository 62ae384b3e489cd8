/*
 * A generic Android screen for picking an item found by a network search. A subclass supplies a
 * ListViewModelContract through createViewModel; onCreate builds the list, attaches a debounced
 * search watcher and subscribes to the view model's items, progress and errors. Typed text goes to
 * viewModel.search, results fill the ArrayAdapter, and tapping an item returns it as a Parcelable
 * result. When the launching Intent enables it, a done menu item instead returns the typed text.
 * createIntent writes the extras that onCreate reads back.
 */
package com.bribevan.features.select_screens.from_network

import android.content.Context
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
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.DebouncedTextWatcher
import app.common.hide
import app.common.show
import app.contracts.ListViewModelContract
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import java.io.IOException

/**
 * T is the Parcelable item type, so a tapped item can be placed in the result Intent.
 */
abstract class SelectNetworkActivity<T : Parcelable?> : ServiceBoundActivity(R.layout.activity_select_network_ref), AdapterView.OnItemClickListener, Refreshable {
    private lateinit var adapter: ArrayAdapter<T>

    /**
     * Read from the launch extras in onCreate, which runs before the options menu is built, so
     * onCreateOptionsMenu sees the final value.
     */
    private var enableSearchText = false

    private lateinit var viewModel: ListViewModelContract<T>

    /**
     * Holds the activity as a field and reaches its adapter and viewModel directly. Clearing the
     * input empties the list, and debounced text starts a new search.
     */
    private class SearchTextWatcher(private val activity: SelectNetworkActivity<*>) : DebouncedTextWatcher() {
        override fun onInputCleared() {
            activity.adapter.clear()
        }

        override fun onTextDebounced(text: String) {
            activity.viewModel.search(text)
        }

    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { this.showError(it) }
    }

    /**
     * Nothing happens for a null error or when ApiClient.handleApiError returns false. For an
     * IOException the snackbar offers a retry, which searches again with the current trimmed text.
     */
    private fun showError(exception: Throwable?) {
        exception?.let {
            if (ApiClient.handleApiError(this, it)) {
                if (it is IOException) {
                    ViewUtils.showErrorSnackbarWithAction(findViewById(ViewIds.vProgressGroup), it) { viewModel.search(ViewUtils.editTextTrimmed(findViewById(ViewIds.vSearchView))) }
                } else {
                    ViewUtils.showErrorSnackbar(findViewById(ViewIds.vProgressGroup), it)
                }
            }
        }
    }

    private fun observeResults() {
        viewModel.getItems().observe(this) { this.showResults(it) }
    }

    /**
     * The list is cleared first, so each emission replaces the previous results. A null list just
     * leaves it empty. The no-matches label is shown here and hidden only in onRefreshed.
     */
    private fun showResults(items: List<T>?) {
        adapter.clear()
        items?.let {
            if (items.isEmpty()) {
                findViewById<TextView>(ViewIds.vNoMatchesFound).show()
            } else {
                adapter.addAll(items)
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { this.showProgress(it) }
    }

    private fun showProgress(show: Boolean?) {
        ViewUtils.setProgressVisible(this, show!!)
    }

    /**
     * Shows the progress group and hides the no-matches label before a new load. reset hides the
     * progress group again.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
        findViewById<TextView>(ViewIds.vNoMatchesFound).hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val extras = intent.extras
        // The view model has to exist before the observers and the default-text search below use
        // it.
        viewModel = createViewModel()

        adapter =
            ArrayAdapter<T>(applicationContext, R.layout.simple_list_item_1, android.R.id.text1)
        val listView = findViewById<ListView>(ViewIds.vListView)
        listView.adapter = adapter
        listView.onItemClickListener = this
        // Attach the search watcher once, after the first layout pass.
        findViewById<EditText>(ViewIds.vSearchView).getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<EditText>(ViewIds.vSearchView).addTextChangedListener(SearchTextWatcher(this@SelectNetworkActivity))
                findViewById<EditText>(ViewIds.vSearchView).getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })

        if (extras != null && !extras.isEmpty) {
            enableSearchText = extras.getBoolean("KEY_ENABLE_SELECT_SEARCH_TEXT", false)
            val text = extras.getString("KEY_DEFAULT_TEXT")
            // The default text is applied only on a fresh start, so a recreated activity keeps its
            // own state and does not search again. It is set before the layout listener attaches
            // the watcher, so this explicit search is the only search it causes.
            if (savedInstanceState == null && !TextUtils.isEmpty(text)) {
                findViewById<EditText>(ViewIds.vSearchView).setText(text)
                ViewUtils.moveCursorToEnd(findViewById<EditText>(ViewIds.vSearchView))
                viewModel.search(text!!)
            }
            // Bundle.getString with a default returns "" when the key is missing or holds null, so
            // a null title leaves the toolbar title unchanged.
            val title = extras.getString("KEY_TITLE", "")
            if (title.isNotEmpty()) {
                if (supportActionBar != null) {
                    supportActionBar!!.title = title
                }
            }
        }


        observeResults()
        observeProgress()
        observeErrors()
    }

    protected abstract fun createViewModel(): ListViewModelContract<T>


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_network_ref, menu)
        // The done item appears only when KEY_ENABLE_SELECT_SEARCH_TEXT was true. It lets the free
        // text be accepted without picking an item.
        menu.findItem(R.id.done).isVisible = isEnableSearchText
        return true
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val intent = Intent()
        intent.putExtra("KEY_RESULT_OBJECT", adapter.getItem(position))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Once the activity is finishing, item handling is left to the superclass, so a result
        // already set is not overwritten.
        if (isFinishing)
            return super.onOptionsItemSelected(item)

        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        if (id == R.id.done) {
            val intent = Intent()
            // Free text comes back under KEY_RESULT_TEXT, separate from KEY_RESULT_OBJECT used for
            // a tapped item, so callers can tell the two results apart.
            intent.putExtra("KEY_RESULT_TEXT", ViewUtils.editTextTrimmed(findViewById(ViewIds.vSearchView)))
            setResult(RESULT_OK, intent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    protected val isEnableSearchText: Boolean
        get() = enableSearchText

    companion object IntentFactory {

        /**
         * title defaults to "". Passing null has the same effect, because onCreate reads the title
         * with an empty default.
         */
        fun createIntent(context: Context, aClass: Class<*>, defaultText: String?, enableSearchText: Boolean, title: String? = ""): Intent {
            val intent = Intent(context, aClass)
            intent.putExtra("KEY_ENABLE_SELECT_SEARCH_TEXT", enableSearchText)
            intent.putExtra("KEY_DEFAULT_TEXT", defaultText)
            intent.putExtra("KEY_TITLE", title)
            return intent
        }
    }
}
