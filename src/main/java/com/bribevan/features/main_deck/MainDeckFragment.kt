/*
 * Shows a two-tab screen, cargo at tab index 0 and vessels at any other index, in one RecyclerView
 * by swapping two adapters that are built once in onCreate and outlive the view. Paging, sort,
 * filter and progress state live in MainDeckViewModel, whose LiveData is observed against the view
 * lifecycle. Clicks become view-model calls or launches of filter, sort, detail and offer screens,
 * and their results flow back into the view model. Search text is kept per tab in fragment fields
 * and reaches the view model through a delayed query listener. Most helpers read the active tab
 * from the view model to pick the list, query, sort and colours.
 */
package com.bribevan.features.main_deck

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.ModelMapper
import app.common.Session
import app.common.hide
import app.common.hideSearchKeyboard
import app.common.show
import app.contracts.Refreshable
import app.data.prefs.DarkThemePreferences
import app.list.adapters.EndlessScrollListener
import com.bribevan.R.id as ViewIds
import app.ui.approval.WaitingForApprovalDialog
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.filters.FiltersActivity
import com.bribevan.features.filters.cargo.CargoRequestsSortActivity
import com.bribevan.features.filters.cargo.CargoSortActivity
import com.bribevan.features.filters.vessel.VesselPositionsSortActivity
import com.bribevan.features.filters.vessel.VesselSortActivity
import com.bribevan.features.recommendations.cargoes.RecommendedCargoesActivity
import com.bribevan.features.recommendations.vessels.RecommendedVesselsActivity
import com.bribevan.features.time_charters.offer.initiation.TimeCharterOfferInitiationActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener
import dagger.android.support.AndroidSupportInjection
import java.util.Observable
import java.util.Observer
import javax.inject.Inject

/**
 * Serves as the item-interaction target for both adapters and as the java.util Observer of the
 * display preferences, which also carry the table-style flags.
 */
