/*
 * Shows the black list of emails in a RecyclerView, lets the user filter it from a search field in
 * the options menu, add emails through AddEmailsActivity and remove an entry after a confirmation
 * dialog. onViewCreated sets up the list and then subscribes to the view model's progress, error,
 * list and message LiveData. Each list update reaches the adapter together with the current search
 * text, and a message after a change triggers a reload. The search text lives in searchQuery, is
 * saved in onSaveInstanceState and restored in onCreate, so onCreateOptionsMenu can re-expand the
 * search field with it.
 */
package app.blacklist.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.limitations.list.LimitationsAdapter
import app.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.custom_views.decoration.DividerItemDecoration
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.limitations.LimitationItem
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.features.settings.black_white_lists.add_emails.AddEmailsActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject

class BlackListFragment : BaseFragment(R.layout.fragment_black_list), Refreshable,
    LimitationsAdapter.Interactions {

    /**
     * Injected in onAttach; the viewModels delegate reads it lazily, so viewModel must not be
     * touched before injection has run.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var adapter: LimitationsAdapter

    /**
     * The fragment itself is passed as the owner, so this view model is scoped to this fragment
     * rather than shared with the activity.
     */
    private val viewModel: BlackListViewModel
            by viewModels({ this }, { viewModelFactory })
    /**
     * Current filter text. It is null until the user types or a saved value is restored, and it is
     * handed to adapter.updateItems so a reloaded list stays filtered.
     */
    private var searchQuery: String? = null
    /**
     * Both are set only in onCreateOptionsMenu; while searchMenuItem is null, updateEmptyState
     * simply skips hiding it.
     */
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    companion object {

        /**
         * Matched in onActivityResult to recognise the add-emails result.
         */
        private const val REQ_ADD_EMAILS = 1
        private const val KEY_SEARCH_QUERY = "KEY_SEARCH_QUERY"

    }

    override fun onRemoveClick(item: LimitationItem) {
        confirmDelete(item)
    }

    private fun observeErrors() {
        // Null values are ignored, and a snackbar appears only when ApiClient.handleApiError
        // returns true. An IOException gets a retry action that replays the view model's last
        // request, and any other error gets a plain snackbar.
        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            {
                if (it != null) {
                    if (ApiClient.handleApiError(requireActivity(), it)) {
                        val error = requireView().findViewById<View>(R.id.vProgressGroup)
                        if (it is IOException)
                            ViewUtils.showErrorSnackbarWithAction(
                                error,
                                it
                            ) {
                                viewModel.retryLastRequest()
                            } else
                            ViewUtils.showErrorSnackbar(
                                error,
                                it
                            )
                    }
                }
            })
    }

    private fun observeLimitations() {
        viewModel.limitationsLiveData.observe(
            viewLifecycleOwner,
            { response: LimitationsResponse? ->
                val blackList: ArrayList<LimitationItem>? =
                    response?.limitations?.blackList
                // Passing searchQuery lets the adapter reapply the active filter to fresh data.
                adapter.updateItems(blackList, searchQuery)
                // The empty state is judged on the unfiltered list, so a filter with no matches
                // still leaves the list and search item visible.
                updateEmptyState(blackList == null || blackList.isEmpty())
            })
    }

    private fun attachSearchListener() {
        // The query listener is installed on the first global layout, and the layout listener then
        // removes itself, so each call attaches the query listener only once.
        searchView!!.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    searchView!!.setOnQueryTextListener(object :
                        QuerySubmitAdapter() {
                        override fun onQueryTextChange(
                            newText: String
                        ): Boolean {
                            // Filters first and then stores the text, so later reloads and saved
                            // state use the same query; returning true marks the change as
                            // handled.
                            adapter.getFilter().filter(newText)
                            searchQuery = newText
                            return true
                        }
                    })
                    searchView!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
            })

    }

    private fun observeProgress() {
        viewModel.showProgress
            .observe(viewLifecycleOwner, { show: Boolean? -> ViewUtils.setProgressVisible(this, show!!) })
    }

    private fun observeMessages() {
        viewModel.messageLiveData.observe(viewLifecycleOwner, { response ->
            if (response != null) {
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                // Clearing the value stops a LiveData observer that subscribes later from showing
                // the same toast again, and the null check above skips this cleared emission. The
                // reload then fetches the list as changed on the server.
                viewModel.messageLiveData.setValue(null) //reset live data
                viewModel.loadLimitations()
            }
        })
    }

    /**
     * Swaps between the list and the placeholder, and hides the search action when there is
     * nothing to search.
     */
    private fun updateEmptyState(empty: Boolean) {
        val view: View = requireView()
        view.findViewById<RecyclerView>(R.id.list).setVisibility(
            if (empty) View.GONE
            else View.VISIBLE
        )
        view.findViewById<TextView>(R.id.placeholderBlackList).setVisibility(
            if (empty) View.VISIBLE
            else View.GONE
        )
        searchMenuItem?.setVisible(empty.not())
    }

    override fun onRefreshed() {
        // onRefreshed shows the progress group and reset hides it again.
        requireView().findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    fun openAddEmails() {
        startActivityForResult(
            Intent(
                activity,
                AddEmailsActivity::class.java
            ), REQ_ADD_EMAILS
        )
    }

    fun confirmDelete(item: LimitationItem) {
        // The dialog is shown only while the fragment is visible and attached. The message uses
        // the email when the name is null or empty, the positive button passes the item to
        // deleteItem, and cancel only dismisses.
        if (isVisible && null != activity) {
            AlertDialog.Builder(requireActivity())
                .setMessage(
                    String.format(
                        "Delete member %s ?",
                        if (TextUtils.isEmpty(item.name)) item.email else item.name
                    )
                )
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete)
                { _: DialogInterface?, _: Int ->
                    viewModel.deleteItem(
                        item
                    )
                }
                .show()
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        intent: Intent?
    ) {
        // Only an OK result for this request code is handled here; everything else goes to super.
        // intent!! throws if the activity returned OK without data, and the emails are read from
        // the "KEY_RESULT" extra.
        if (requestCode == REQ_ADD_EMAILS && resultCode == Activity.RESULT_OK) {
            val emails =
                intent!!.getSerializableExtra("KEY_RESULT") as ArrayList<String>
            viewModel.addEmails(emails)
        } else super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before the base
        // class does its attach work.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_black_list)
        setHasOptionsMenu(true)
        // Restores the query written in onSaveInstanceState.
        if (savedInstanceState != null)
            searchQuery = savedInstanceState.getString(KEY_SEARCH_QUERY)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_black_list, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.let {
            // The cast throws if the menu item's action view is not a SearchView. Setting
            // iconified-by-default to false keeps the field expanded.
            searchView = searchMenuItem!!.actionView as SearchView
            searchView!!.setIconifiedByDefault(false) //expanded
            searchView!!.setSubmitButtonEnabled(false)
            // With a restored non-empty query, the item is expanded and the text is set without
            // submitting. Collapsing it then invalidates the options menu so the menu is rebuilt.
            if (!TextUtils.isEmpty(searchQuery)) {
                searchMenuItem!!.expandActionView()
                searchMenuItem!!.setOnActionExpandListener(object :
                    MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })
                searchView!!.setQuery(searchQuery, false)
            }
            attachSearchListener()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SEARCH_QUERY, searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is wired to the injected adapter before the observers start, and the observers
        // are bound to viewLifecycleOwner so they stop when the view is destroyed.
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.list)
            .addItemDecoration(DividerItemDecoration(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.list).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.list).setAdapter(adapter)
        val addEmailsFab: FloatingActionButton = requireView().findViewById(R.id.fab)
        addEmailsFab.setOnClickListener { openAddEmails() }

        observeProgress()
        observeErrors()
        observeLimitations()
        observeMessages()
    }

}
