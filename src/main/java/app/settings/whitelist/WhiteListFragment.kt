/*
 * Shows the white list of email entries and lets the user search it, switch the list on or off,
 * add addresses through a separate activity and delete entries after a confirmation dialog.
 * WhiteListViewModel exposes LiveData for progress, errors, the limitations response and server
 * messages, and the observers registered in onViewCreated feed the injected LimitationsAdapter and
 * the empty-state views. The search query is shared state: it is restored from the saved bundle in
 * onCreate, put back into the SearchView when the menu is built, and passed with every list update
 * so filtering survives reloads. Any message response triggers a fresh download of the list.
 * Injection in onAttach must run before the viewModels delegate is first read.
 */
package app.settings.whitelist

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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.limitations.list.LimitationsAdapter
import app.util.InputUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.custom_views.decoration.DividerItemDecoration
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.limitations.LimitationItem
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.features.settings.black_white_lists.add_emails.AddEmailsActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject

class WhiteListFragment : BaseFragment(R.layout.fragment_white_list), Refreshable, LimitationsAdapter.Interactions {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var adapter: LimitationsAdapter

    private var searchMenuItem: MenuItem? = null

    private var searchView: SearchView? = null

    /**
     * Created lazily on first access, which happens after onAttach has injected viewModelFactory.
     */
    private val viewModel by viewModels<WhiteListViewModel> { viewModelFactory }

    /**
     * Updated on each keystroke, saved in onSaveInstanceState and passed to updateItems, so a
     * reloaded list keeps the current filter.
     */
    private var searchQuery: String? = null

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach makes the lateinit fields available to all later
        // lifecycle callbacks.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_white_list)
        setHasOptionsMenu(true)
        savedInstanceState?.let {
            searchQuery = it.getString(KEY_SEARCH_QUERY)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_white_list, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.let { item ->
            // Get the SearchView
            searchView = (item.actionView as SearchView).apply {
                // Do not iconify the widget; expand it by default
                setIconifiedByDefault(false)
                // Do not show 'Go' button
                setSubmitButtonEnabled(false)
            }

            // Only a restored, non-empty query reopens the search field and refills its text.
            if (!TextUtils.isEmpty(searchQuery)) {
                item.expandActionView()
                // Collapsing rebuilds the options menu through invalidateOptionsMenu, which calls
                // onCreateOptionsMenu again; returning true lets the collapse proceed.
                item.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })
                // No text listener is attached yet at this point, because setupSearchView installs
                // it only on the next layout pass.
                searchView!!.setQuery(searchQuery, false)
            }