class MainDeckFragment : MainPagesFragment(R.layout.fragment_main_deck),
    Refreshable,
    CargoMonitorAdapter.Interactions,
    VesselListAdapter.VesselInteractions,
    Observer {

    companion object {
        /**
         * Request codes 1 and 2 belong to the legacy startActivityForResult path and are matched
         * against requestCode in onActivityResult.
         */
        const val REQUEST_CARGO_FILTER = 1
        const val REQUEST_VESSEL_FILTER = 2

        /**
         * Codes 3 to 5 are not request codes: handleActivityResult compares them with the
         * resultCode that the sort screens return through activityResultLauncher.
         */
        private const val REQUEST_VESSEL_CHANNELS_FILTER_CODE = 3
        private const val REQUEST_CARGO_CHANNELS_SORTING_CODE = 4
        private const val REQUEST_VESSEL_CHANNELS_SORTING_CODE = 5
    }

    /**
     * Injected in onAttach; each field is read from onCreate on, so none may be touched before
     * attachment.
     */
    @Inject lateinit var preferences: DarkThemePreferences
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var session: Session

    /**
     * Both adapters are created in onCreate and survive view recreation, so onDestroyView must
     * detach them from the RecyclerView.
     */
    private lateinit var cargoMonitorAdapter: CargoMonitorAdapter
    private lateinit var vesselMonitorAdapter: VesselListAdapter

    /**
     * Created lazily on first access, which must come after injection has set viewModelFactory.
     */
    private val viewModel: MainDeckViewModel by viewModels { viewModelFactory }

    /**
     * Per-tab search text, saved when the search bar closes and restored when it reopens or the
     * tab changes; held only in this instance and not written to the saved-state bundle.
     */
    private var cargoSearchQuery: String = ""
    private var vesselSearchQuery: String = ""

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires; only the sort screens use it, and every result is
     * routed to handleActivityResult.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    // --------------------------------------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------------------------------------

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.main_deck)
        // The paid-product flag is read once here, so a change to it during the fragment's life is
        // not passed on to either adapter.
        cargoMonitorAdapter = CargoMonitorAdapter(
            activity as AppCompatActivity,
            lifecycle,
            this,
            session.hasPaidProduct()
        )
        // The adapter modes start from the current preference flags, and update() reapplies them
        // whenever the preferences notify.
        cargoMonitorAdapter.setCompact(preferences.useDarkCargoTables)
        vesselMonitorAdapter =
            VesselListAdapter(requireContext(), this, session.hasPaidProduct())
        vesselMonitorAdapter.setSelectionMode(preferences.useDarkVesselTables)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    /**
     * Only the active tab's adapter state is written; the tab index is taken from the view model,
     * which keeps it across configuration changes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        when (viewModel.getActiveTab()) {
            0 -> cargoMonitorAdapter.saveState(outState)
            else -> vesselMonitorAdapter.saveInstanceState(outState)
        }
    }

    /**
     * Restores into whichever adapter is active now, matching the choice made in
     * onSaveInstanceState when the tab index has not changed in between.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        when (viewModel.getActiveTab()) {
            0 -> cargoMonitorAdapter.restoreState(savedInstanceState)
            else -> vesselMonitorAdapter.restoreInstanceState(savedInstanceState)
        }
    }

    override fun onDestroyView() {
        // Clears the layout manager handed to the cargo adapter in setupRecyclerView and unbinds
        // the current adapter, so neither long-lived adapter keeps the destroyed view.
        cargoMonitorAdapter.setLayoutManager(null)
        view.find<RecyclerView>(ViewIds.rvMonitor).adapter = null
        // Must stop observing here, because update() reads views that no longer exist after this
        // point.
        preferences.deleteObserver(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.main_deck)

        // Recomputes the list background from the active tab and the current preference flags.
        updateBackground()

    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard opened by the search field before the screen loses focus.
        view.find<SearchView>(ViewIds.searchView).hideSearchKeyboard(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView and its adapter are set up before the observers, so list updates that
        // arrive on registration land in a ready adapter.
        setupRecyclerView()
        setupRadioGroup()
        observeShowProgress()
        observeErrors()
        observeMonitorData()
        observeVesselData()
        observeEmptyState()
        subscribeUiSearchQueryTextChange()
        observeCargoId()
        // Paired with deleteObserver in onDestroyView, so update() only runs while this view
        // exists.
        preferences.addObserver(this)

        // Shown only on first creation, since after recreation the fragment manager restores the
        // dialog on its own; the dialog cannot be dismissed by the user.
        if (savedInstanceState == null && session.isAuthorized && session.isEmailVerified() && !session.isApproved()) {
            WaitingForApprovalDialog.newInstance().also {
                it.isCancelable = false
                it.show(parentFragmentManager, "waitingForApprovalDialog")
            }
        }
        setupClickListeners()

    }

    /**
     * Sort-screen clicks use activityResultLauncher, while filter clicks use the legacy
     * request-code path.
     */
    private fun setupClickListeners() {

        view.find<LinearLayout>(ViewIds.layoutFilter)
            .setOnClickListener { onFilterClicked(it) }
        view.find<ImageView>(ViewIds.ivAddPosition)
            .setOnClickListener { onAddClicked(it) }
        view.find<ImageView>(ViewIds.ivSortMain)
            .setOnClickListener { onSortMainClicked(it) }
        view.find<TextView>(ViewIds.tvSorting)
            .setOnClickListener { onSortClicked(it) }


        // Sort status order click
        ViewUtils.setSafeClickListener(view.find<View>(ViewIds.ivSort)) {
            // Rotates the sort icon a half turn on each tap, flips the active tab's ascending
            // flag, and resets that tab's list so it reloads in the new order.
            view.find<ImageView>(ViewIds.ivSort).animate().rotationBy(180f).start()
            if(viewModel.getActiveTab() == 0) {
                viewModel.setCargoSortAscending(!viewModel.getCargoSortAscending())
                viewModel.resetCargo()
            }
            else {
                viewModel.setVesselSortAscending(!viewModel.getVesselSortAscending())
                viewModel.resetVessels()
            }
        }


        // region Search
        ViewUtils.setSafeClickListener(view.find<View>(ViewIds.ivSearch)) {
            // Opening search hides the toolbar controls, shows the back arrow and the search
            // field, and expands the field.
            view.find<View>(ViewIds.ivSearch).hide()
            view.find<View>(ViewIds.ivAddPosition).hide()
            view.find<View>(ViewIds.ivSortMain).hide()
            view.find<View>(ViewIds.layoutFilter).hide()
            view.find<View>(ViewIds.ivSort).hide()
            view.find<View>(ViewIds.tvSorting).hide()
            view.find<View>(ViewIds.ivBack).show()
            view.find<SearchView>(ViewIds.searchView).show()
            view.find<SearchView>(ViewIds.searchView).onActionViewExpanded()
            // The tab's saved query is put back with submit false, so reopening the field fires no
            // new search submit.
            if (viewModel.getActiveTab() == 0)
                view.find<SearchView>(ViewIds.searchView).setQuery(cargoSearchQuery, false)
            else
                view.find<SearchView>(ViewIds.searchView).setQuery(vesselSearchQuery, false)

        }

        // Closing search restores the toolbar controls but leaves the query in the search field.
        ViewUtils.setSafeClickListener(view.find<View>(ViewIds.ivBack)) {
            view.find<View>(ViewIds.ivSearch).show()
            view.find<View>(ViewIds.ivAddPosition).show()
            view.find<View>(ViewIds.ivSortMain).show()
            view.find<View>(ViewIds.layoutFilter).show()
            view.find<View>(ViewIds.ivSort).show()
            view.find<View>(ViewIds.tvSorting).show()
            view.find<View>(ViewIds.ivBack).hide()
            view.find<SearchView>(ViewIds.searchView).hide()
            // The search icon gets the first tint while a query is set and the second when the
            // query is empty, so the closed bar still shows that a search applies.
            if (view.find<SearchView>(ViewIds.searchView).query.isNotEmpty())
                view.find<ImageView>(ViewIds.ivSearch)
                    .setColorFilter(Color.parseColor("#285596"))
            else
                view.find<ImageView>(ViewIds.ivSearch)
                    .setColorFilter(Color.parseColor("#787878"))

            // Saves the text into the slot of the tab that is active at this moment;
            // setupRadioGroup relies on this by clicking back before it switches tabs.
            if (viewModel.getActiveTab() == 0)
                cargoSearchQuery = view.find<SearchView>(ViewIds.searchView).query.toString()
            else
                vesselSearchQuery = view.find<SearchView>(ViewIds.searchView).query.toString()

        }
    }

    /**
     * Hands the filter screen the tab's stored templates and the selected template id that
     * onActivityResult stores through setCargoSearch or setVesselSearch.
     */
    private fun onFilterClicked(view: View) {
        if (viewModel.getActiveTab() == 0)
            startActivityForResult(
                FiltersActivity.createCargoFiltersIntent(
                    requireContext(),
                    viewModel.getCargoFilterTemplates(),
                    viewModel.getCargoSearch()
                ), REQUEST_CARGO_FILTER
            )
        else
            startActivityForResult(
                FiltersActivity.createVesselFiltersIntent(
                    requireContext(),
                    viewModel.getVesselFilterTemplates(),
                    viewModel.getVesselSearch()
                ), REQUEST_VESSEL_FILTER
            )
    }

    /**
     * Opens a new cargo request on tab 0, otherwise the position editor in new-item mode; no
     * result is expected from either screen.
     */
    private fun onAddClicked(view: View) {

        if (viewModel.getActiveTab() == 0) {
            activity?.startActivity(
                AddCargoRequestActivity.createIntent(
                    requireActivity()
                )
            )
        } else {
            activity?.startActivity(
                EditPositionActivity.createIntent(
                    requireActivity(),
                    isNew = true
                )
            )
        }
    }

    /**
     * Passes the channels part of the tab's current filter, or null while that LiveData has no
     * value; the chosen channels come back with result code 3.
     */
    private fun onSortMainClicked(view: View) {
        if (viewModel.getActiveTab() == 0) {
            activityResultLauncher.launch(
                CargoRequestsSortActivity.createIntent(
                        requireContext(), viewModel.getCargoFilter().value?.channelsFilter
                    )
            )
        } else {
            activityResultLauncher.launch(
                VesselPositionsSortActivity.createIntent(
                    requireContext(), viewModel.getVesselFilter().value?.channelsFilter
                )
            )
        }
    }

    /**
     * Sends the tab's current sort id and direction; the chosen sort comes back with result code 4
     * for cargo or 5 for vessels.
     */
    private fun onSortClicked(view: View) {
        if (viewModel.getActiveTab() == 0) {
            activityResultLauncher.launch(
                CargoSortActivity.createIntent(
                        requireContext(),
                        MainDeckSortRequest(viewModel.getCargoSortId(),viewModel.getCargoSortAscending())
                    )
            )
        } else {
            activityResultLauncher.launch(
                VesselSortActivity.createIntent(
                    requireContext(), MainDeckSortRequest(viewModel.getVesselSortId(),viewModel.getVesselSortAscending())
                )
            )
        }
    }

    // --------------------------------------------------------------------------------------------
    // Cargo list
    // --------------------------------------------------------------------------------------------

    private fun observeMonitorData() {
        // Both observers use viewLifecycleOwner, so they stop with the view and are registered
        // again when onViewCreated runs next.
        viewModel.getCargoList().observe(viewLifecycleOwner) { onCargoListChanged(it) }
        viewModel.getCargoProgress().observe(viewLifecycleOwner) { onCargoProgressChanged(it) }
    }

    /**
     * A null list is ignored; a non-null list replaces the adapter data even while the vessel tab
     * is shown, since the cargo adapter keeps its data when detached.
     */
    private fun onCargoListChanged(items: List<CargoResponse>?) {
        items ?: return
        cargoMonitorAdapter.setData(items)
        updateEmptyView()
    }

    /**
     * The emitted value is not used; updateProgressVisibility reads the active tab's progress, so
     * cargo loading shows no spinner on the vessel tab.
     */
    private fun onCargoProgressChanged(progress: Boolean?) {
        updateProgressVisibility()
    }

    private fun observeCargoId(){
        viewModel.getDeletedCargoId().observe(viewLifecycleOwner){
            onCargoIdChanged(it)
        }
    }

    /**
     * An empty id is skipped; any other id removes the matching row from the cargo adapter without
     * a reload.
     */
    private fun onCargoIdChanged(cargoId: String){
        if(cargoId.isNotEmpty())
            cargoMonitorAdapter.removeCargo(cargoId = cargoId)
    }
    // --------------------------------------------------------------------------------------------
    // Error handling
    // --------------------------------------------------------------------------------------------

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { onErrorChanged(it) }
    }

    /**
     * ApiClient.handleApiError decides whether the error may be shown here; only then a snackbar
     * with a retry action that repeats the view model's last request is attached to the progress
     * group.
     */
    private fun onErrorChanged(error: Throwable?) {
        error ?: return
        val allowToShow = ApiClient.handleApiError(requireActivity(), error)
        if (allowToShow) {
            ViewUtils.showErrorSnackbarWithAction(view.find(ViewIds.vProgressGroup), error) {
                viewModel.retryLastRequest()
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // UI state
    // --------------------------------------------------------------------------------------------

    private fun observeShowProgress() {
        // Requires showProgress never to emit null, since the non-null assertion throws on one.
        viewModel.showProgress.observe(viewLifecycleOwner) { onShowProgressChanged(it!!) }
    }

    private fun onShowProgressChanged(showProgress: Boolean) {
        ViewUtils.setProgressVisible(this, showProgress)
    }

    private fun observeEmptyState() {
        viewModel.getConnectionStatus().observe(viewLifecycleOwner) { onEmptyStateChanged(it) }
    }

    /**
     * Only true shows the connection notice; false and null hide it, and updateEmptyView then
     * hides the empty-list text while the notice is up.
     */
    private fun onEmptyStateChanged(connectionStatus: Boolean?) {
        view.find<TextView>(ViewIds.tvConnectionStatus).visibility =
            if (connectionStatus == true) View.VISIBLE else View.GONE
        updateEmptyView()
    }

    /**
     * Refreshable callback: shows the progress group and hides the empty-list text while a refresh
     * runs; reset hides the progress group again.
     */
    override fun onRefreshed() {
        view.find<View>(ViewIds.vProgressGroup).show()
        view.find<View>(ViewIds.vEmptyListNotification).hide()
    }

    override fun reset() {
        view.find<View>(ViewIds.vProgressGroup).hide()
    }

    /**
     * Defers attaching the query listener to the first layout pass, so text changes made before
     * that pass, such as restored view state, start no search.
     */
    private fun subscribeUiSearchQueryTextChange() {
        view.find<SearchView>(ViewIds.searchView).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Removes itself after attaching the listener, so the listener is set once per view.
            override fun onGlobalLayout() {
                view.find<SearchView>(ViewIds.searchView).setOnQueryTextListener(object :
                    SearchViewAsyncDelayedQueryTextListener(lifecycle),
                    SearchView.OnQueryTextListener {
                    // Called by the delayed listener, which is bound to the fragment lifecycle,
                    // once typing pauses; the text goes to the view model without naming a tab.
                    override fun performSearch(searchQuery: String) {
                        viewModel.applySearchText(searchQuery)
                    }
                })
                view.find<SearchView>(ViewIds.searchView).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
            }
        })
    }

    // --------------------------------------------------------------------------------------------
    // Vessel list
    // --------------------------------------------------------------------------------------------

    private fun observeVesselData() {
        viewModel.getVesselList().observe(viewLifecycleOwner) { onVesselListChanged(it) }
        viewModel.getVesselProgress().observe(viewLifecycleOwner) { onVesselProgressChanged(it) }
    }

    /**
     * Same rules as the cargo list: null is ignored and the vessel adapter is refreshed even while
     * detached.
     */
    private fun onVesselListChanged(items: List<VesselResponse>?) {
        items ?: return
        vesselMonitorAdapter.setVessels(items)
        updateEmptyView()
    }

    /**
     * Like the cargo progress handler, it ignores the value and shows only the active tab's
     * loading state.
     */
    private fun onVesselProgressChanged(progress: Boolean?) {
        updateProgressVisibility()
    }

    // --------------------------------------------------------------------------------------------
    // UI helpers
    // --------------------------------------------------------------------------------------------

    // Looks up a child of the fragment's view; fails when the view or the child is missing
    private inline fun <reified T : View> View?.find(id: Int): T =
        this?.findViewById<View>(id) as T

    private fun setupRecyclerView() {
        val mDividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // Uses the app's divider drawable when it resolves and keeps the default divider when it
        // does not.
        val drawable: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.divider)
        if (drawable != null) {
            mDividerItemDecoration.setDrawable(drawable)
        }
        val layoutManager = LinearLayoutManager(context)

        view.find<RecyclerView>(ViewIds.rvMonitor).apply {
            addItemDecoration(mDividerItemDecoration)
            this.layoutManager = layoutManager
            // Fixed size lets content changes skip a full relayout, and turning off change
            // animations stops updated rows from cross-fading.
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // One scroll listener serves both tabs: each callback asks the view model which tab is
            // active and uses that tab's paging state and loader.
            addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                override fun isLastPage(): Boolean = if (viewModel.getActiveTab() == 0)
                    viewModel.getCargoHasMore() else viewModel.getVesselHasMore()

                override fun isLoading(): Boolean = this@MainDeckFragment.isLoading()

                override fun loadMore() {
                    if (viewModel.getActiveTab() == 0) viewModel.loadMoreCargo() else viewModel.loadNextVesselPage()
                }
            })
        }

        // The cargo adapter is attached first; setupRadioGroup swaps adapters when the tab
        // changes.
        view.find<RecyclerView>(ViewIds.rvMonitor).adapter = cargoMonitorAdapter
        cargoMonitorAdapter.setLayoutManager(layoutManager)
    }


    /**
     * A progress LiveData with no value yet counts as not loading.
     */
    private fun isLoading(): Boolean = if (viewModel.getActiveTab() == 0)
        viewModel.getCargoProgress().value ?: false else viewModel.getVesselProgress().value ?: false


    /**
     * Runs on every tab change and rebuilds the search, filter label, list adapter, empty view,
     * background and spinner for the new tab.
     */
    private fun setupRadioGroup() {
        view.find<RadioGroup>(ViewIds.rgTabs)
            .setOnCheckedChangeListener { group, checkedId ->
                if (view.find<View>(ViewIds.ivBack).visibility == View.VISIBLE) {
                    // The click runs the back handler while the old tab is still active, so the
                    // open query is saved into the old tab's slot before setActiveTab changes the
                    // index.
                    view.find<ImageView>(ViewIds.ivBack).performClick()
                    // Collapsing the action view clears the field, so the old tab's text does not
                    // carry over to the new tab.
                    view.find<SearchView>(ViewIds.searchView).onActionViewCollapsed()
                }

                // The branches switch on the checked radio button id, and each one sets its own
                // tab index in the view model before swapping adapters.
                when (checkedId) {
                    R.id.vCargoes -> {
                        updateCargoFilterLabel(viewModel.getCargoFilterTemplates(), viewModel.getCargoSearch())
                        viewModel.setActiveTab(0)
                        updateEmptyView()

                        view.find<RecyclerView>(ViewIds.rvMonitor).adapter = cargoMonitorAdapter

                        // Page 0 means this tab has loaded nothing yet: a saved query is
                        // resubmitted, which starts a search, and otherwise the first page is
                        // requested.
                        if (viewModel.getCargoPage() == 0 ) {
                            if(cargoSearchQuery.isNotEmpty())
                                view.find<SearchView>(ViewIds.searchView).setQuery(cargoSearchQuery, true)
                            else
                                viewModel.loadMoreCargo()
                        }
                        // A saved query is submitted again on each switch to this tab, so the list
                        // matches the text kept for the tab.
                        if (cargoSearchQuery.isNotEmpty())
                            view.find<SearchView>(ViewIds.searchView).setQuery(cargoSearchQuery, true)

                    }
                    R.id.vVessels -> {
                        updateVesselFilterLabel(
                            viewModel.getVesselFilterTemplates(),
                            viewModel.getVesselSearch()
                        )
                        viewModel.setActiveTab(1)
                        updateEmptyView()

                        view.find<RecyclerView>(ViewIds.rvMonitor).adapter = vesselMonitorAdapter
                        // Same first-load rule as cargo: with no saved vessel query the next page
                        // loads, otherwise the saved query is submitted.
                        if (viewModel.getVesselPage() == 0) {
                            if(vesselSearchQuery.isEmpty())
                                viewModel.loadNextVesselPage()
                            else
                                view.find<SearchView>(ViewIds.searchView)
                                    .setQuery(vesselSearchQuery, true)
                        }
                        if (vesselSearchQuery.isNotEmpty())
                            view.find<SearchView>(ViewIds.searchView)
                                .setQuery(vesselSearchQuery, true)
                    }
                }

                // Tints the search icon from the newly active tab's saved query, using the same
                // two tints as the back handler.
                if(viewModel.getActiveTab() == 0)
                    if (cargoSearchQuery.isNotEmpty())
                        view.find<ImageView>(ViewIds.ivSearch)
                            .setColorFilter(Color.parseColor("#285596"))
                    else
                        view.find<ImageView>(ViewIds.ivSearch)
                            .setColorFilter(Color.parseColor("#787878"))
                else
                    if (vesselSearchQuery.isNotEmpty())
                        view.find<ImageView>(ViewIds.ivSearch)
                            .setColorFilter(Color.parseColor("#285596"))
                    else
                        view.find<ImageView>(ViewIds.ivSearch)
                            .setColorFilter(Color.parseColor("#787878"))

                // Background and spinner both depend on the active tab, so they are refreshed
                // after setActiveTab.
                updateBackground()

                updateProgressVisibility()
            }
    }

    /**
     * The dark background applies only when the active tab's own dark flag is set: tab 0 reads the
     * cargo flag and tab 1 the vessel flag; any other combination gets white.
     */
    private fun updateBackground() {
        view.find<RecyclerView>(ViewIds.rvMonitor)
            .setBackgroundResource(
                if ((viewModel.getActiveTab() == 0 && preferences.useDarkCargoTables) ||
                    (viewModel.getActiveTab() == 1 && preferences.useDarkVesselTables)
                ) {
                    R.color.main_deck_dark_style_bg
                } else {
                    R.color.white
                }
            )
    }

    /**
     * Serves the sort screens, which report what they changed through the result code, so
     * resultCode is matched against the private codes 3 to 5; any other code, including RESULT_OK
     * and RESULT_CANCELED, changes nothing.
     */
    private fun handleActivityResult(result: ActivityResult) {
        val data = result.data

        when(result.resultCode) {
            // The channels result applies to whichever tab is active, and a missing extra is
            // ignored.
            REQUEST_VESSEL_CHANNELS_FILTER_CODE -> {
                val filter = data?.getParcelableExtra<MainDeckChannelsFilter>("filter_channels")
                if(filter !=null) {
                    if (viewModel.getActiveTab() == 0) {
                        viewModel.applyCargoToggleFilter(filter)
                    } else
                        viewModel.applyVesselToggleFilter(filter)
                }
            }
            // Both sort branches read the same extra key; a value of 1 means ascending and
            // anything else descending, and the sort id is written straight into the tab's sort
            // LiveData.
            REQUEST_VESSEL_CHANNELS_SORTING_CODE -> {
                val sortRequest = data?.getParcelableExtra<MainDeckSortRequest?>("cargo_vessel_sorting")
                if(sortRequest != null) {
                    viewModel.setVesselSortAscending((sortRequest.value == 1))
                    viewModel.getVesselSort().value = sortRequest.sortId
                }
            }
            REQUEST_CARGO_CHANNELS_SORTING_CODE -> {
                val sortRequest = data?.getParcelableExtra<MainDeckSortRequest?>("cargo_vessel_sorting")
                if(sortRequest != null) {
                    viewModel.setCargoSortAscending((sortRequest.value == 1))
                    viewModel.getCargoSort().value = sortRequest.sortId
                }
            }
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when loading
     * starts or stops.
     */
    private fun updateProgressVisibility() {
        view.find<ProgressBar>(ViewIds.pbLoading).visibility =
            if (isLoading()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Shows the empty-list text only when nothing else is being shown and the active tab's adapter
     * has no rows.
     */
    private fun updateEmptyView() {
        // Here activeTab is true while the progress group or the connection notice is up, and in
        // that case the empty text is hidden. Example: cargo tab, both flags false, cargo adapter
        // with 0 rows, so the text is shown.
        val activeTab = (viewModel.showProgress.value == true
                || viewModel.getConnectionStatus().value == true)
        if (activeTab)
            view.find<View>(ViewIds.vEmptyListNotification).hide()
        else if (viewModel.getActiveTab() == 0)
            view.find<TextView>(ViewIds.vEmptyListNotification).visibility = if (cargoMonitorAdapter.itemCount > 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        else
            view.find<TextView>(ViewIds.vEmptyListNotification).visibility = if (vesselMonitorAdapter.itemCount > 0) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // When the text is shown, its colour follows the active tab's dark flag: white on a dark
        // table, the theme text colour otherwise.
        if (view.find<View>(ViewIds.vEmptyListNotification).visibility == View.VISIBLE) {
            val useDarkTable = if (viewModel.getActiveTab() == 0) {
                preferences.useDarkCargoTables
            } else {
                preferences.useDarkVesselTables
            }

            view.find<TextView>(ViewIds.vEmptyListNotification).setTextColor(
                if (useDarkTable) {
                    Color.WHITE
                } else {
                    ContextCompat.getColor(requireContext(), R.color.main_deck_text)
                }
            )
        }
    }

    /**
     * First resets the icon tint and label, then highlights them only when the selected template
     * has at least one cargo criterion checked. Null templates or an id with no match keep the
     * default.
     */
    private fun updateCargoFilterLabel(tempaltes: ArrayList<PreferencesTemplate<DeckCargoFilter>>?, selectedTempalteId: String?) {

        view.find<ImageView>(ViewIds.ivFilter)
            .setColorFilter(Color.parseColor("#787878"))
        view.find<TextView>(ViewIds.tvFilter).setText(R.string.filter)
        // The templates are searched for the selected id, and the first match wins.
        val selectedTemplate = tempaltes?.firstOrNull { it.id == selectedTempalteId }?.value
        if (selectedTemplate != null) {
            if (selectedTemplate.cargoNameCheckbox || selectedTemplate.loadingPortsCheckbox ||
                selectedTemplate.unloadingPortsCheckbox || selectedTemplate.readinessDateCheckbox ||
                selectedTemplate.weightMinCheckbox || selectedTemplate.volumeMinCheckbox
            ) {
                view.find<ImageView>(ViewIds.ivFilter)
                    .setColorFilter(Color.parseColor("#285596"))
                var filterNameEdited =selectedTemplate.filterName

                // Names over 8 characters are cut to 8 and followed by an ellipsis: a 10-character
                // name such as "Northbound" gives "Filter (Northbou…)".
                if(filterNameEdited.length>8){
                    filterNameEdited = filterNameEdited.substring(0, 8) + "…"
                }

                view.find<TextView>(ViewIds.tvFilter).setText("Filter (${filterNameEdited})")

            }
        }
        updateBackground()
    }

    /**
     * Same rules as the cargo label, checked against the vessel template's criteria flags, isGear
     * among them.
     */
    private fun updateVesselFilterLabel(tempaltes: ArrayList<PreferencesTemplate<DeckVesselFilter>>?, selectedTempalteId: String?) {

        view.find<ImageView>(ViewIds.ivFilter)
            .setColorFilter(Color.parseColor("#787878"))
        view.find<TextView>(ViewIds.tvFilter).setText(R.string.filter)
        val selectedTemplate = tempaltes?.firstOrNull { it.id == selectedTempalteId }?.value
        if (selectedTemplate != null) {
            if (selectedTemplate.openFromCheckbox || selectedTemplate.openPortsCheckbox || selectedTemplate.currentPositionsCheckbox || selectedTemplate.portDestinationCheckbox || selectedTemplate.flagsCheckbox ||
                selectedTemplate.typeByConstructionCheckbox || selectedTemplate.typeByPurposeCheckbox || selectedTemplate.minDWTCheckbox || selectedTemplate.minAgeCheckbox || selectedTemplate
                    .maxLoaCheckbox || selectedTemplate.maxBeamCheckbox || selectedTemplate.maxDraftCheckbox || selectedTemplate.minSpeedCheckbox || selectedTemplate.maxAgeCheckbox || selectedTemplate.maxDWTCheckbox
                    || selectedTemplate.maxPositionAgeCheckbox || selectedTemplate.filterNameCheckbox || selectedTemplate.isGear
            ) {
                view.find<ImageView>(ViewIds.ivFilter)
                    .setColorFilter(Color.parseColor("#285596"))
                // The vessel filter name may be null; then the icon is highlighted but the label
                // keeps the default text.
                selectedTemplate.filterName?.let{
                    var filterNameEdited = it

                    if(filterNameEdited.length>8){
                        filterNameEdited = filterNameEdited.substring(0, 8) + "…"
                    }

                    view.find<TextView>(ViewIds.tvFilter).setText("Filter (${filterNameEdited})")

                }
            }
        }
        updateBackground()
    }

    // --------------------------------------------------------------------------------------------
    // Activity results
    // --------------------------------------------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only successful results for the two filter request codes; every other result
        // goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CARGO_FILTER -> if (data != null) {

                    // The returned template list replaces the stored one, even when no template is
                    // selected.
                    val cargoFilterItemsData: ArrayList<PreferencesTemplate<DeckCargoFilter>> =
                        data.getSerializableExtra("KEY_FILTER") as ArrayList<PreferencesTemplate<DeckCargoFilter>>

                    val selectedFilterId = data.getStringExtra("KEY_SELECTED_FILTER_ID")
                    viewModel.setCargoFilterTemplates(cargoFilterItemsData)
                    // Without a selected id only the templates are stored, and the label is not
                    // refreshed.
                    selectedFilterId?.let {

                        viewModel.setCargoSearch(selectedFilterId)

                        val selectedTemplateFromApi = cargoFilterItemsData.firstOrNull { it.id == selectedFilterId }
                        if (selectedTemplateFromApi != null) { //if filter data exists
                            val cargoFilterNew = ModelMapper.toCargoFilter(selectedTemplateFromApi)
                            val filterFromVm = this@MainDeckFragment.viewModel.getCargoFilter().value
                            // Copies the current free-text search into the new filter, so choosing
                            // a template keeps the typed search.
                            cargoFilterNew.searchText = filterFromVm?.searchText

                            // Parsed as (unfiltered and no filter yet) or (equal to the current
                            // filter); in both cases the LiveData is left unchanged, and otherwise
                            // the new filter is written to it.
                            if (cargoFilterNew.isUnfiltered && filterFromVm == null || cargoFilterNew == filterFromVm) {
                            } else {
                                this@MainDeckFragment.viewModel.getCargoFilter().value = cargoFilterNew
                            }
                        }

                        updateCargoFilterLabel(cargoFilterItemsData, selectedFilterId)
                    }
                }

                // Mirrors the cargo branch for vessels: store templates, record the selected id,
                // publish the mapped filter only when it differs, then refresh the label.
                REQUEST_VESSEL_FILTER -> {
                    if (data != null) {

                        val vesselFilterItemsData: ArrayList<PreferencesTemplate<DeckVesselFilter>> =
                            data.getSerializableExtra("KEY_FILTER") as ArrayList<PreferencesTemplate<DeckVesselFilter>>

                        val selectedFilterId = data.getStringExtra("KEY_SELECTED_FILTER_ID")

                        viewModel.setVesselFilterTemplates(vesselFilterItemsData)

                        selectedFilterId?.let {

                            viewModel.setVesselSearch(selectedFilterId)

                            val selectedTemplateFromApi =
                                vesselFilterItemsData.firstOrNull { it.id == selectedFilterId }
                            if (selectedTemplateFromApi != null) { //if filter data exists
                                val vesselFilterNew =
                                    ModelMapper.toVesselFilter(selectedTemplateFromApi)
                                val filterFromVm = viewModel.getVesselFilter().value
                                vesselFilterNew.searchText = filterFromVm?.searchText

                                if (vesselFilterNew.isUnfiltered && filterFromVm == null || vesselFilterNew == filterFromVm) {
                                } else {
                                    viewModel.getVesselFilter().value = vesselFilterNew
                                }
                            }

                            updateVesselFilterLabel(vesselFilterItemsData, selectedFilterId)
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called by the preferences Observable while the view exists; it reapplies both adapter modes
     * and the active tab's empty-text colour and background.
     */
    override fun update(o: Observable?, arg: Any?) {
        cargoMonitorAdapter.setCompact(preferences.useDarkCargoTables)
        vesselMonitorAdapter.setSelectionMode(preferences.useDarkVesselTables)
        // Tab 1 takes the vessel flag and any other index the cargo flag.
        if (viewModel.getActiveTab() == 1) {
            view.find<TextView>(ViewIds.vEmptyListNotification).setTextColor(
                if (preferences.useDarkVesselTables) {
                    Color.WHITE
                } else {
                    ContextCompat.getColor(requireContext(), R.color.main_deck_text)
                }
            )
        } else {
            view.find<TextView>(ViewIds.vEmptyListNotification).setTextColor(
                if (preferences.useDarkCargoTables) {
                    Color.WHITE
                } else {
                    ContextCompat.getColor(requireContext(), R.color.main_deck_text)
                }
            )
        }
        updateBackground()
    }

    // --------------------------------------------------------------------------------------------
    // Cargo actions
    // --------------------------------------------------------------------------------------------

    override fun onSelect(cargoResponse: CargoResponse) {
        // Each cargo action except delete checks authorization first; without it the host is asked
        // to show the home screen through getCallback.
        if (session.isAuthorized) {
            RecommendedVesselsActivity.start(requireContext(), cargoResponse)
        } else {
            getCallback()?.showHome()
        }
    }

    override fun onItemClick(cargoResponse: CargoResponse) {
        if (session.isAuthorized) {
            CargoRequestActivity.startWithResponse(requireContext(), cargoResponse)
        } else {
            getCallback()?.showHome()
        }
    }

    /**
     * Replaces this screen with the calculator for the cargo's id, passing true as the second
     * argument to replaceFragment.
     */
    override fun onCalculate(cargoResponse: CargoResponse) {
        if (session.isAuthorized) {
            val calculatorFragment = CalcMainFragment.newInstance(cargoId = cargoResponse.id)
            getCallback()?.replaceFragment(calculatorFragment, true)
        } else {
            getCallback()?.showHome()
        }
    }

    override fun onOffer(cargoResponse: CargoResponse) {
        if (!session.isAuthorized) {
            getCallback()?.showHome()
        } else {
            // TextUtils.equals treats two nulls as equal. An entry added by the current user that
            // is not a client request gets a toast instead of an offer screen.
            if (TextUtils.equals(
                    session.id,
                    cargoResponse.addedByUserId
                ) && !cargoResponse.isClientRequest
            ) {
                Toast.makeText(
                    context, R.string.offer_for_yourself, Toast.LENGTH_SHORT
                ).show()
            } else {
                startActivity(
                    VoyageOfferActivity.createCargoIntent(
                        requireContext(), cargoResponse
                    )
                )
            }
        }
    }

    /**
     * Deletion needs confirmation: "No" only closes the dialog, and "Yes" goes on to
     * onDeleteConfirmed.
     */
    override fun onDelete(cargoResponse: CargoResponse) {
        AlertDialog
            .Builder(requireActivity())
            .setMessage(R.string.question_delete_request)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes)
            { dialog: DialogInterface, which: Int ->
                onDeleteConfirmed(
                    cargoResponse, dialog, which
                )
            }
            .show()
    }

    /**
     * Asks the view model to delete by cargo id; the row is removed through the deleted-id
     * observer set in observeCargoId.
     */
    private fun onDeleteConfirmed(cargo: CargoResponse, dialog: DialogInterface, which: Int) {
        viewModel.deleteMyCargoRequest(cargo.id)
    }

    // --------------------------------------------------------------------------------------------
    // Vessel Actions
    // --------------------------------------------------------------------------------------------


    override fun onVesselClick(vesselResponse: VesselResponse) {
        // Opens vessel details with the id, open value and reference number, passing true as the
        // last argument.
        if (session.isAuthorized) {
            VesselDetailsActivity.start(requireContext(), vesselResponse.vesselId, vesselResponse.open, vesselResponse.refNo, true)
        } else {
            getCallback()?.showHome()
        }
    }

    override fun onOfferClick(vesselResponse: VesselResponse) {
        if (!session.isAuthorized) {
            getCallback()?.showHome()
        } else {
            // A vessel added by the current user gets the same toast as one's own cargo instead of
            // the offer screen.
            if (vesselResponse.isAddedByUser) {
                Toast.makeText(context, R.string.offer_for_yourself, Toast.LENGTH_SHORT).show()
            } else {
                TimeCharterOfferInitiationActivity.start(requireContext(), vesselResponse)
            }
        }
    }

    /**
     * Has no authorization branch: it always opens the calculator for the vessel's id and name.
     */
    override fun onCalculateClick(vesselResponse: VesselResponse) {
        val calculatorFragment = CalcMainFragment.newInstanceForVessel(
            vesselId = vesselResponse.vesselId,
            vesselName = vesselResponse.name
        )
        getCallback()?.replaceFragment(calculatorFragment, true)
    }

    /**
     * Opens the recommended cargoes for the vessel when authorized, otherwise asks the host for
     * the home screen.
     */
    override fun onSelectClick(vesselResponse: VesselResponse) {
        if (session.isAuthorized) {
            RecommendedCargoesActivity.start(requireContext(), vesselResponse)
        } else {
            getCallback()?.showHome()
        }
    }

}
