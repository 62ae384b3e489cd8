/*
 * Hosts two region lists, public regions and the user's own, and a radio group chooses which
 * injected RegionsAdapter the RecyclerView shows. The lists, the progress state and errors come
 * from RegionsListViewModel LiveData that is observed in onViewCreated, and each list update goes
 * through the adapter's filter with the saved search query. The search view in the options menu
 * filters both adapters and stores the query in the view model, so the query is restored when the
 * menu is rebuilt. filterListener refreshes the empty view after every filter pass, and
 * swipe-to-refresh downloads whichever list is selected.
 */
package app.regions.list

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.widget.Filter
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.features.regions.details.AreaDetailsActivity
import com.bribevan.listeners.MenuItemExpandAdapter
import com.bribevan.listeners.QuerySubmitAdapter
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_regions_list.*
import java.io.IOException
import javax.inject.Inject

class RegionsListFragment : BaseFragment(R.layout.fragment_regions_list), Refreshable,
        RegionsAdapter.RegionInteractions {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: RegionsListViewModel by viewModels { viewModelFactory }

    @Inject lateinit var publicRegionsAdapter: RegionsAdapter
    @Inject lateinit var myRegionsAdapter: RegionsAdapter
    private var searchView: SearchView? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory and both adapters are set before
        // any later lifecycle method uses them.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        setTitleRes(R.string.title_regions)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_contracts_list, menu)

        val item = menu.findItem(R.id.action_search)

        if (item != null) {
            val sv = item.actionView as SearchView
            searchView = sv

            sv.setIconifiedByDefault(false)
            sv.isSubmitButtonEnabled = false

            val query = viewModel.searchQuery
            if (!TextUtils.isEmpty(query)) {
                // Restore the previous search query
                item.expandActionView()

                // Rebuild the menu when the search view is collapsed
                item.setOnActionExpandListener(object : MenuItemExpandAdapter() {
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                })

                // This runs before setupSearch adds the text listener, so restoring the text does
                // not start a filter pass or rewrite searchQuery.
                sv.setQuery(query, false)
            }

            setupSearch()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        observeProgress()
        observeErrors()
        observePublicRegions()
        observeMyRegions()

        // Sets the empty view for the initially checked list before any data arrives; if no button
        // is checked, nothing changes.
        updateEmptyState()

        vSwipeRefresh.setColorSchemeResources(R.color.main_deck_green)
        vSwipeRefresh.setOnRefreshListener {
            // Only the selected list is downloaded again; if no button is checked, the swipe
            // starts no download.
            when (vRegionsRadioGroup.checkedRadioButtonId) {
                R.id.vMyRegions -> viewModel.downloadMyRegions()
                R.id.vPublicRegions -> viewModel.downloadPublicRegions()
                else -> {
                    // No operations
                }
            }
        }

        vRegionsRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.vMyRegions -> {
                    vItems.adapter = myRegionsAdapter
                    // A null value means this list has not been loaded, so it is fetched.
                    // Otherwise its adapter already holds data, and only the empty view needs
                    // updating for the list now shown.
                    if (viewModel.myRegions.value == null) {
                        viewModel.downloadMyRegions()
                    } else {
                        updateEmptyState()
                    }
                }
                R.id.vPublicRegions -> {
                    vItems.adapter = publicRegionsAdapter
                    if (viewModel.publicRegions.value == null) {
                        viewModel.downloadPublicRegions()
                    } else {
                        updateEmptyState()
                    }
                }
            }
        }
    }

    override fun reset() {
        // Hides the progress group and leaves the list and the empty view as they are.
        vProgressGroup.visibility = GONE
    }

    private fun setupRecyclerView() {
        vItems.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        vItems.layoutManager = LinearLayoutManager(context)
        vItems.setHasFixedSize(true)

        // The public list stays in place until the radio group switches adapters.
        vItems.adapter = publicRegionsAdapter
    }

    private fun setupSearch() {
        // The query listener is attached on the first layout pass, not immediately. It then
        // filters both adapters, not only the visible one, so either list matches the saved query
        // when it is selected.
        searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                searchView!!.setOnQueryTextListener(object : QuerySubmitAdapter() {
                    override fun onQueryTextChange(newText: String): Boolean {
                        publicRegionsAdapter.filter.filter(newText, filterListener)
                        myRegionsAdapter.filter.filter(newText, filterListener)
                        viewModel.searchQuery = newText
                        return true
                    }
                })

                // onGlobalLayout() may be called many times; set up the query listener only once
                searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer {
            ViewUtils.showProgress(this, it!!)
        })
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { error: Throwable? ->
            if (error != null) {
                // A snackbar appears only when handleApiError returns true. An IOException gets an
                // action that calls retryLastRequest, and any other error gets a plain message.
                if (ApiClient.handleApiError(requireActivity(), error)) {
                    if (error is IOException) {
                        ViewUtils.showErrorSnackbarWithAction(vProgressGroup, error) {
                            viewModel.retryLastRequest()
                        }
                    } else {
                        ViewUtils.showErrorSnackbar(vProgressGroup, error)
                    }
                }
            }
        })
    }

    private fun observeMyRegions() {
        viewModel.myRegions.observe(viewLifecycleOwner, Observer { regions ->
            if (regions != null) {
                // Null values are ignored, so this observer never clears the list; the current
                // search query is applied again to the new data.
                myRegionsAdapter.updateRegions(regions, viewModel.searchQuery)
            }
        })
    }

    private fun observePublicRegions() {
        viewModel.publicRegions.observe(viewLifecycleOwner, Observer { regions ->
            if (regions != null) {
                // Same handling as observeMyRegions, applied to the public list.
                publicRegionsAdapter.updateRegions(regions, viewModel.searchQuery)
            }
        })
    }

    // Refreshes the empty view once filtering has finished
    val filterListener = Filter.FilterListener {
        // Filtering finishes asynchronously, so this callback can arrive after the fragment stops
        // being visible; the empty view is then left alone.
        if (isVisible) {
            updateEmptyState()
        }
    }

    private fun updateEmptyState() {
        // Only the checked list decides the empty view. It appears when that adapter has zero
        // items, for example after a query with no matches, and keeps its state when no button is
        // checked.
        when (vRegionsRadioGroup.checkedRadioButtonId) {
            R.id.vMyRegions -> vEmptyView.visibility = if (myRegionsAdapter.itemCount > 0) GONE else VISIBLE
            R.id.vPublicRegions -> vEmptyView.visibility = if (publicRegionsAdapter.itemCount > 0) GONE else VISIBLE
        }
    }

    override fun onRegionClick(region: SimpleReference) {
        AreaDetailsActivity.start(requireActivity(), region)
    }

    override fun onRefreshed() {
        // Replaces the swipe spinner with the progress group and hides the empty view while the
        // data loads.
        vSwipeRefresh.setRefreshing(false)
        vProgressGroup.visibility = VISIBLE
        vEmptyView.visibility = GONE
    }
}
