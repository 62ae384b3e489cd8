/*
 * Edits a voyage offer draft and sends it through the view model. onCreate takes the draft from
 * saved state or from the arguments, and changedModel is its changed request: the number fields,
 * ports, choices and terms results all write into it, while draft.origin supplies the original
 * values shown beside them. Standard terms, additional terms and remarks open as child fragments
 * that replace the form and answer through setTargetFragment with request codes 1 to 3; the port
 * editor (4) and ship selection (5) are activities. readFields must run before the draft is saved,
 * sent or hidden behind a child, and offerSent closes the activity with RESULT_OK.
 */
package com.bribevan.features.voyage_offer.request.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.cargo.freight.CargoFreightDraft
import app.cargo.freight.CargoRequest2
import app.cargo.freight.VoyageTermHolder
import app.common.AppLogger
import app.common.DateFormatType
import app.common.TextFormatter
import app.common.formatDate
import app.common.formatDecimalOrDefault
import app.contracts.Refreshable
import app.util.SpanFormatter
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.MultiPortView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity
import com.bribevan.features.voyage_offer.request.additional_terms.AdditionalTermsFragment
import com.bribevan.features.voyage_offer.request.edit_port.EditVoyageOfferPortActivity
import com.bribevan.features.voyage_offer.request.remarks.RemarksFragment
import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The voyage offer form: the vessel, the ports of the draft, freight, demurrage, detention, the
 * choices the view model lists and the terms, sent as a new offer or as a counter offer. The terms
 * and remarks open in their own fragments, which hand their lists back through onActivityResult.
 */
class VoyageOfferMainFragment : BaseFragment(R.layout.fragment_voyage_offer_main) {

    /**
     * Points at one port alternative: the loading or unloading list, the port and its alternative.
     */
    class MultiPortNavi(val isLoading: Boolean, val portIndex: Int, val oneOfIndex: Int)

    /**
     * Injected in onAttach, before the viewModels delegate first builds VoyageOfferMainViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: VoyageOfferMainViewModel by viewModels { viewModelFactory }

    /**
     * Set in onCreate and put in the bundle by onSaveInstanceState; the vessel, cargo and origin
     * values are read from it directly.
     */
    private lateinit var draft: CargoFreightDraft
    /**
     * The draft's changed request, taken in onCreate; every edit on this form is written into it,
     * and resolvePortResponse reads from it for the port editor.
     */
    lateinit var changedModel: CargoRequest2

    /**
     * The standard terms as last edited, so the terms screen reopens with the same changes.
     */
    private var modifiedTerms: ArrayList<VoyageTermHolder>? = null
    /**
     * The alternative last sent to the port editor, kept so the answer to request code 4 knows
     * what to update; null until a port is clicked.
     */
    private var editedPort: MultiPortNavi? = null

