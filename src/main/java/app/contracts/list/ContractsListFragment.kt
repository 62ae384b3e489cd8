/*
 * Shows the user's voyage and time charter contracts in one RecyclerView and uses a radio group to
 * swap between two injected adapters. The view model downloads each list into its own LiveData,
 * and the fragment observes these and passes new data to the matching adapter along with the
 * stored search query. Typing in the search view filters both adapters at once and saves the text
 * in the view model, so a rebuilt menu can restore it. Lists are downloaded again on
 * pull-to-refresh, on local socket broadcasts received between onStart and onStop, and when a
 * details screen returns RESULT_OK.
 */
package app.contracts.list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Filter
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.contract.ContractLite
import com.bribevan.data.network.models.tc_offer.TCContractListItem
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity
import com.bribevan.listeners.QuerySubmitAdapter
import app.base.BaseFragment
import app.util.ViewUtils as InputUtils
import app.common.AppLogger
import app.contracts.Refreshable
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Both adapters' interaction interfaces declare onContractClick, and the two overloads are told
 * apart by item type, ContractLite or TCContractListItem.
 */
class ContractsListFragment : BaseFragment(R.layout.fragment_contracts_list), Refreshable,
    ContractsListAdapter2.ContractInteractions,
    ContractsListAdapter.ContractInteractions
{
    // This is the adapter set in setupRecyclerView, so the voyage list is the one shown first; new
    // data reaches it through setContracts, while the time charter adapter takes submitContracts.
    @Inject
    lateinit var voyageContractsAdapter : ContractsListAdapter2

    @Inject
    lateinit var timeContractsAdapter : ContractsListAdapter

    @Inject
    lateinit var broadcastManager : LocalBroadcastManager

    @Inject
    lateinit var viewModelFactory : ViewModelProvider.Factory

    // The lazy delegate reads viewModelFactory on first access, so injection in onAttach has to
    // run before any lifecycle method touches viewModel.
    private val viewModel : ContractsListViewModel by viewModels { viewModelFactory }

    private val socketFilter = IntentFilter("ACTION_SOCKET_EVENT")
    // Only the SOCKET_EVENT values "voyageSubject" and "timeSubject" start a download; a missing
    // extra or any other value is ignored.
    private val socketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context : Context, intent : Intent) {
            val event : String? = intent.getStringExtra("SOCKET_EVENT")
            if (event=="voyageSubject") {
                viewModel.downloadVoyageContracts()
            } else if (event=="timeSubject") {
                viewModel.downloadTimeChartersContracts()
            }
        }
    }

    // Stays null unless the inflated menu contains action_search.
    private var searchView : SearchView? = null

    // Re-evaluates the empty message once an adapter has finished filtering
    private fun refreshIfVisible(count : Int) {
        // The count is ignored, because updateEmptyMessage reads itemCount itself. The isVisible
        // check stops requireView from throwing when a filter finishes after the view is gone.
        if (isVisible) updateEmptyMessage()
    }

    // Passed to every filter call, so the empty message is checked again each time filtering
    // finishes.
    val filterListener : Filter.FilterListener = Filter.FilterListener(::refreshIfVisible)

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.vRecyclerView).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.vRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vRecyclerView).adapter = voyageContractsAdapter
    }

    // Reloads only the list whose radio button is checked; if no button is checked, nothing is
    // requested.
    private fun refreshCurrentList() {
        when (requireView().findViewById<RadioGroup>(R.id.vRadioGroup).getCheckedRadioButtonId()) {
            R.id.vVoyageContracts -> viewModel.downloadVoyageContracts()
            R.id.vTimeContracts -> viewModel.downloadTimeChartersContracts()
        }
    }

    // Swaps the adapter on the shared RecyclerView. A download starts only when that list's
    // LiveData has no value yet, so switching back and forth reuses loaded data and just updates
    // the empty message.
    private fun onContractTypeChanged(group : RadioGroup, id : Int) {
        when (id) {
            R.id.vVoyageContracts -> {
                requireView().findViewById<RecyclerView>(R.id.vRecyclerView).setAdapter(voyageContractsAdapter)
                if (viewModel.voyageContractsLiveData.getValue()==null) viewModel.downloadVoyageContracts() else updateEmptyMessage()
            }
            R.id.vTimeContracts -> {
                requireView().findViewById<RecyclerView>(R.id.vRecyclerView).setAdapter(timeContractsAdapter)
                if (viewModel.timeCharterContractsLiveData.getValue()==null) viewModel.downloadTimeChartersContracts() else updateEmptyMessage()
            }
        }
    }

    private fun observeErrorMessage() {
        viewModel.errorMessage.observe(viewLifecycleOwner, ::handleError)
    }

    private fun handleError(error : Throwable?) {
        // A null error is ignored, and the snackbar with a retry action appears only when
        // ApiClient.handleApiError returns true.
        if (error!=null && ApiClient.handleApiError(requireActivity(), error))
            InputUtils.showErrorSnackbarWithAction(requireView().findViewById(R.id.vProgressGroup), error) { viewModel.retryLastRequest() }
    }

    private fun setupSearchView() {
        // The query listener is attached on the first global layout pass, and the layout listener
        // then removes itself, so it is attached once for each menu creation.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {
                    override fun onQueryTextChange(newText : String) : Boolean {
                        // Both adapters are filtered, not just the visible one, so the other list
                        // is already filtered when the user switches to it.
                        voyageContractsAdapter.getFilter().filter(newText, filterListener)
                        timeContractsAdapter.getFilter().filter(newText, filterListener)
                        // Stored so that data arriving later is filtered with the same text, and
                        // so onCreateOptionsMenu can restore it.
                        viewModel.searchQuery = newText
                        return true
                    }
                })
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(getViewLifecycleOwner(), ::handleProgress)
    }

    private fun handleProgress(show : Boolean?) {
        InputUtils.setProgressVisible(this, show!!)
    }

    private fun observeEmptyState() {
        viewModel.socketConnectionLiveData.observe(viewLifecycleOwner, ::updateEmptyState)
    }

    private fun updateEmptyState(isEmpty : Boolean?) {
        // A true value hides the info message; false or null shows it.
        requireView().findViewById<TextView>(R.id.vInfoMessage).setVisibility(if (isEmpty == true) View.GONE else View.VISIBLE)
    }

    private fun observeTimeContracts() {
        // Null values are skipped, and the saved query is passed in so fresh data arrives already
        // filtered.
        viewModel.timeCharterContractsLiveData.observe(viewLifecycleOwner) { contracts -> contracts?.let { timeContractsAdapter?.submitContracts(contracts, viewModel.searchQuery) } }
    }

    private fun observeVoyageContracts() {
        viewModel.voyageContractsLiveData.observe(viewLifecycleOwner) { contracts -> contracts?.let { voyageContractsAdapter?.setContracts(contracts, viewModel.searchQuery) } }
    }

    private fun updateEmptyMessage() {
        // Looks only at the adapter of the checked tab; for example, if the voyage adapter reports
        // an itemCount of 0, the empty message becomes visible. If no button is checked,
        // visibility stays unchanged.
        when (requireView().findViewById<RadioGroup>(R.id.vRadioGroup).getCheckedRadioButtonId()) {
            R.id.vVoyageContracts -> requireView().findViewById<TextView>(R.id.vEmptyListMessage).setVisibility(if (voyageContractsAdapter.itemCount > 0) View.GONE else View.VISIBLE)
            R.id.vTimeContracts -> requireView().findViewById<TextView>(R.id.vEmptyListMessage).setVisibility(if (timeContractsAdapter.itemCount > 0) View.GONE else View.VISIBLE)
        }
    }

    override fun onAttach(context : Context) {
        // AndroidSupportInjection.inject is called before super.onAttach, so the @Inject fields
        // are set before later lifecycle callbacks use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(bundle : Bundle?) {
        AppLogger.log(toString())
        super.onCreate(bundle)
        // Without this call, onCreateOptionsMenu is not called and the search view never exists.
        setHasOptionsMenu(true)
        setTitleRes(R.string.tittle_contracts)
    }

    override fun onCreateOptionsMenu(menu : Menu, inflater : MenuInflater) {
        inflater.inflate(R.menu.fragment_contracts_list, menu)
        val searchItem : MenuItem? = menu.findItem(R.id.action_search)
        if (searchItem!=null) {
            searchView = searchItem.actionView as SearchView
            searchView!!.setIconifiedByDefault(false)
            searchView!!.setSubmitButtonEnabled(false)
            val query = viewModel.searchQuery
            // A saved non-empty query expands the search item and is put back with submit set to
            // false; an empty or null query leaves the item collapsed.
            if (!TextUtils.isEmpty(query)) {
                searchItem.expandActionView()
                searchView!!.setQuery(query, false)
            }
            setupSearchView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(toString())
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregisterReceiver in onStop, so socket events that arrive while the
        // fragment is stopped cause no reload.
        broadcastManager.registerReceiver(socketReceiver, socketFilter)
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(socketReceiver)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty message is computed once from the adapters' current counts after the observers
        // are registered. The radio listener is attached last, so the setup steps do not trigger
        // it.
        setupRecyclerView()
        observeProgress()
        observeErrorMessage()
        observeVoyageContracts()
        observeTimeContracts()
        observeEmptyState()
        updateEmptyMessage()
        requireView().findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).setColorSchemeResources(R.color.main_deck_green)
        requireView().findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener { refreshCurrentList() }
        requireView().findViewById<RadioGroup>(R.id.vRadioGroup).setOnCheckedChangeListener(::onContractTypeChanged)
    }

    override fun onContractClick(contract : ContractLite) {
        // Request code 2001 is matched in onActivityResult to reload voyage contracts.
        startActivityForResult(VoyageContractDetailsActivity.createIntent(requireContext(), contract.id), 2001)
    }

    override fun onContractClick(contract : TCContractListItem) {
        // Request code 2002 leads to a reload of time charter contracts.
        startActivityForResult(TimeCharterContractDetailsActivity.createIntent(requireContext(), contract.id), 2002)
    }

    override fun onRefreshed() {
        // Ends the swipe spinner, shows the progress group and hides the empty message; reset
        // hides the progress group again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.vRefreshLayout).setRefreshing(false)
        requireView().findViewById<View>(R.id.vProgressGroup).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.vEmptyListMessage).setVisibility(View.GONE)
    }

    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).setVisibility(View.GONE)
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        // 2001: voyage contract details, 2002: time charter contract details
        when (requestCode) {
            2001 -> {
                // Only RESULT_OK reloads; any other result code leaves the list as it is.
                if (resultCode==Activity.RESULT_OK) viewModel.downloadVoyageContracts()
            }
            2002 -> {
                // Same rule for time charter details: any result code other than RESULT_OK leaves
                // the time charter list as it is.
                if (resultCode==Activity.RESULT_OK) viewModel.downloadTimeChartersContracts()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
