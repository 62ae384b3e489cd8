package com.bribevan.features.filters.vessel

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.PreferencesTemplateListener
import com.bribevan.features.filters.PreferencesWrapper
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.util.ViewUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Hosts the filter pages in a ViewPager2. The host context must implement both Refreshable and
 * PreferencesTemplateListener, or attaching throws.
 */
class VesselFilterController :
    BaseFragment(R.layout.main_deck_vessel_multi_filter_fragment),
    MainDeckVesselPageFilterFragment.MultiFilterCallback {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var filtersListener: PreferencesTemplateListener? = null
    private var progressHost: Refreshable? = null

    private val viewModel: MainDeckVesselMultiFilterViewModel by viewModels { viewModelFactory }

    private lateinit var adapter: RecyclerView.Adapter<*>

    /**
     * Checks to see if we're currently viewing only one filter.
     */
    val isSingleFilter: Boolean get() = viewModel.filters.size == 1

    companion object Factory {
        /**
         * Creates and returns a new instance of this class.
         */
        fun newInstance(
            filterTemplates: ArrayList<PreferencesTemplate<DeckVesselFilter>>?,
            selectedFilterId: String?
        ): VesselFilterController = VesselFilterController().apply {
            // These keys must match the ones read back in onViewCreated. A null selectedFilterId
            // means no page is preselected.
            arguments = bundleOf(
                "KEY_FILTER_MODELS" to filterTemplates,
                "KEY_SELECTED_FILTER_ID" to selectedFilterId
            )
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /// Lifecycle Overrides                                                  ///
    ////////////////////////////////////////////////////////////////////////////

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before any later step
        // touches viewModel.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)

        if (context is Refreshable) {
            progressHost = context
        } else {
            throw RuntimeException("$context must implement ISupportProgressBar")
        }

        if (context is PreferencesTemplateListener) {
            filtersListener = context
        } else {
            throw RuntimeException("$context must implement VesselMultiFiltersListener")
        }

        // Add callback for handling on back pressed.
        requireActivity().onBackPressedDispatcher.addCallback(this) { saveOrFinish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        setTitleRes(R.string.title_filters_for_vessel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_deck_vessel_multi_filter_fragment, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        // Host references are dropped on detach. Later callbacks through ?. then do nothing.
        progressHost = null
        filtersListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isVisible) {
            when (item.itemId) {
                android.R.id.home -> {
                    saveOrFinish()
                    return true
                }
                R.id.add -> {
                    viewModel.addNewFilter()
                    // This assumes addNewFilter appends, so the new page is the last index.
                    val position = viewModel.filters.lastIndex

                    // The insert is announced before paging to it, so the pager already knows
                    // about the new position.
                    adapter.notifyItemInserted(position)
                    view?.findViewById<ViewPager2>(ViewIds.vViewPager)!!.setCurrentItem(
                        position,
                        true
                    )
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = view.findViewById<ViewPager2>(ViewIds.vViewPager)
        val tabs = view.findViewById<TabLayout>(ViewIds.vTabLayout)

        // A fresh adapter for each view: the pager restores its saved pages only into an adapter
        // that holds none, and one that held the last view's pages would throw.
        adapter = createAdapter()
        pager.adapter = adapter
        TabLayoutMediator(
            tabs,
            pager
        ) { tab: TabLayout.Tab, position: Int -> bindTabTitle(tab, position) }.attach()

        // The preselected page is set only on first creation. After a restore, ViewPager2 keeps
        // its own current item.
        if (savedInstanceState == null) {
            requireArguments().getString("KEY_SELECTED_FILTER_ID")?.let { passedFilterId ->
                viewModel.savedTemplates.find { it.id == passedFilterId }?.let { foundFilter ->
                    val position = viewModel.savedTemplates.indexOf(foundFilter)
                    pager.setCurrentItem(position, false)
                }
            }
        }

        observeProgress()
        observeErrors()
        observeTemplates()
        observeFilterChanges()
    }

    ////////////////////////////////////////////////////////////////////////////
    /// Helpers                                                              ///
    ////////////////////////////////////////////////////////////////////////////

    override fun onFilterSelected(filter: PreferencesWrapper<DeckVesselFilter>) {
        val foundFilter = viewModel.savedTemplates.find { it.id == filter.id }

        // A filter that has been saved is only dropped locally once the server removal comes back
        // through selectedFilter, in applyFilterChange.
        if (foundFilter != null) {
            // Remove the saved filter on the server.
            viewModel.removeFilterFromServer(filter)
        } else {
            // This is a local filter only, so simply remove it from list now.
            removeFilter(filter)
        }
    }

    override fun onFilterSaved(filter: PreferencesWrapper<DeckVesselFilter>) {
        viewModel.saveAndApplyFilter(filter)
    }

    override fun isNameUnique(id: String?, name: String): Boolean {
        // The filter's own id is skipped, so keeping its current name still counts as unique. The
        // name match is exact. An empty list returns true.
        val foundFilter = viewModel.savedTemplates.find { template ->
            template.id != id && template.value.filterName == name
        }
        return foundFilter == null
    }

    /**
     * Removes a locally saved filter.
     */
    private fun removeFilter(filter: PreferencesWrapper<DeckVesselFilter>) {
        // The filter must be in viewModel.filters. Otherwise the index is -1 and removeAt throws.
        val indexToRemove = viewModel.filters.indexOfFirst { it.id == filter.id }
        // The list shrinks before notifyItemRemoved so getItemCount already matches the
        // notification.
        viewModel.filters.removeAt(indexToRemove)
        adapter.notifyItemRemoved(indexToRemove)
    }

    /**
     * Observes error messages.
     */
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner){ error -> showError(error) }
    }

    /**
     * Observes changes to the templates collection and updates the UI accordingly.
     */
    private fun observeTemplates() {
        viewModel.selectedTemplate.observe(viewLifecycleOwner) { savedTemplate ->
            updateTemplate(savedTemplate)
        }
    }

    /**
     * Observes emitted events that are generated from updating/removing the currently modified
     * filter.
     */
    private fun observeFilterChanges() {
        viewModel.selectedFilter.observe(viewLifecycleOwner) { emittedFilter ->
            applyFilterChange(emittedFilter)
        }
    }

    /**
     * Observes the progress bar.
     */
    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgressBar ->
            updateProgress(showProgressBar)
        }
    }

    /**
     * Creates an instance of the adapter that will be used in the view pager.
     */
    private fun createAdapter(): RecyclerView.Adapter<*> {
        // The default item ids are positions, so a removal would leave a page showing the wrong
        // filter. Stable ids from idHash let the adapter drop and keep the right fragments. Each
        // idHash must be unique in the list.
        return object : FragmentStateAdapter(this@VesselFilterController) {

            private val filters = viewModel.filters

            override fun createFragment(position: Int): MainDeckVesselPageFilterFragment {
                val filter = filters[position]
                return MainDeckVesselPageFilterFragment.newInstance(filter)
            }

            /**
             * Page count and pages are read from viewModel.filters, so every change to that list
             * must be followed by a matching notifyItem* call.
             */
            override fun getItemCount(): Int = filters.size

            override fun getItemId(position: Int): Long = filters[position].idHash

            override fun containsItem(itemId: Long): Boolean =
                filters.find { item -> itemId == item.idHash } != null

        }
    }

    /**
     * Binds the filter name to the tab at the specified position.
     */
    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = viewModel.filters[position].value.filterName
    }

    /**
     * Displays an error if one has happened.
     */
    private fun showError(error: Throwable?) {
        error?.let {
            // A snackbar is shown only when handleApiError returns true.
            if (ApiClient.handleApiError(requireActivity(), error)) {
                val contentView = view?.findViewById<View>(ViewIds.vViewPager)!!
                ViewUtils.showErrorSnackbar(contentView, error)
            }
        }
    }

    /**
     * Updates a newly saved filter/template.
     */
    private fun updateTemplate(savedTemplate: PreferencesTemplate<DeckVesselFilter>) {
        val existingFilter = viewModel.savedTemplates.find { it.id == savedTemplate.id }

        if (existingFilter != null) {
            // This is an update. Simply replace the local copy.
            val position = viewModel.savedTemplates.indexOf(existingFilter)
            // Replacing in place keeps the template's position, and with it the order of the list.
            viewModel.savedTemplates[position] = savedTemplate
        } else {
            // This is a newly saved filter. Add the local copy.
            viewModel.savedTemplates.add(savedTemplate)
        }

        filtersListener?.onTemplateSaved(viewModel.savedTemplates, savedTemplate.id)
    }

    /**
     * Show/hide the progress bar.
     */
    private fun updateProgress(showProgressBar: Boolean?) {
        progressHost?.run {
            ViewUtils.setProgressVisible(this, showProgressBar!!)
        }
    }

    /**
     * Performs necessary work when the current filter has been updated.
     * To be called when the viewModel emits an event.
     */
    private fun applyFilterChange(emittedFilter: PreferencesWrapper<DeckVesselFilter>?) {
        if (emittedFilter != null) {
            // Drop the matching saved template.
            viewModel.savedTemplates.removeAll { it.id == emittedFilter.id }
            // Remove filter from the local collection, then from the page adapter.
            removeFilter(emittedFilter)
            // Resetting to null stops LiveData from handing the same removal to an observer that
            // subscribes later, for example after the view is recreated. Null values are ignored
            // above.
            viewModel.selectedFilter.value = null
        }
    }

    private fun saveOrFinish() {
        // Example: with 3 templates loaded and 1 deleted, 2 < 3, so the remaining list goes to the
        // listener instead of the screen finishing. With null templates the initial count is 0, so
        // the screen always finishes.
        val savedCount = viewModel.savedTemplates.size
        val initialCount = viewModel.templates?.size ?: 0
        // If fewer templates remain than were initially loaded, notify the listener.
        if (savedCount < initialCount) {
            filtersListener?.onTemplatesLoaded(viewModel.savedTemplates)
        } else {
            // Close the screen.
            activity?.finish()
        }
    }
}
