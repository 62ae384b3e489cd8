/*
 * Shows one bid from the view model's bidsResponse as a comparison of the original and the changed
 * request, and answers it. onViewCreated binds every row once, wires the terms rows to the host
 * activity's showFragment and the action buttons to the view model, then observes the view model's
 * LiveData. A fix or reject result arrives through actionResult and a sent counter offer through
 * onActivityResult, and both end in finishWithResult, which closes the host with RESULT_OK.
 * Demurrage and detention are bound a second time once the option labels load, because optionsText
 * shows raw codes until then.
 */
package com.bribevan.features.voyage_offer.offer_viewer.summary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.common.AppLogger
import app.common.Session
import app.common.TextFormatter
import app.contracts.Refreshable
import app.terms.TermsFragment
import app.terms.editor.TermsEditorFragment
import app.ui.additionalterms.BillOfLadingFragment
import app.util.DateUtils
import app.util.SpanFormatter
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.bids.BidsResponse
import com.bribevan.data.network.models.responses.bids.OptsResponse
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The summary of one voyage bid: the changed request compared with the original one, and the fix,
 * reject and counter offer actions while the bid waits for this user's answer.
 */
class OfferViewerFragment : BaseFragment(R.layout.fragment_voyage_offer_summary) {

    /**
     * Read in bindStatus to tell whether the signed-in user made the last change to the bid.
     */
    @Inject
    lateinit var session: Session

    /**
     * Builds the view model below; injected in onAttach, before the viewModels delegate is first
     * read in onViewCreated.
     */
    @Inject
    lateinit var viewModelFactory: VoyageOfferViewerViewModel.OfferViewerViewModelFactory

    private val viewModel: VoyageOfferViewerViewModel by viewModels { viewModelFactory }

    /**
     * Set only between onAttach and onDetach; the click handlers use a safe call, so a click after
     * detach does nothing.
     */
    private var activity: VoyageOfferViewerActivity? = null

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so session and the factory are set before any
        // later callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The terms screens open through the host's showFragment.
        activity = context as? VoyageOfferViewerActivity
            ?: throw RuntimeException("$context must extends VoyageOfferViewerActivity")
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every row below takes the changed request's value, with the original passed alongside so
        // SpanFormatter can mark what differs.
        val bid = viewModel.bidsResponse
        val original = bid.trading.originalRequest
        val changed = bid.trading.changedRequest
        val context = requireContext()

        bindStatus(bid)
        text(R.id.vVesselInfo).text = String.format("%s\n(IMO %s)", bid.vesselRequest.name, bid.vesselRequest.imoNumber)
        text(R.id.vCargo).text = TextFormatter.cargoListSummary(bid.cargoRequest.cargo, bid.cargoRequest.totalValues)
        text(R.id.vLoadingPorts).text = portNames(changed.loadingPorts)
        text(R.id.vUnloadingPorts).text = portNames(changed.unloadingPorts)
        // The amount difference, a space, then the term difference, each built from the nullable
        // freight of both requests.
        text(R.id.vFreight).text = SpanFormatter.buildAmountDiff(context, original.freight?.value, changed.freight?.value)
            .append(" ").append(SpanFormatter.buildStringDiff(context, original.freight?.term, changed.freight?.term))
        // Also called by the labelsLoaded observer, so the option codes are replaced by their
        // labels once these arrive.
        bindRates()
        text(R.id.vStandardTerms).text =
            SpanFormatter.buildStandardTermsText(original.terms?.defaultTerms, changed.terms?.defaultTerms, context)
        text(R.id.vAdditionalTerms).text =
            SpanFormatter.buildAdditionalTermsText(original.terms?.userTerms, changed.terms?.userTerms, context)
        text(R.id.vRemarks).text = SpanFormatter.buildRemarksText(original.billOfLading, changed.billOfLading, context)

