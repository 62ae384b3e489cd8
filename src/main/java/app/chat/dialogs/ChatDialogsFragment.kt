/*
 * Shows the chat rooms and users in one RecyclerView, fed by DialogsViewModel streams for rooms,
 * users, progress, errors and socket connection, each observed against the view lifecycle from
 * onViewCreated. A search action view filters the adapter and stores the text in viewModel.query.
 * That query goes along with every rooms update, and it puts the search field back when the menu
 * is rebuilt. Injection in onAttach must happen before onCreate reads chatSyncUtils and before the
 * view model is first used. Clicking a dialog opens the messages screen for that room.
 */
package app.chat.dialogs

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import com.bribevan.R.id as ViewIds
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.db.entities.ChatRoomExtended
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.SyncWorker
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter as SimpleQueryTextListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ChatDialogsFragment : BaseFragment(R.layout.fragment_chat_dialogs), Refreshable,
    DialogsAdapter.OnDialogClickListener {

    @Inject
    lateinit var adapter: DialogsAdapter
    @Inject
    lateinit var layoutManager: LinearLayoutManager
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var chatSyncUtils : ChatSyncUtils

    private var searchView: SearchView? = null

    /**
     * Created lazily through the injected factory, so it can only be read after onAttach has
     * injected viewModelFactory; being fragment-scoped, query outlives a destroyed and recreated
     * view.
     */
    private val viewModel: DialogsViewModel by viewModels { viewModelFactory }

    /**
     * listener to scroll list to top when list's items change place
     */
    private val adapterObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            // Only moves that end at position 0 scroll the list; the list then jumps to the top so
            // the moved item is in sight, while moves to any other position leave scrolling alone.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                if (toPosition == 0) layoutManager.scrollToPosition(0)
            }
        }

    /**
     * Runs when an adapter filter pass completes; the isVisible check skips the empty-state update
     * while the fragment is not shown.
     */
    val filterListener = Filter.FilterListener {

        if (isVisible) {
            updateEmptyState()
        }
    }

    /**
     * Turning off change animations makes changed rows update in place without a cross-fade.
     */
    private fun setupRecycler() {
        (view?.findViewById<View>(ViewIds.vDialogsList) as RecyclerView).itemAnimator =
            DefaultItemAnimator()
                .apply { supportsChangeAnimations = false }

        (view?.findViewById<View>(ViewIds.vDialogsList) as RecyclerView).layoutManager = layoutManager
        (view?.findViewById<View>(ViewIds.vDialogsList) as RecyclerView).adapter = adapter
        // Paired with the unregister in onDestroyView, so each new view registers the same
        // observer again without it still being registered from the last view.
        adapter.registerAdapterDataObserver(adapterObserver)
    }

    private fun observeUsers() {
        viewModel.users.observe(
            viewLifecycleOwner,
            Observer { users ->
                submitUsers(users)
            }
        )
    }

    private fun submitUsers(users: List<ChatUserInfo>) {
        adapter.updateUsers(users)
    }

    private fun observeRooms() {
        viewModel.rooms.observe(
            viewLifecycleOwner,
            Observer { rooms ->
                submitRooms(rooms)
            }
        )
    }

    /**
     * Passing the current query lets the adapter apply the active search to freshly delivered
     * rooms.
     */
    private fun submitRooms(rooms: List<ChatRoomExtended>) {
        adapter.updateRooms(rooms, viewModel.query)
    }


    private fun observeErrors() {
        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            Observer { t ->
                showError(t)
            }
        )
    }

    /**
     * Null errors are ignored, and the snackbar shows only when handleApiError returns true; it is
     * anchored on the progress group.
     */
    private fun showError(t: Throwable?) {
        t?.let {
            if (ApiClient.handleApiError(requireActivity(), it)) {
                ViewUtils.showErrorSnackbar(view?.findViewById<View>(ViewIds.vProgressGroup)!!, it)
            }
        }
    }

    /**
     * The query listener is set on the search view's first global layout, after
     * onCreateOptionsMenu has already called setQuery, so restoring the saved text runs no filter
     * pass and does not rewrite viewModel.query.
     */
    private fun attachSearchListener() {
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : SimpleQueryTextListener() {
                    // Each change starts an asynchronous filter whose result reaches
                    // filterListener, and the saved text keeps the search for later rooms updates
                    // and a rebuilt menu.
                    override fun onQueryTextChange(newText: String): Boolean {
                        adapter.filter.filter(newText, filterListener)
                        viewModel.query = newText
                        return true
                    }
                })
                // Removing itself makes this layout callback run once, so the query listener is
                // installed a single time per search view.
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress
            .observe(viewLifecycleOwner, Observer { showProgress ->
                applyProgress(showProgress)
            })
    }

    private fun applyProgress(showProgress: Boolean) {
        ViewUtils.setProgressVisible(this, showProgress)
    }

    private fun observeConnection() {
        viewModel.socketConnection
            .observe(viewLifecycleOwner, Observer { socketConnection ->
                applyConnection(socketConnection)
            })
    }

    /**
     * Both null and false show the connection error text; only true hides it.
     */
    private fun applyConnection(socketConnection: Boolean?) {
        (view?.findViewById<View>(ViewIds.vConnectionError) as TextView).visibility =
            if (socketConnection == true) View.GONE else View.VISIBLE
    }

    /**
     * The empty notice appears whenever the adapter holds zero items, including after a filter
     * that matches nothing.
     */
    private fun updateEmptyState() {
        (view?.findViewById<View>(ViewIds.vEmptyListNotification) as TextView).visibility =
            if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    /**
     * start chat activity on dialog click
     */
    override fun onDialogClick(chatRoom: ChatRoomExtended) {
        // Only the room id is handed on; the messages screen gets nothing else from this fragment.
        ChatMessagesActivity.start(requireContext(), chatRoom.id)
    }

    /**
     * Shows progress and hides the empty notice; like reset, it needs the view to exist, since
     * each lookup is asserted non-null.
     */
    override fun onRefreshed() {
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.show()
        view?.findViewById<View>(ViewIds.vEmptyListNotification)!!.hide()
    }

    @Override
    override fun onAttach(context: Context) {
        // Injecting before super.onAttach makes every @Inject field ready before onCreate uses
        // chatSyncUtils.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.chat)
        // A chat data sync is enqueued only when chatSyncUtils reports that initialization is
        // needed.
        if (chatSyncUtils.needsInitialization()) {
            SyncWorker.enqueueChatDataSync(requireContext())
        }
    }

    @Override
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_contracts_list, menu)

        // If the menu has no search item, no search view is kept and no query listener is
        // attached.
        val menuItem = menu.findItem(R.id.action_search)
        if (menuItem != null) {
            searchView = menuItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.isSubmitButtonEnabled = false
            val query: String? = viewModel.query
            // A non-empty saved query expands the search item and puts the text back; collapsing
            // then invalidates the options menu so it is rebuilt, and returning true lets the
            // collapse go ahead.
            if (!TextUtils.isEmpty(query)) {
                menuItem.expandActionView()
                menuItem.setOnActionExpandListener(object :
                    MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })
                searchView!!.setQuery(query, false)
            }
            attachSearchListener()
        }
    }

    @Override
    override fun onDestroyView() {
        // Unregistered here so the adapter, which outlives the view, no longer calls into this
        // view's layout manager.
        adapter.unregisterAdapterDataObserver(adapterObserver)
        super.onDestroyView()
        AppLogger.logDebug(toString())
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler gets its adapter and layout manager before any observer can deliver data.
        setupRecycler()
        observeProgress()
        observeErrors()
        observeConnection()
        observeUsers()
        observeRooms()
    }

    /**
     * Hides the progress group shown by onRefreshed.
     */
    override fun reset() {
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.hide()
    }
}
