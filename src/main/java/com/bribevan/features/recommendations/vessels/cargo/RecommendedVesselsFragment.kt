/*
 * Shows one cargo as a header and, below it, a paged list of vessels recommended for that cargo,
 * which the user can select and act on. The cargo header is bound through CargoMonitorAdapter's
 * view holder, while the list comes from RecommendedVesselsViewModel's paged LiveData and is shown
 * by VesselsAdapter, which reports selection and item actions back through
 * VesselsAdapter.Interactions. Fields are injected in onAttach, the adapter is built in onCreate,
 * views and observers are wired in onViewCreated, and selection is saved and restored across state
 * changes. When an offer or a freight request screen returns RESULT_OK, the hosting activity
 * finishes with RESULT_OK too.
 */
package com.bribevan.features.recommendations.vessels.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.data.prefs.DarkThemePreferences
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.calculator.main.CalcMainActivity
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.freight_request.FreightRequestActivity
import com.bribevan.features.main_deck.CargoMonitorAdapter
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class RecommendedVesselsFragment : BaseFragment(R.layout.fragment_recommended_vessels),
    Refreshable, VesselsAdapter.Interactions {
    /**
     * Read by the header binding, the offer check and every screen launched from here, so it must
     * be injected before the view is created.
     */
    @Inject
    lateinit var cargoResponse: CargoResponse
    /**
     * Built in onCreate rather than onViewCreated, so it and its selection survive view recreation
     * while the fragment lives.
     */
    private lateinit var vesselAdapter: VesselsAdapter
    @Inject
    lateinit var session: Session
    @Inject
    lateinit var preferences: DarkThemePreferences
    @Inject
    lateinit var viewModelFactory: RecommendedVesselsViewModel.ViewModelFactory

    /**
     * The factory is only injected in onAttach, so the view model must not be touched before then.
     */
    private val viewModel: RecommendedVesselsViewModel by viewModels { viewModelFactory }

    private fun setupRecyclerView() {
        // Uses the app's divider drawable when it resolves and otherwise keeps the default
        // divider.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let {
            divider.setDrawable(it)
        }

        requireView().findViewById<RecyclerView>(ViewIds.vesselsList).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(ViewIds.vesselsList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.vesselsList).adapter = vesselAdapter
        requireView().findViewById<RecyclerView>(ViewIds.vesselsList).setHasFixedSize(false)
    }

    private fun onOfferClick(v: View) {
        // A user cannot offer on their own cargo. TextUtils.equals also counts two null ids as
        // equal, so that case shows the toast as well.
        if (TextUtils.equals(session.id, cargoResponse.addedByUserId)) {
            Toast.makeText(context, R.string.offer_for_yourself, Toast.LENGTH_SHORT).show()
        } else {
            // Request code 2 is handled in onActivityResult.
            startActivityForResult(
                VoyageOfferActivity.createCargoIntent(requireContext(), cargoResponse),
                2
            )
        }
    }

    private fun onCargoRequestClick(v: View) {
        CargoRequestActivity.startWithId(requireContext(), cargoResponse.id)
    }

    private fun onFreightRequestClick(v: View) {
        openFreightRequest()
    }

    private fun openFreightRequest() {
        // Does nothing if no paged list has been submitted yet.
        vesselAdapter.currentList?.also { list ->
            val vessels = list.snapshot()
            // Only ids found among loaded items are kept, in the order of the selected ids. For
            // example, ids [b, a] against loaded [a, b, c] give [b, a], and an id not yet loaded
            // is dropped.
            val selectedIds = vesselAdapter.getSelectedIds()
            val selectedVessels = arrayListOf<VesselResponse>().apply {
                selectedIds.forEach { id ->
                    for (vessel in vessels) {
                        if (TextUtils.equals(id, vessel.id)) {
                            add(vessel)
                            break
                        }
                    }
                }
            }

            // Request code 1 is handled in onActivityResult.
            startActivityForResult(
                FreightRequestActivity.createIntent(
                    requireContext(),
                    cargoResponse,
                    selectedVessels
                ),
                1
            )
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(
            viewLifecycleOwner
        ) { err -> handleError(err) }
    }

    private fun handleError(err: Throwable?) {
        // Null errors, which are posted when the list is rebuilt, are ignored. The snackbar is
        // shown only when handleApiError returns true.
        err?.let {
            if (ApiClient.handleApiError(requireActivity(), err)) {
                ViewUtils.showErrorSnackbar(
                    requireView().findViewById(ViewIds.vProgressGroup),
                    err
                )
            }
        }
    }

    private fun observeVessels() {
        viewModel.vessels.observe(
            viewLifecycleOwner
        ) { pagedList ->
            submitVessels(pagedList)
        }
    }

    private fun submitVessels(pagedList: PagedList<VesselResponse>?) {
        // The empty check runs in the submit callback, after the adapter has applied the new list,
        // so itemCount reflects it. A null list shows the empty notice directly.
        pagedList?.also {
            vesselAdapter.submitList(it) {
                updateEmptyState()
            }
        } ?: requireView().findViewById<View>(ViewIds.vEmptyListNotification).show()
    }

    private fun updateEmptyState() {
        val emptyText = requireView().findViewById<View>(ViewIds.vEmptyListNotification)
        if (vesselAdapter.itemCount == 0) {
            emptyText.show()
        } else {
            emptyText.hide()
        }
    }

    private fun observeProgress() {
        viewModel.showProgress
            .observe(viewLifecycleOwner) { applyProgress(it!!) }
    }

    private fun applyProgress(progressVisible: Boolean) {
        ViewUtils.setProgressVisible(this, progressVisible)
    }

    /**
     * The freight request button is enabled only while at least one vessel is selected.
     */
    override fun onSelectionChanged(selected: Boolean) {
        requireView().findViewById<Button>(ViewIds.freightRequestButton).isEnabled = selected
    }

    /**
     * Opens details using the vessel's vesselId, open flag and refNo.
     */
    override fun onVesselAction(vessel: VesselResponse?) {
        vessel?.also {
            VesselDetailsActivity.start(
                requireContext(),
                it.vesselId!!,
                it.open,
                it.refNo
            )
        }
    }

    /**
     * Together with reset, this toggles the progress group around a refresh and hides any stale
     * empty notice.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
        requireView().findViewById<View>(ViewIds.vEmptyListNotification).hide()
    }

    override fun onVesselInfo(vessel: VesselResponse?) {
        vessel?.also {
            // Passes both the vessel and this cargo to the calculator screen.
            CalcMainActivity.start(requireActivity(), it, cargoResponse)
        }
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int, data: Intent?
    ) {
        when (requestCode) {
            // Offer and freight request results are handled alike. RESULT_OK closes the host with
            // RESULT_OK, and any other result leaves this screen open.
            2, 1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    activity?.let {
                        it.setResult(Activity.RESULT_OK)
                        it.finish()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the injected fields are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // The adapter needs the injected session and dark-table preference, both available once
        // onAttach has run.
        vesselAdapter = VesselsAdapter(
            requireContext(),
            session, this,
            preferences.useDarkVesselTables
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        vesselAdapter.saveState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (preferences.useDarkVesselTables) {
            view.findViewById<RecyclerView>(ViewIds.vesselsList)
                .setBackgroundResource(R.color.main_deck_dark_style_bg)
            view.findViewById<TextView>(
                ViewIds.vEmptyListNotification
            ).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
        // The cargo header is a view in this fragment's own layout, wrapped in a
        // CargoMonitorAdapter view holder so it can reuse the same binding as cargo rows.
        val tmpViewHolder =
            CargoMonitorAdapter.SwipeCargoViewHolder(
                view.findViewById(
                    ViewIds.swipeRevealLayout
                )
            )
        CargoMonitorAdapter.bind(
            requireContext(),
            tmpViewHolder,
            cargoResponse,
            preferences.useDarkCargoTables, true
        )
        // Made visible after bind so the offer action is always shown in this header.
        tmpViewHolder.offerAction.visibility = View.VISIBLE
        tmpViewHolder.offerAction.setOnClickListener { v -> onOfferClick(v) }
        tmpViewHolder.mainItem.setOnClickListener { v -> onCargoRequestClick(v) }
        view.findViewById<Button>(ViewIds.freightRequestButton)
            .setOnClickListener { v -> onFreightRequestClick(v) }
        // The adapter is attached before observers start, so the first submitted list has a
        // RecyclerView to fill.
        setupRecyclerView()
        observeProgress()
        observeErrors()
        observeVessels()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores the selection after view state and resyncs the freight button, which otherwise
        // stays in its layout default.
        vesselAdapter.restoreState(savedInstanceState)
        onSelectionChanged(vesselAdapter.getSelectedIds().isNotEmpty())
    }

    companion object RecommendedVesselsFactory {
        fun newInstance(cargoResponse: CargoResponse): RecommendedVesselsFragment {
            val fragment = RecommendedVesselsFragment()
            // The cargo is stored under "KEY_CARGO" in the fragment arguments.
            fragment.arguments = bundleOf("KEY_CARGO" to cargoResponse)
            return fragment
        }
    }
}
