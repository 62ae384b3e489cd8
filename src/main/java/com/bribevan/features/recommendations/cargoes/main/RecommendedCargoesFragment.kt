/*
 * Shows one vessel as a header row above a paged list of cargoes recommended for it, and routes
 * taps to vessel details, a voyage offer, cargo info or the calculator. Injection in onAttach
 * fills every injected field before onCreate builds the adapter with the dark-table preference.
 * onViewCreated binds the header with the main-deck vessel binder and attaches the adapter to the
 * RecyclerView. It then subscribes to the view model's progress, error and cargo LiveData, all
 * scoped to the view lifecycle. A voyage offer that returns RESULT_OK for request code 1 closes
 * the host activity with that same result.
 */
package com.bribevan.features.recommendations.cargoes.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.data.prefs.DarkThemePreferences
import app.model.common.OfferStatus
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.calculator.main.CalcMainActivity
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.main_deck.VesselListAdapter
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class RecommendedCargoesFragment :
        BaseFragment(R.layout.fragment_recommended_cargoes),
        Refreshable,
        RecommendedCargoesAdapter.CargoInteractions {

    /**
     * The vessel behind the header row, the offer and calculator intents and the details screen;
     * the fragment reads it from injection, not from its arguments.
     */
    @Inject
    lateinit var vesselResponse: VesselResponse

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var preferences: DarkThemePreferences

    @Inject
    lateinit var viewModelFactory: RecommendedCargoesViewModel.ViewModelFactory

    /**
     * Created lazily on first access through viewModelFactory, so it must not be touched before
     * onAttach has run injection.
     */
    private val viewModel by viewModels<RecommendedCargoesViewModel> { viewModelFactory }

    private lateinit var cargoAdapter: RecommendedCargoesAdapter

    companion object Factory {

        /**
         * Puts the vessel in the arguments under "KEY_VESSEL"; bundleOf throws
         * IllegalArgumentException if VesselResponse is not a type a Bundle can hold.
         */
        fun newInstance(vesselResponse: VesselResponse): RecommendedCargoesFragment {
            val fragment = RecommendedCargoesFragment()
            fragment.arguments = bundleOf("KEY_VESSEL" to vesselResponse)
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means every lateinit field is set before onCreate reads
        // the preferences and builds the adapter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Built once per fragment instance rather than per view, so it outlives view recreation
        // and keeps the state saved below; the cast needs an AppCompatActivity host, and the
        // dark-table flag is read only here.
        cargoAdapter =
                RecommendedCargoesAdapter(
                        activity as AppCompatActivity,
                        lifecycle,
                        this,
                        preferences.useDarkCargoTables
                )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cargoAdapter.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after onViewCreated, so the adapter is already attached to the list when its
        // state comes back; savedInstanceState is null on a first start.
        cargoAdapter.restoreState(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dark cargo tables change only the list background and the empty-state text; the header
        // follows the separate dark-vessel flag passed to the binder.
        if (preferences.useDarkCargoTables) {
            requireView().findViewById<RecyclerView>(ViewIds.rvCargoes).setBackgroundResource(R.color.main_deck_dark_style_bg)
            requireView().findViewById<TextView>(ViewIds.vEmptyListNotification).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
            )
        }

        // Reuses a main-deck vessel row already in this layout as a header, filled by the same
        // ItemBinder the vessel list uses.
        val viewHolder = VesselListAdapter.VesselViewHolder(requireView().findViewById<View>(ViewIds.swipeRevealLayout))
        val isKnownStatus = OfferStatus.isKnownCode(vesselResponse.status?.status)
        VesselListAdapter.ItemBinder.bind(
                requireContext(),
                viewHolder,
                vesselResponse,
                isKnownStatus,
                (preferences.useDarkVesselTables),
                (session.hasPaidProduct())
        )
        // All three row actions are hidden, so tapping the row body, which opens vessel details,
        // is the header's only interaction.
        viewHolder.actionOffer.hide()
        viewHolder.actionSelect.hide()
        viewHolder.actionCalculate.hide()
        viewHolder.mainItem.setOnClickListener { clickedView -> openVesselDetails(clickedView) }
        // The list is set up before observeCargoes, so the first paged list is delivered to an
        // adapter that is already attached.
        this.setupRecyclerView()
        this.observeProgress()
        this.observeErrors()
        this.observeCargoes()
    }

    private fun setupRecyclerView() {
        val itemDecorator =
                DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        ContextCompat.getDrawable(
                requireContext(),
                R.drawable.divider
        )?.let {
            itemDecorator.setDrawable(it)
        }
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rvCargoes)
        recyclerView.addItemDecoration(itemDecorator)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = cargoAdapter
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as SimpleItemAnimator).apply {
            this.supportsChangeAnimations = false
        }
        cargoAdapter.setLayoutManager(layoutManager)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(
                viewLifecycleOwner,
                Observer { t -> handleError(t) }
        )
    }

    /**
     * A null value is ignored, which covers the reset to null in getCargoes; the snackbar,
     * anchored on the progress group, appears only when handleApiError returns true.
     */
    private fun handleError(throwable: Throwable?) {
        throwable?.let {
            val shouldContinue = ApiClient.handleApiError(requireActivity(), throwable)
            if (shouldContinue) {
                InputUtils.showErrorSnackbar(requireView().findViewById<View>(ViewIds.vProgressGroup), throwable)
            }
        }
    }

    /**
     * Refreshable hooks: reset hides the progress group, while onRefreshed shows it and hides the
     * empty-state text until new data arrives.
     */
    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
        requireView().findViewById<View>(ViewIds.vEmptyListNotification).hide()
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, { showProgress(it) })
    }

    private fun showProgress(show: Boolean?) {
        // The !! throws if the LiveData carries null; setLoading in the view model posts only
        // Boolean values.
        InputUtils.setProgressVisible(this, show!!)
    }

    override fun onCargoClicked(cargoResponse: CargoResponse?) {
        cargoResponse?.let {
           openVoyageOffer(cargoResponse)
        }
    }

    private fun openVoyageOffer(cargoResponse: CargoResponse) {
        // TextUtils.equals treats two nulls as equal, so if both the session id and addedByUserId
        // are null, the user sees the toast instead of the offer screen.
        if (TextUtils.equals(session.id, cargoResponse.addedByUserId)) {
            Toast.makeText(context, R.string.offer_for_yourself, Toast.LENGTH_SHORT)
                    .show()
        } else {
            val requestIntent =
                    VoyageOfferActivity.createCargoIntent(
                            requireContext(),
                            cargoResponse,
                            vesselResponse
                    )
            // Request code 1 is matched in onActivityResult below.
            startActivityForResult(requestIntent, 1)
        }
    }

    override fun onCargoInfoRequested(cargoResponse: CargoResponse?) {
        cargoResponse?.let {
            CargoRequestActivity.startWithId(requireContext(), cargoResponse.id)
        }
    }

    override fun onCargoActionRequested(cargoResponse: CargoResponse?) {
        cargoResponse?.let {
            CalcMainActivity.start(
                    requireActivity(),
                    vesselResponse,
                    cargoResponse
            )
        }
    }

    /**
     * For request 1, only RESULT_OK finishes the host; a cancelled offer leaves this list open,
     * and other request codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                //Close the host activity with an OK result
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun observeCargoes() {
        // getCargoes caches its LiveData, so re-observing after the view is recreated reuses the
        // same paged list instead of reloading from page one.
        viewModel.getCargoes()!!.observe(
                viewLifecycleOwner,
                { updateCargoList(it) }
        )
    }

    /**
     * A null list shows the empty-state text at once; otherwise the text is hidden, and
     * updateEmptyState decides again after the adapter commits the list, e.g. an empty PagedList
     * gives itemCount 0 and the text reappears.
     */
    private fun updateCargoList(pagedList: PagedList<CargoResponse>?) {
        if (pagedList == null) {
            requireView().findViewById<View>(ViewIds.vEmptyListNotification).show()
        } else {
            requireView().findViewById<View>(ViewIds.vEmptyListNotification).hide()
            cargoAdapter.submitList(pagedList) { this.updateEmptyState() }
        }
    }

    private fun updateEmptyState() {
        if (cargoAdapter.itemCount == 0) {
            requireView().findViewById<View>(ViewIds.vEmptyListNotification).show()
        } else {
            requireView().findViewById<View>(ViewIds.vEmptyListNotification).hide()
        }
    }

    /**
     * Opens details from the vessel's id, open and refNo; the clicked view is not used.
     */
    private fun openVesselDetails(view: View) {
        VesselDetailsActivity.start(
                requireContext(),
                vesselResponse.vesselId,
                vesselResponse.open,
                vesselResponse.refNo
        )
    }
}