            setupSearchView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =  LinearLayoutManager(this@WhiteListFragment.context)
            setHasFixedSize(true)
            adapter = this@WhiteListFragment.adapter
        }

        requireView().findViewById<FloatingActionButton>(R.id.actionAdd).setOnClickListener(this::onAddMemberClick)
        requireView().findViewById<LinearLayout>(R.id.layRefresh).setOnClickListener(this::onRefreshClick)
        updateViews(null)

        observeProgress()
        observeErrors()
        observeLimitations()
        observeMessages()
    }

    /**
     * The query listener is attached on the first global layout, and the layout listener then
     * removes itself so the attachment happens once.
     */
    private fun setupSearchView() {
        // Use a listener to detect when the action view is created
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.apply {
                    setOnQueryTextListener(object : QuerySubmitAdapter() {
                        override fun onQueryTextChange(newText: String): Boolean {
                            // Each text change filters the adapter and records the query for
                            // saving and for later list updates.
                            adapter!!.filter.filter(newText)
                            searchQuery = newText
                            return true
                        }
                    })
                }
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress(it!!) }
    }

    private fun showProgress(show: Boolean) = InputUtils.setProgressVisible(this, show)

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { handleError(it) }
    }

    /**
     * A snackbar appears only when ApiClient.handleApiError returns true. An IOException gets a
     * retry action that repeats the view model's last request; other errors get a plain snackbar.
     */
    private fun handleError(t: Throwable?) {
        t?.let {
            if (ApiClient.handleApiError(requireActivity(), it)) {
                val progressGroup = requireView().findViewById<View>(R.id.vProgressGroup)
                when (it) {
                    is IOException -> InputUtils.showErrorSnackbarWithAction(progressGroup, it) { viewModel.retryLastRequest() }
                    else -> InputUtils.showErrorSnackbar(progressGroup, it)
                }
            }
        }
    }

    private fun observeLimitations() {
        viewModel.limitationsLiveData.observe(viewLifecycleOwner) { applyLimitations(it) }
    }

    private fun applyLimitations(response: LimitationsResponse?) {
        // The let here has no safe call, so the block also runs for a null response, passing null
        // to the adapter and to updateViews, which then shows the empty state.
        response?.limitations.let { lim ->
            adapter.run {
                updateItems(lim?.whiteList, searchQuery)
            }
            updateViews(lim)
        }
    }

    private fun observeMessages() {
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showMessage(it) }
    }

    /**
     * Every non-null message is treated as the result of a change, so it is shown as a toast and
     * the list is downloaded again.
     */
    private fun showMessage(response: MessageResponse?) {
        response?.let {
            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
            // LiveData hands its last value to each new observer, so clearing it stops the toast
            // and reload from repeating when the view is recreated; the null that follows is
            // ignored by the let.
            viewModel.messageLiveData.value = null
            viewModel.downloadLimitations()
        }
    }

    private fun onAddMemberClick(view: View) = openAddEmails()

    /**
     * The refresh row switches the white list's active state rather than reloading it.
     */
    private fun onRefreshClick(view: View) = viewModel.toggleWhiteList()

    private fun onDeleteConfirmed(item: LimitationItem, di: DialogInterface, i: Int) = viewModel.removeWhiteListEmail(item)

    /**
     * The switch and dimming change only when data is present, but visibility always follows the
     * list. For example, a null object or an empty whiteList hides layContent, shows tvEmptyList
     * and hides the search item.
     */
    private fun updateViews(obj: LimitationsResponse.LimitationsObject?) {
        obj?.run {
            requireView().findViewById<SwitchCompat>(R.id.switchWhiteList).apply {
                isChecked = isWhiteActive
            }
            adapter.setDimmed(!this.isWhiteActive)
        }

        val whiteList = obj?.whiteList
        val isListEmpty = (whiteList == null) || whiteList.isEmpty()
        requireView().findViewById<LinearLayout>(R.id.layContent).visibility = if(isListEmpty) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvEmptyList).visibility = if(isListEmpty) View.VISIBLE else View.GONE
        // searchMenuItem is still null if the menu has not been created yet, as during the first
        // call from onViewCreated.
        searchMenuItem?.isVisible = !isListEmpty
    }

    override fun onRemoveClick(item: LimitationItem) {
        showDeleteDialog(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SEARCH_QUERY, searchQuery)
    }

    /**
     * reset and onRefreshed hide and show the progress group used by the Refreshable contract.
     */
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).visibility = View.GONE
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).visibility = View.VISIBLE
    }

    fun openAddEmails() {
        val intent = Intent(activity, AddEmailsActivity::class.java)
        startActivityForResult(intent, REQUEST_ADD_EMAILS)
    }

    fun showDeleteDialog(item: LimitationItem) {
        // The dialog is shown only while the fragment is visible and attached to an activity.
        if (isVisible && activity != null) {
            // The name is shown when present; an empty or null name falls back to the email.
            val text = String.format("Delete member %s ?", if (TextUtils.isEmpty(item.name)) item.email else item.name)
            AlertDialog.Builder(requireActivity())
                    .setMessage(text)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.delete) { di, i -> onDeleteConfirmed(item, di, i) }
                    .show()
        }
    }

    /**
     * Only a successful result for the add request is handled here; all other results go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ADD_EMAILS && resultCode == Activity.RESULT_OK) {
            // The extra under KEY_RESULT is read as an ArrayList of String addresses and sent to
            // the view model to be added.
            val list = data!!.getSerializableExtra(KEY_RESULT) as ArrayList<String>
            viewModel.addWhiteListEmails(list)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Bundle and intent keys and the request code that links openAddEmails to onActivityResult.
     */
    companion object {
        private const val KEY_SEARCH_QUERY = "KEY_SEARCH_QUERY"
        private const val KEY_RESULT = "KEY_RESULT"
        private const val REQUEST_ADD_EMAILS = 1
    }
}
