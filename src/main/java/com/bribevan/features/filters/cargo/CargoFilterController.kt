/*
 * A fragment that shows cargo filters as tabbed pages in a ViewPager2, with one page per entry in
 * the view model's filters list and tab titles taken from each filter's name. The add menu item
 * appends a page and moves to it. The pages call back through MultiFilterCallback to save or
 * delete a filter. Deleting a filter whose id is among templateCopies goes through the view model,
 * and its result comes back on filterLiveData. Back and home either hand the remaining templates
 * to the host's listener or finish the activity. The host context must implement Refreshable and
 * CargoFiltersListener, and both references are cleared in onDetach.
 */
package com.bribevan.features.filters.cargo

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.contracts.Refreshable
import app.util.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.CargoFiltersListener
import com.bribevan.features.filters.PreferencesWrapper
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CargoFilterController :
    BaseFragment(R.layout.main_deck_cargo_multi_filter_fragment),
    MainDeckCargoPageFilterFragment.MultiFilterCallback {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access with the injected factory, so injection in onAttach must have
     * run before any code reads viewModel.
     */
    private val viewModel: MainDeckCargoMultiFilterViewModel by viewModels { viewModelFactory }
    private lateinit var adapter: RecyclerView.Adapter<*>
    private var progressHost: Refreshable? = null
    private var filtersListener: CargoFiltersListener? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before anything can
        // read it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A context that lacks either interface makes attaching fail at once with a
        // RuntimeException.
        progressHost = context as? Refreshable
            ?: throw RuntimeException("$context must implement ISupportProgressBar")
        filtersListener = context as? CargoFiltersListener
            ?: throw RuntimeException("$context must implement MultiFiltersListener")
        // The callback's lifecycle owner is this fragment, so it stops intercepting back presses
        // once the fragment is destroyed; while it is active, back goes to applyOrFinish instead
        // of the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(
            this
        ) { this@CargoFilterController.applyOrFinish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_filters_for_cargo)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_deck_cargo_multi_filter_fragment, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun onDetach() {
        super.onDetach()
        progressHost = null
        filtersListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A fragment that is not visible leaves the item to default handling, so a hidden instance
        // does not act on these menu ids.
        if (!this.isVisible)
            return super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> {
                applyOrFinish()
                return true
            }
            R.id.add -> {
                viewModel.addNewFilter()
                // The new page is taken to be the last one: with four filters after the add, page
                // 3 is notified and selected.
                val pageNumber = viewModel.filters.size - 1
                adapter.notifyItemInserted(pageNumber)
                (view?.findViewById<View>(ViewIds.vViewPager) as ViewPager2).currentItem = pageNumber
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh adapter for each view: the pager restores its saved pages only into an adapter
        // that holds none. items refers to viewModel.filters itself, so every change to that list
        // needs the matching notify call.
        adapter = object : FragmentStateAdapter(this) {
            private val items = viewModel.filters

            override fun createFragment(position: Int) =
                run {
                    items[position].let { wrapper ->
                        MainDeckCargoPageFilterFragment.newInstance(wrapper)
                    }
                }

            override fun getItemCount() =
                items.size

            // Stable ids let FragmentStateAdapter keep the right page fragments when items are
            // inserted or removed; getItemId and containsItem must both use idHash.
            override fun getItemId(position: Int): Long {
                return items[position].idHash
            }

            override fun containsItem(itemId: Long): Boolean {
                return items.any { p -> itemId == p.idHash }
            }
        }
        val viewPager = view.findViewById<ViewPager2>(ViewIds.vViewPager).apply {
            adapter = this@CargoFilterController.adapter
        }
        // Tab labels read viewModel.filters when each tab is bound, and the mediator rebinds tabs
        // when the adapter reports changes.
        TabLayoutMediator(view.findViewById<TabLayout>(ViewIds.vTabLayout), viewPager) { tab, pos ->
            tab.text = viewModel.filters[pos].value.filterName
        }.attach()
        // The requested page is chosen only on first creation; after a restore, the pager keeps
        // its saved position.
        if (savedInstanceState == null) {
            val selectedFilterId = requireArguments().getString(KEY_SELECTED_FILTER_ID)
            if (selectedFilterId != null) {
                // The index is looked up in templateCopies and then used as a pager position. An
                // id that is not found gives null, and the pager stays on its current page.
                val pageIndex =
                    viewModel.templateCopies.firstOrNull { it.id == selectedFilterId }?.let { w ->
                        viewModel.templateCopies.indexOf(w)
                    }
                if (pageIndex != null)
                    view.findViewById<ViewPager2>(ViewIds.vViewPager).setCurrentItem(pageIndex, false)
            }
        }
        observeProgress()
        observeErrors()
        observeTemplates()
        observeSelectedFilter()
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { throwable ->
            if (throwable != null) {
                // The snackbar is shown only when handleApiError returns true.
                if (ApiClient.handleApiError(requireActivity(), throwable))
                    ViewUtils.showErrorSnackbar(requireView().findViewById<View>(ViewIds.vViewPager), throwable)
            }
        }
    }

    private fun observeTemplates() {
        viewModel.templateLiveData.observe(viewLifecycleOwner) { template ->
            val templates = viewModel.templateCopies
            // Upsert by id: a template that is already present is replaced at the same index,
            // otherwise it is appended. The listener then gets the whole list plus the id of the
            // template that just arrived.
            templates.firstOrNull { w -> w.id == template.id }?.let { existingTemplate ->
                templates[templates.indexOf(existingTemplate)] = template
            } ?: templates.add(template)
            filtersListener?.onCargoFiltersSelectedWithId(templates, template.id)
        }
    }

    private fun observeSelectedFilter() {
        viewModel.filterLiveData.observe(viewLifecycleOwner) { filter ->
            filter?.let {
                // LiveData replays its last value to new observers. Resetting it to null below
                // keeps a recreated view from removing the same filter a second time.
                viewModel.templateCopies.removeAll { w -> w.id == it.id }
                removeFilter(filter)
                viewModel.filterLiveData.value = null
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            progressHost?.let { host -> ViewUtils.setProgressVisible(host, show!!) }
        }
    }

    override fun onFilterSelected(filter: PreferencesWrapper<DeckCargoFilter>) {
        // If the id is among templateCopies, the delete goes to the server and the page is removed
        // later by observeSelectedFilter. Otherwise the page is removed only locally, at once.
        if (viewModel.templateCopies.firstOrNull { w -> w.id == filter.id } != null) {
            viewModel.removeFilterFromServer(filter)
        } else {
            removeFilter(filter)
        }
    }

    override fun onFilterSaved(filter: PreferencesWrapper<DeckCargoFilter>) {
        viewModel.saveAndApplyFilter(filter)
    }

    private fun removeFilter(filter: PreferencesWrapper<DeckCargoFilter>) {
        // The list change and notifyItemRemoved happen together because the adapter's items is
        // this same list.
        viewModel.filters.indexOf(viewModel.filters.firstOrNull { w -> w.id == filter.id }).let {
            viewModel.filters.removeAt(it)
            adapter.notifyItemRemoved(it)
        }
    }

    override fun isFilterNameAvailable(id: String?, name: String): Boolean {
        // the template with the given id itself is not counted
        return !viewModel.templateCopies.any { w ->
            w.id != id && w.value.filterName == name
        }
    }

    fun hasSingleFilter() =
        viewModel.filters.size == 1

    // Hands the remaining templates to the listener if fewer remain than were loaded, else closes the screen.
    private fun applyOrFinish() {
        // Null templates count as zero, so the screen just finishes. For example, with 3 loaded
        // and 2 left, the listener receives the 2 remaining templates instead.
        if (viewModel.templateCopies.size < (viewModel.templates?.size ?: 0)) {
            filtersListener?.onCargoFiltersSelected(viewModel.templateCopies)
        } else {
            activity?.finish()
        }
    }

    companion object Factory {
        private const val KEY_FILTER_MODELS = "KEY_FILTER_MODELS"
        private const val KEY_SELECTED_FILTER_ID = "KEY_SELECTED_FILTER_ID"

        /**
         * The arguments bundle stores the filter list and the selected id. onViewCreated reads
         * KEY_SELECTED_FILTER_ID only when there is no saved state.
         */
        fun newInstance(
            filters: ArrayList<PreferencesTemplate<DeckCargoFilter>>?,
            selectedFilterId: String?
        ) =
            CargoFilterController().also {
                it.arguments = bundleOf(
                    KEY_FILTER_MODELS to filters,
                    KEY_SELECTED_FILTER_ID to selectedFilterId
                )
            }
    }
}