    /**
     * Picks the list by isLoading, then the port and its alternative by index. Example:
     * MultiPortNavi(false, 1, 0) gives the first alternative of the second unloading port. The
     * indexes come from bindPorts and hold only while the lists keep that shape; an index out of
     * range throws.
     */
    fun resolvePortResponse(navi: MultiPortNavi, model: CargoRequest2): OneMultiPortResponse {
        val ports = if (navi.isLoading) model.loadingPorts else model.unloadingPorts
        return ports[navi.portIndex].oneOf[navi.oneOfIndex]
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the factory is set before the view model is
        // first requested.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // The saved draft holds the edits made before recreation.
        draft = savedInstanceState?.getParcelable(KEY_DRAFT)
            ?: requireArguments().getParcelable(KEY_DRAFT)
            ?: throw RuntimeException("Need use newInstance!")
        changedModel = draft.changed
        // Only saved state restores edited terms; on a first start this is null, and
        // StandardTermsFragment receives null.
        modifiedTerms = savedInstanceState?.getParcelableArrayList(KEY_MODIFIED_TERMS)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the fields first, so numbers typed since the last read go into changedModel before
        // the draft is put into the bundle.
        readFields()
        outState.putParcelable(KEY_DRAFT, draft)
        // Stored even when null, which restores as null in onCreate.
        outState.putParcelableArrayList(KEY_MODIFIED_TERMS, modifiedTerms)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vessel = view.findViewById<TextView>(R.id.vVesselInfo)
        vessel.text = draft.vesselName
        // A new offer from a cargo row has no vessel yet: the owner picks one of the ships.
        if (draft.newFlag && draft.vesselRequestId == null) {
            vessel.setHint(R.string.select_ship)
            // Request code 5, matched in onActivityResult together with result code 3.
            vessel.setOnClickListener { startActivityForResult(SelectShipActivity.createIntent(requireContext(), null), 5) }
        }
        view.findViewById<TextView>(R.id.vCargo).text =
            TextFormatter.cargoListSummary(draft.cargoItems, draft.totalValues)
        // Bound from changedModel, so a rebuilt view shows the ports as edited, not as they first
        // arrived.
        bindPorts(view.findViewById(R.id.vLoadingPorts), true, changedModel.loadingPorts)
        bindPorts(view.findViewById(R.id.vUnloadingPorts), false, changedModel.unloadingPorts)
        view.findViewById<TextInputEditText>(R.id.vFreight).setText(formatDecimalOrDefault(changedModel.freight.value, null, null))
        view.findViewById<TextInputEditText>(R.id.vDemurrage).setText(formatDecimalOrDefault(changedModel.demurrage, null, null))
        view.findViewById<TextInputEditText>(R.id.vDetention).setText(formatDecimalOrDefault(changedModel.detention, null, null))
        bindTerms()
        bindChoices()
        // Each terms row reads the fields before opening its child, because the child replaces the
        // form and its fields are unreadable until the form comes back.
        view.findViewById<View>(R.id.vStandardTerms).setOnClickListener {
            readFields()
            // The editor receives the original terms, the changed terms and modifiedTerms, so it
            // reopens with the last edits.
            showChild(StandardTermsFragment.newInstance(draft.origin.standardTerms, changedModel.standardTerms, modifiedTerms), 1)
        }
        view.findViewById<View>(R.id.vAdditionalTerms).setOnClickListener {
            readFields()
            showChild(AdditionalTermsFragment.newInstance(changedModel.additionalTerms), 2)
        }
        view.findViewById<View>(R.id.vRemarks).setOnClickListener {
            readFields()
            showChild(RemarksFragment.newInstance(changedModel.billOfLading), 3)
        }
        val replyTimes = ArrayAdapter.createFromResource(requireContext(), R.array.time_for_reply, R.layout.simple_list_item_1)
        // The second argument is true only on a first start, not after recreation.
        view.findViewById<TextInputSpinner>(R.id.vTimeForReply).setAdapterWithSelection(replyTimes, savedInstanceState == null)
        view.findViewById<View>(R.id.vSendOffer).setOnClickListener { sendOffer() }

        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            (activity as? Refreshable)?.let { ViewUtils.setProgressVisible(it, show == true) }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
                ViewUtils.showErrorSnackbar(requireView(), error)
            }
        }
        // Only a true value closes; RESULT_OK tells the caller that the offer was sent.
        viewModel.offerSent.observe(viewLifecycleOwner) { sent ->
            if (sent == true) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }

    /**
     * One MultiPortView per port alternative. The alternatives of one port are single-choice.
     */
    private fun bindPorts(container: LinearLayout, isLoading: Boolean, ports: List<MultiPortResponse>) {
        // The old views are removed first, so binding again does not add duplicate rows.
        container.removeAllViews()
        ports.forEachIndexed { portIndex, port ->
            val group = HashSet<MultiPortView>()
            port.oneOf.forEachIndexed { oneOfIndex, one ->
                val portView = MultiPortView(requireContext())
                // The tag is how a click and the port editor's answer find this alternative again.
                portView.tag = MultiPortNavi(isLoading, portIndex, oneOfIndex)
                portView.setCheckable(one.isCheckable)
                portView.isChecked = one.isChecked
                bindPort(portView, one)
                portView.onClickListener = { openPortEditor(it.tag as MultiPortNavi) }
                group.add(portView)
                container.addView(portView)
            }
            val listener = PortCheckChangeListener(group, this)
            group.forEach { it.setCheckedChangeListener(listener) }
        }
    }

    private fun bindPort(portView: MultiPortView, port: OneMultiPortResponse) {
        portView.setTitle(port.port?.name)
        // Dates appear only when a readiness date exists. Example: a readiness date with no
        // details gives just the date range line; details with no readiness date give just the
        // details, because empty lines are filtered out.
        val dates = if (port.readinessDate == null) "" else
            formatDate(port.readinessDate, DateFormatType.DATE) + " - " + formatDate(port.cancellingDate, DateFormatType.DATE)
        portView.setText(listOf(dates, port.details ?: "").filter { it.isNotEmpty() }.joinToString("\n"))
    }

    private fun openPortEditor(navi: MultiPortNavi) {
        // Stored before the editor starts, so its answer can be matched to this alternative.
        editedPort = navi
        // The editor gets the original and the changed alternative at the same indexes, so
        // draft.origin must have the same port shape as changedModel, or resolvePortResponse
        // throws.
        val intent = EditVoyageOfferPortActivity.createIntent(requireContext(),
            resolvePortResponse(navi, draft.origin), resolvePortResponse(navi, changedModel), navi.isLoading)
        startActivityForResult(intent, 4)
    }

    /**
     * Each row compares draft.origin with changedModel; onViewCreated calls this again when a
     * popped child brings the form back, so returned terms show then.
     */
    private fun bindTerms() {
        val view = requireView()
        view.findViewById<TextView>(R.id.vStandardTerms).text =
            SpanFormatter.buildStandardTermsText(draft.origin.standardTerms, changedModel.standardTerms, requireContext())
        view.findViewById<TextView>(R.id.vAdditionalTerms).text =
            SpanFormatter.buildAdditionalTermsText(draft.origin.additionalTerms, changedModel.additionalTerms, requireContext())
        view.findViewById<TextView>(R.id.vRemarks).text =
            SpanFormatter.buildRemarksText(draft.origin.billOfLading, changedModel.billOfLading, requireContext())
    }

    /**
     * The view model's lists as choices: the contract, the loading and discharging rates, and the
     * demurrage and detention options. The draft's value is selected and a choice goes into it.
     */
    private fun bindChoices() {
        // The contract is matched by id, and a pick is stored as a new ContractResponse built from
        // the item's id and name.
        bindChoice(R.id.vContract, viewModel.units, { it.id }, { it.name }, { changedModel.contract?.id }) {
            changedModel.contract = ContractResponse(it.id, it.name)
        }
        // Four spinners per side, loading first and then discharging, each in the order dimension,
        // speed, abbreviation, term.
        val rateIds = listOf(R.id.vLoadingDimension, R.id.vLoadingSpeed, R.id.vLoadingAbbreviation, R.id.vLoadingTerm,
            R.id.vDischargingDimension, R.id.vDischargingSpeed, R.id.vDischargingAbbreviation, R.id.vDischargingTerm)
        // Example: side 1 takes rateIds.subList(4, 8), the four discharging spinners. A null
        // loading or discharging rate leaves its four spinners without a list.
        listOf(changedModel.loading, changedModel.discharging).forEachIndexed { side, rate ->
            if (rate == null) return@forEachIndexed
            val ids = rateIds.subList(side * 4, side * 4 + 4)
            bindChoice(ids[0], viewModel.vessels, { it.name }, { it.name }, { rate.dimension }) { rate.dimension = it.name }
            bindChoice(ids[1], viewModel.companies, { it.name }, { it.name }, { rate.getSpeed() }) { rate.setSpeed(it.name) }
            bindChoice(ids[2], viewModel.ports, { it.name }, { it.name }, { rate.getAbbreviation() }) { rate.setAbbreviation(it.name) }
            bindChoice(ids[3], viewModel.cargoes, { it.termName }, { it.termName }, { rate.getTerm() }) { rate.setTerm(it.termName) }
        }
        // Demurrage and detention each pair their options with a terms spinner and a time unit
        // spinner; the terms spinner stores termCode and shows termName, and the time unit spinner
        // stores timeUnitCode and shows timeUnitName.
        for ((opts, ids) in listOf(changedModel.demurrageOpts to (R.id.vDemurrageTerms to R.id.vDemurrageTimeUnit),
                changedModel.detentionOpts to (R.id.vDetentionTerms to R.id.vDetentionTimeUnit))) {
            bindChoice(ids.first, viewModel.charterers, { it.termCode }, { it.termName }, { opts.terms }) { opts.terms = it.termCode }
            bindChoice(ids.second, viewModel.paymentTerms, { it.timeUnitCode }, { it.timeUnitName }, { opts.timeUnit }) {
                opts.timeUnit = it.timeUnitCode
            }
        }
    }

    /**
     * Binds a spinner to a list that can arrive later: key compares an item with the draft's
     * value, label is what the spinner shows, current reads the draft's value, and choose writes a
     * picked item back.
     */
    private fun <T> bindChoice(id: Int, items: LiveData<List<T>>, key: (T) -> String, label: (T) -> String,
                               current: () -> String?, choose: (T) -> Unit) {
        val spinner = requireView().findViewById<TextInputSpinner>(id)
        // Each new list replaces the adapter, so the selection and the listener are set again for
        // that list.
        items.observe(viewLifecycleOwner) { list ->
            spinner.adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item_1, list.map(label))
            // current is read on every emission, so a list that comes again keeps the draft's
            // latest value, and no match selects null. Example: with current "B" and items keyed
            // "A" and "B", the second item's label is selected.
            spinner.selectedItem = list.firstOrNull { key(it) == current() }?.let(label)
            // The listener indexes the list of this emission by the spinner's position, which
            // holds while this adapter is in place.
            spinner.itemSelectedListener = { choose(list[spinner.selectedItemPosition]) }
        }
    }

    /**
     * The child replaces this form under the activity's tag, so back returns to the form.
     */
    private fun showChild(fragment: Fragment, requestCode: Int) {
        // The target fragment and request code are how the child's answer reaches this fragment's
        // onActivityResult.
        @Suppress("DEPRECATION")
        fragment.setTargetFragment(this, requestCode)
        parentFragmentManager.beginTransaction()
            .replace(R.id.vContainer, fragment, "VoyageOfferActivity.FRAGMENT_TAG")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Freight, demurrage and detention are read from their fields. A freight without a term takes
     * the term, method and currency of the original request.
     */
    private fun readFields() {
        // Without a view, as while a child has replaced the form, nothing is read and changedModel
        // keeps its last values.
        val view = view ?: return
        val freight = changedModel.freight
        // The amount is overwritten with the helper's result on every call, null included.
        freight.value = ViewUtils.textViewToDoubleOrNull(view.findViewById<TextInputEditText>(R.id.vFreight))
        // Only a freight without a term takes the original's term, method and currency; one that
        // already has a term keeps all three.
        if (freight.term == null) {
            freight.term = draft.origin.freight.term
            freight.method = draft.origin.freight.method
            freight.currency = draft.origin.freight.currency
        }
        changedModel.demurrage = ViewUtils.textViewToDoubleOrNull(view.findViewById<TextInputEditText>(R.id.vDemurrage))
        changedModel.detention = ViewUtils.textViewToDoubleOrNull(view.findViewById<TextInputEditText>(R.id.vDetention))
    }

    private fun sendOffer() {
        readFields()
        val freightLayout = requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.vFreightLayout)
        // A missing freight marks its layout and sends nothing; demurrage and detention may stay
        // empty.
        if (changedModel.freight.value == null) {
            freightLayout.error = getString(R.string.offers_freight_required)
            return
        }
        // Clears an error left by an earlier attempt.
        freightLayout.error = null
        // The reply time is the selected entry of the time_for_reply array.
        val timeForReply = requireView().findViewById<TextInputSpinner>(R.id.vTimeForReply).selectedItem as CharSequence
        viewModel.sendOffer(draft, timeForReply)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // SelectShipActivity answers with result code 3.
        val ship = if (requestCode == 5 && resultCode == 3) data?.getParcelableExtra<FoundShip>(SelectShipActivity.KEY_SELECTED_SHIP) else null
        // This branch comes before the RESULT_OK check because the ship screen answers with 3. The
        // chosen ship replaces the draft's vessel id and name and the row's text.
        if (ship != null) {
            draft.vesselId = ship.id
            draft.vesselName = ship.name
            requireView().findViewById<TextView>(R.id.vVesselInfo).text = ship.name
            return
        }
        // Codes 1 to 4 need RESULT_OK and data; anything else goes to the superclass.
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            1 -> {
                // modifiedTerms keeps the holders so the editor can reopen, while changedModel
                // keeps only each holder's changed term.
                val terms = StandardTermsFragment.getTermsFromIntent(data)
                modifiedTerms = terms
                changedModel.standardTerms = ArrayList(terms.map { it.changedTerm })
                // Popping returns to the form, whose rebuilt view shows the new terms through
                // bindTerms.
                parentFragmentManager.popBackStack()
            }
            2 -> {
                changedModel.additionalTerms = AdditionalTermsFragment.getTermsFromIntent(data)
                parentFragmentManager.popBackStack()
            }
            3 -> {
                changedModel.billOfLading = RemarksFragment.getRemarksFromIntent(data)
                parentFragmentManager.popBackStack()
            }
            4 -> {
                // With no stored alternative the answer is dropped.
                val navi = editedPort ?: return
                // The alternative is updated in place, then only its own view is bound again,
                // found by its tag's indexes in the list it belongs to.
                resolvePortResponse(navi, changedModel).update(EditVoyageOfferPortActivity.getChangedFromIntent(data))
                val container = requireView().findViewById<LinearLayout>(if (navi.isLoading) R.id.vLoadingPorts else R.id.vUnloadingPorts)
                for (i in 0 until container.childCount) {
                    val portView = container.getChildAt(i) as MultiPortView
                    val tag = portView.tag as MultiPortNavi
                    if (tag.portIndex == navi.portIndex && tag.oneOfIndex == navi.oneOfIndex) {
                        bindPort(portView, resolvePortResponse(navi, changedModel))
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    companion object {
        private const val KEY_DRAFT = "KEY_DRAFT"
        private const val KEY_MODIFIED_TERMS = "KEY_MODIFIED_TERMS"

        fun newInstance(cargoFreightDraft: CargoFreightDraft): VoyageOfferMainFragment {
            val fragment = VoyageOfferMainFragment()
            fragment.arguments = Bundle().apply { putParcelable(KEY_DRAFT, cargoFreightDraft) }
            return fragment
        }
    }
}
