/*
 * Shows the cargo company name, a list of the chosen vessels and a message box, with a send action
 * in the options menu. Send trims the message and hands it to BatchFreightRequestViewModel. That
 * view model's LiveData drive the progress indicator and the error snackbar, and on success a
 * toast, RESULT_OK and finishing the host activity. The vessel list, cargo key and session are
 * injected in onAttach, and the view model is built lazily from the injected factory, so injection
 * must come before any view-model access. Vessel rows call back here to open vessel details or a
 * chat.
 */
package com.bribevan.features.freight_request.batch

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.cargo.freight.CargoCompanyKey
import app.cargo.freight.VesselSummary
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_batch_freight_request.*

class BatchFreightRequestFragment :
    BaseFragment(R.layout.fragment_batch_freight_request),
    VesselAdapter.VesselActionListener,
    Refreshable {

    companion object FragmentFactory {

        fun newInstance(
            cargoResponse: CargoCompanyKey, vessels: ArrayList<VesselSummary>
        ) = BatchFreightRequestFragment().apply {
            // Arguments are stored under KEY_CARGO and KEY_VESSELS; the fields below are filled by
            // injection in onAttach.
            arguments = bundleOf("KEY_CARGO" to cargoResponse, "KEY_VESSELS" to vessels)
        }
    }

    private lateinit var vesselsAdapter: VesselAdapter
    // Null until onCreateOptionsMenu runs, so onRefreshed and reset use safe calls and skip the
    // toggle before the menu exists.
    private var sendMenuItem: MenuItem? = null

    @Inject
    lateinit var session: Session
    @Inject
    lateinit var vessels: ArrayList<VesselSummary>
    @Inject
    lateinit var cargoResponse: CargoCompanyKey
    @Inject
    lateinit var viewModelFactory: BatchFreightRequestViewModel.ViewModelFactory
    // First access creates the view model through viewModelFactory, which is set only after
    // injection in onAttach.
    private val viewModel by viewModels<BatchFreightRequestViewModel> { viewModelFactory }

    private fun sendFreightRequest() {
        val message = InputUtils.editTextTrimmed(etMessage)
        viewModel.sendFreightRequest(message)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (it != null) {
                // Null values are skipped, and the snackbar appears only when handleApiError
                // returns true.
                if (ApiClient.handleApiError(requireActivity(), it)) {
                    InputUtils.showErrorSnackbar(vProgressGroup, it)
                }
            }
        }
    }

    private fun observeSent() {
        viewModel.freightSent.observe(viewLifecycleOwner) {
            if (it == true) {
                // The activity check keeps a detached fragment from reaching requireActivity when
                // the result arrives.
                if (activity != null) {
                    Toast.makeText(context, R.string.freight_sent, Toast.LENGTH_SHORT).show()
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            // The !! means a null emission throws instead of being read as hidden.
            InputUtils.setProgressVisible(this, it!!)
        }
    }

    override fun onRefreshed() {
        vProgressGroup.show()
        sendMenuItem?.isEnabled = false
    }

    override fun reset() {
        vProgressGroup.hide()
        sendMenuItem?.isEnabled = true
    }

    override fun onVesselSelected(vessel: VesselSummary) {
        VesselDetailsActivity.start(
            requireContext(), vessel.getId(),
            vessel.getOpenPosition()
        )
    }

    override fun onChatClicked(vessel: VesselSummary) {
        val refNo = vessel.getRefNo()
        val addedByUserId = vessel.getAddedByUserId()
        // Chat needs both the reference number and the user who added the vessel, and if either is
        // null the tap does nothing.
        if (refNo != null && addedByUserId != null) {
            ChatMessagesActivity.startByRefNo(requireActivity(), refNo, addedByUserId)
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the lateinit fields are set before onCreate
        // builds the adapter from vessels and session.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_batch_freight_request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the send item never appears.
        setHasOptionsMenu(true)
        // Built once per fragment instance and reused if the view is recreated.
        vesselsAdapter = VesselAdapter(vessels, this, session)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_batch_freight_request, menu)
        sendMenuItem = menu.findItem(R.id.send)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Send is handled only while this fragment is visible; otherwise the call falls
            // through to the superclass.
            isVisible && item.itemId == R.id.send -> {
                sendFreightRequest()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCargoName.text = cargoResponse.getCompanyName()

        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        rvVessels.layoutManager = LinearLayoutManager(context)
        rvVessels.addItemDecoration(decoration)
        rvVessels.adapter = vesselsAdapter

        // The observers are bound to viewLifecycleOwner, so they detach when the view is destroyed
        // and are registered again for each new view.
        observeSent()
        observeProgress()
        observeErrors()
    }
}
