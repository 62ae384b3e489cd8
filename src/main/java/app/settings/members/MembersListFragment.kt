/*
 * Lists a company's members in a filterable RecyclerView and lets the user approve or remove each
 * one through MembersListViewModel. Adapter callbacks call the view model, and the view model's
 * progress, error and action-result LiveData are observed with the view lifecycle and turned into
 * progress visibility, snackbars and adapter updates. The search text lives in searchQuery, which
 * is saved and restored across recreation, applied to the adapter's filter in onCreate and put
 * back into the search view when the options menu is built.
 */
package app.settings.members

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.contracts.Refreshable
import com.bribevan.R.id as ViewIds
import app.util.ViewUtils
import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.authorization.ParticipantResponse
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class MembersListFragment : BaseFragment(R.layout.fragment_members_list), Refreshable, MembersAdapter.MemberActionListener {

    /**
     * Current filter text, written on each query change and on state restore, and saved under
     * KEY_SEARCH_QUERY.
     */
    private var searchQuery: String? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var adapter: MembersAdapter

    @Inject
    lateinit var viewModelFactory: MembersListViewModel.Factory

    /**
     * The view model is created lazily on first access, so the factory must already be injected;
     * onAttach ensures this before any observer is set up.
     */
    private val viewModel: MembersListViewModel by viewModels { viewModelFactory }

    /**
     * Does nothing until onCreateOptionsMenu has found the search item.
     */
    private fun setSearchMenuEnabled(enabled: Boolean) {
        searchMenuItem?.isEnabled = enabled
    }

    private fun observeMessages() {
        viewModel.actionResult.observe(viewLifecycleOwner) {
            handleResultMessage(it)
        }
    }

    /**
     * Anchors the snackbar to the progress group view and shows the server's message. It then
     * updates the adapter row for the action's position and saves the session profile. A null
     * action does nothing.
     */
    private fun handleResultMessage(action: MemberAction?) {
        action?.let {
            Snackbar.make(
                requireView().findViewById(ViewIds.vProgressGroup),
                it.response!!.message!!,
                Snackbar.LENGTH_SHORT
            ).show()
            adapter.updateMemberAction(action)
            session.saveProfile()
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            handleError(it)
        }
    }

    /**
     * The error snackbar is shown only when ApiClient.handleApiError returns true for this
     * throwable.
     */
    private fun handleError(e: Throwable?) {
        e?.let {
            if (ApiClient.handleApiError(requireActivity(), e)) {
                ViewUtils.showErrorSnackbar(requireView().findViewById<View>(ViewIds.vProgressGroup), e)
            }
        }
    }

    // The query listener is attached once, after the search view's first layout pass
    private fun attachSearchListener() {
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {
                    // Each keystroke refilters the adapter and records the text so that
                    // onSaveInstanceState can keep it.
                    override fun onQueryTextChange(newText: String): Boolean {
                        adapter.filter.filter(newText)
                        searchQuery = newText
                        return true
                    }
                })
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            handleProgress(it)
        }
    }

    private fun handleProgress(progress: Boolean?) {
        ViewUtils.setProgressVisible(this, progress!!)
    }

    override fun onRemoveMember(position: Int, item: ParticipantResponse) {
        viewModel.disapproveMember(item.id, position)
    }

    override fun onApproveMember(position: Int, item: ParticipantResponse) {
        viewModel.approveMember(item.id, position)
    }

    /**
     * While a refresh runs, the progress group is shown and search is blocked; reset undoes both.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
        setSearchMenuEnabled(false)
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
        setSearchMenuEnabled(true)
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so that the adapter and factory exist when
        // onCreate uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        savedInstanceState?.let {
            searchQuery = it.getString("KEY_SEARCH_QUERY")
        }
        // Runs before any view exists; with no saved state, the filter is given a null query.
        adapter.filter.filter(searchQuery)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so each new view gets its own divider and layout manager
        // but the same injected adapter.
        requireView().findViewById<RecyclerView>(ViewIds.rvMembers).addItemDecoration(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        requireView().findViewById<RecyclerView>(ViewIds.rvMembers).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.rvMembers).adapter = adapter

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // even while the fragment lives on.
        observeProgress()
        observeErrors()
        observeMessages()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_members_list, menu)

        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.let {
            searchView = it.actionView as SearchView
            searchView?.apply {
                setIconifiedByDefault(false)
                setSubmitButtonEnabled(false)
            }
            // A restored non-empty query reopens the search field with that text. Collapsing the
            // field then invalidates the activity's options menu, so the menu is rebuilt.
            if (!searchQuery.isNullOrEmpty()) {
                searchMenuItem!!.expandActionView()
                searchMenuItem!!.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })
                // Passing false fills the field without submitting the query.
                searchView!!.setQuery(searchQuery, false)
            }
            // Runs whether or not a query was restored, so typing refilters the adapter in both
            // cases.
            attachSearchListener()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("KEY_SEARCH_QUERY", searchQuery)
    }

    companion object {

        /**
         * Puts the company id and the participant list into the arguments under KEY_COMPANY_ID and
         * KEY_PARTICIPANTS.
         */
        fun newInstance(
                companyId: String,
                participants: ArrayList<ParticipantResponse>
        ): MembersListFragment {
            return MembersListFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_COMPANY_ID", companyId)
                    putParcelableArrayList("KEY_PARTICIPANTS", participants)
                }
            }
        }
    }
}