        text(R.id.vStandardTerms).setOnClickListener {
            activity?.showFragment(TermsFragment.newInstance(original.terms?.defaultTerms, changed.terms?.defaultTerms))
        }
        text(R.id.vAdditionalTerms).setOnClickListener {
            activity?.showFragment(TermsEditorFragment.newInstance(original.terms?.userTerms, changed.terms?.userTerms))
        }
        text(R.id.vRemarks).setOnClickListener {
            activity?.showFragment(BillOfLadingFragment.newInstance(original.billOfLading, changed.billOfLading))
        }
        // Fix is sent at once; reject asks first, and the dialog's cancel button only closes the
        // dialog.
        view.findViewById<View>(R.id.vFix).setOnClickListener { viewModel.fixOffer() }
        view.findViewById<View>(R.id.vReject).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.offers_alert_reject_offer)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.yes) { _, _ -> viewModel.rejectOffer() }
                .show()
        }
        view.findViewById<View>(R.id.vCounterOffer).setOnClickListener {
            // The counter offer form starts from this bid; its RESULT_OK comes back through
            // onActivityResult under REQUEST_CODE_COUNTER_OFFER.
            startActivityForResult(VoyageOfferActivity.createBidsIntent(requireContext(), bid), REQUEST_CODE_COUNTER_OFFER)
        }

        viewModel.labelsLoaded.observe(viewLifecycleOwner) { bindRates() }
        // The progress is shown only when the host implements Refreshable, and a null value counts
        // as hidden.
        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            (getActivity() as? Refreshable)?.let { ViewUtils.setProgressVisible(it, show == true) }
        }
        // The snackbar shows only for a non-null error for which ApiClient.handleApiError returns
        // true.
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
                ViewUtils.showErrorSnackbar(requireView(), error)
            }
        }
        // A null response is ignored; any other shows its message as a toast and closes the
        // screen.
        viewModel.actionResult.observe(viewLifecycleOwner) { response ->
            response ?: return@observe
            Toast.makeText(requireContext(), response.message, Toast.LENGTH_LONG).show()
            finishWithResult()
        }
    }

    /**
     * Looks the id up in the current view, so it throws before onViewCreated or after the view is
     * destroyed.
     */
    private fun text(id: Int): TextView = requireView().findViewById(id)

    /**
     * The actions are offered only while the bid is open, not expired, and was last changed by the
     * counterpart.
     */
    private fun bindStatus(bid: BidsResponse) {
        // Example: status "open", an initiator other than session.id and a time left other than
        // "expired" make ownTurn and open both true, so the text is offer_info_2 with the time
        // left and the actions show.
        val timeLeft = DateUtils.getTimeRemainingFromIso(bid.endAt)
        // If the session user is the initiator, the text is offer_send_info_2 and the actions stay
        // hidden, whatever the status.
        val ownTurn = !TextUtils.equals(session.id, bid.trading.initiator)
        val open = bid.status != "fix" && bid.status != "reject" && timeLeft != "expired"
        // Fixed and rejected are checked first, so their text shows no matter who made the last
        // change.
        text(R.id.vInfoText).text = when {
            bid.status == "fix" -> getString(R.string.offers_offer_fixed)
            bid.status == "reject" -> getString(R.string.offers_offer_rejected)
            ownTurn -> getString(R.string.offer_info_2, timeLeft)
            else -> getString(R.string.offer_send_info_2, timeLeft)
        }
        requireView().findViewById<View>(R.id.vActions).visibility = if (open && ownTurn) View.VISIBLE else View.GONE
    }

    private fun bindRates() {
        // Reads the bid from the view model on each call, so a rebind after the labels load uses
        // the current state.
        val bid = viewModel.bidsResponse
        val original = bid.trading.originalRequest
        val changed = bid.trading.changedRequest
        val context = requireContext()
        text(R.id.vDemurrage).text = SpanFormatter.buildAmountDiff(context, original.demurrage, changed.demurrage)
            .append(optionsText(changed.demurrageOpts))
        text(R.id.vDetention).text = SpanFormatter.buildAmountDiff(context, original.detention, changed.detention)
            .append(optionsText(changed.detentionOpts))
    }

    /**
     * The currency with the labels of the option codes, once the labels are loaded; the codes
     * until then.
     */
    private fun optionsText(options: OptsResponse?): CharSequence {
        // Without options the row is just the amount difference.
        options ?: return ""
        // Example: currency USD, terms code x and time unit code d, with no labels loaded, give "
        // USD d, x"; a code missing from a loaded map also stays as its code.
        val term = viewModel.termLabels?.get(options.terms) ?: options.terms
        val timeUnit = viewModel.timeUnitLabels?.get(options.timeUnit) ?: options.timeUnit
        return SpannableStringBuilder(" ").append(options.currency).append(" ").append(timeUnit).append(", ").append(term)
    }

    /**
     * Ports are joined by new lines and a port's alternatives by " / ". Example: a port with
     * alternatives A and B, then a port C, gives "A / B" over "C"; an alternative with no port
     * name adds an empty segment.
     */
    private fun portNames(ports: List<MultiPortResponse>): String =
        ports.joinToString("\n") { port -> port.oneOf.joinToString(" / ") { it.port?.name ?: "" } }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A sent counter offer closes this screen with RESULT_OK, as fixing and rejecting do.
        if (requestCode == REQUEST_CODE_COUNTER_OFFER && resultCode == Activity.RESULT_OK) {
            finishWithResult()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun finishWithResult() {
        // getActivity is null once the fragment is detached, and then nothing happens.
        getActivity()?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to the counter offer form's answer.
         */
        private const val REQUEST_CODE_COUNTER_OFFER = 1001

        /**
         * The bid goes into the arguments under "KEY_BID"; this class itself reads the bid only
         * through viewModel.bidsResponse.
         */
        fun newInstance(bidsResponse: BidsResponse): OfferViewerFragment =
            OfferViewerFragment().apply { arguments = bundleOf("KEY_BID" to bidsResponse) }
    }
}
