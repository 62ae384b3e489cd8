/*
 * Shows one vessel and a cargo company, lists that vessel's channels from the view model, and
 * sends a freight request to the channels the user ticks. Injection in onAttach supplies the view
 * model factory and session. onCreate restores any saved selection and builds the channel adapter.
 * onViewCreated fills the header and wires the LiveData observers. The "send" menu item checks the
 * selection, rejects more than one channel per company, and passes the channel ids and message to
 * the view model. Progress, error and sent observers then drive the UI and finish the host
 * activity on success.
 */
package com.bribevan.features.freight_request.fragment_injectors

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.list.adapters.OfferChannelAdapter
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
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import dagger.android.support.AndroidSupportInjection

class FreightRequestFragment : BaseFragment(R.layout.fragment_freight_request_main),
    OfferChannelAdapter.OfferInteraction, Refreshable {

    /**
     * Must be assigned before onViewCreated or any click handler reads it; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vessel: VesselSummary
    lateinit var cargoResponse: CargoCompanyKey

    private var sendMenuItem: MenuItem? = null
    private lateinit var channelsAdapter: OfferChannelAdapter
    /**
     * On each channel update this list goes to the adapter, so ticks restored after recreation are
     * applied again.
     */
    private lateinit var checkedChannelItems: ArrayList<VesselChannel>

    /**
     * Set by injection in onAttach; the viewModel delegate and onCreate rely on these being set by
     * then.
     */
    lateinit var viewModelFactory: FreightRequestViewModel.FreightRequestViewModelFactory
    lateinit var session: Session

    companion object {

        /**
         * Puts both objects into the arguments bundle under the keys "KEY_CARGO" and "KEY_VESSEL".
         */
        fun newInstance(
            cargoResponse: CargoCompanyKey,
            vessel: VesselSummary
        ): FreightRequestFragment {
            val f = FreightRequestFragment()
            f.arguments = bundleOf(
                "KEY_CARGO" to cargoResponse,
                "KEY_VESSEL" to vessel
            )
            return f
        }
    }

    /**
     * Built lazily on first access through viewModelFactory, so the first access must come after
     * injection.
     */
    private val viewModel: FreightRequestViewModel by viewModels { viewModelFactory }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_freight_request)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so session and the factory are ready before
        // onCreate uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // On first creation this is empty. After recreation it holds the list written by
        // onSaveInstanceState under the same key.
        checkedChannelItems = savedInstanceState?.getParcelableArrayList("checkedChannelItems")
            ?: ArrayList()
        // The adapter is created here, not in onViewCreated, so it and its selection outlive a
        // recreated view.
        channelsAdapter = OfferChannelAdapter(requireActivity(), session, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_batch_freight_request, menu)
        // Kept so onRefreshed and reset can enable or disable sending; it stays null until the
        // menu is built.
        sendMenuItem = menu.findItem(R.id.send)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private fun onVesselInfoClicked(view: View) {
        VesselDetailsActivity.start(requireContext(), vessel.getId(), vessel.getOpenPosition())
    }

    override fun onOfferClicked(channel: VesselChannel) {
        ChatMessagesActivity.startByRefNo(requireActivity(), channel.refNo, channel.addedBy)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The send action is only handled while the fragment is visible; other cases fall through
        // to super.
        if (isVisible) {
            when (item.itemId) {
                R.id.send -> {
                    sendRequest()
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(
            "checkedChannelItems", channelsAdapter.selectedChannels
        )
    }

    /**
     * Example: ticked channels A and B of company X and C of company Y group as X:[A,B], Y:[C]. X
     * has two entries, so a toast is shown and nothing is sent. An empty selection shows a
     * different toast.
     */
    private fun sendRequest() {
        val cargoRequestId = cargoResponse.getCargoRequestId()
        val selectedChannels = channelsAdapter.selectedChannels
        val message = InputUtils.editTextTrimmed(view?.findViewById<EditText>(ViewIds.etMessage))
        if (selectedChannels.isNotEmpty()) {
            // LinkedHashMap keeps the order of selection. Channels whose company is null all share
            // the null key and are grouped together.
            val groupedItems: MutableMap<CompanyResponse?, ArrayList<VesselChannel>> =
                LinkedHashMap()

            for (channel in selectedChannels) {
                var channels = groupedItems[channel.company]
                if (channels == null) {
                    channels = ArrayList()
                    groupedItems[channel.company] = channels
                }
                channels.add(channel)
            }

            // Each company may be addressed through one channel only
            val duplicates: MutableMap<CompanyResponse?, ArrayList<VesselChannel>> =
                LinkedHashMap()

            for ((key, value) in groupedItems) {
                if (value.size > 1) {
                    duplicates[key] = value
                }
            }

            if (duplicates.isNotEmpty()) {
                Toast.makeText(
                    context,
                    getString(R.string.select_only_one_company_per_channel),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // Only reached when every company appears once; the ids keep the order of the
            // selection.
            val channelsIds = ArrayList<String>(selectedChannels.size)

            for (channel in selectedChannels) {
                channelsIds.add(channel.id)
            }

            viewModel.sendFreightRequest(cargoRequestId, channelsIds, message)
        } else {
            Toast.makeText(
                context, getString(R.string.select_at_least_one_channel), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun observeChannels() {
        viewModel.channels.observe(viewLifecycleOwner, ::onChannelsChanged)
    }

    /**
     * A null list is ignored. Exactly one channel sets the title to the owner/carrier text; zero
     * or several show the selection prompt.
     */
    private fun onChannelsChanged(channels: List<VesselChannel>?) {
        if (channels != null) {
            channelsAdapter.updateChannels(channels, checkedChannelItems)
            if (channels.size == 1) {
                requireView().findViewById<TextView>(ViewIds.tvChannelsTitle).setText(R.string.owner_carrier)
            } else {
                requireView().findViewById<TextView>(ViewIds.tvChannelsTitle).setText(R.string.select_channel_for_your_request)
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner, ::onErrorChanged)
    }

    private fun onErrorChanged(t: Throwable?) {
        // The snackbar appears only when handleApiError returns true for this error.
        if (t != null && ApiClient.handleApiError(requireActivity(), t)) {
            InputUtils.showErrorSnackbar(requireView().findViewById(ViewIds.vProgressGroup), t)
        }
    }

    private fun observeSent() {
        viewModel.progress.observe(viewLifecycleOwner, ::onSentChanged)
    }

    private fun onSentChanged(sent: Boolean?) {
        // Only true triggers the toast, RESULT_OK and finish; false or null does nothing. With no
        // attached activity, nothing happens.
        if (sent == true) {
            activity?.let {
                Toast.makeText(context, R.string.freight_sent, Toast.LENGTH_SHORT).show()
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, ::onProgressChanged)
    }

    private fun onProgressChanged(show: Boolean) {
        InputUtils.setProgressVisible(this, show)
    }

    /**
     * The header uses the same "type, imo number" format as the rows in VesselAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.tvVesselName).text = vessel.getName()
        requireView().findViewById<TextView>(ViewIds.tvVesselInfo).text =
            String.format("%s, imo %s", vessel.getVesselType(), vessel.getImoNumber())

        requireView().findViewById<FrameLayout>(ViewIds.vVesselInfoContainer)
            .setOnClickListener { onVesselInfoClicked(it) }
        requireView().findViewById<TextView>(ViewIds.tvCargoName).text = cargoResponse.getCompanyName()

        val decoration = DividerItemDecoration(
            view.context, RecyclerView.VERTICAL
        )
        requireView().findViewById<RecyclerView>(ViewIds.rvChannels).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.rvChannels)
            .addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(ViewIds.rvChannels).adapter = channelsAdapter

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. They
        // are registered after the adapter is attached, so the first channel list has somewhere to
        // go.
        observeSent()
        observeProgress()
        observeErrors()
        observeChannels()
    }

    /**
     * Shows the progress group and disables send while refreshing; reset reverses both. Both need
     * a live view, because requireView throws otherwise.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
        sendMenuItem?.isEnabled = false
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
        sendMenuItem?.isEnabled = true
    }
}
