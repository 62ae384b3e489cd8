/*
 * Shows one voyage contract: a status banner built from the contract status and the user's role,
 * the cargo request figures, and action buttons chosen by status and role. The host must be
 * VoyageContractDetailsActivity, and most button taps call into it for dialogs, approval, refresh
 * or fragment replacement. onViewCreated wires the click listeners, then binds the banner and the
 * cargo data, and then sets button visibility. A PDF menu item downloads through a
 * storage-permission round trip under request code 1. Creating a bill of lading starts an activity
 * under request code 2, and an OK result opens that bill's details.
 */
package com.bribevan.features.my_contracts.details_voyage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.models.contract.Contract
import com.bribevan.data.network.models.contract.Subject
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.features.bill_of_lading.create.CreateBLActivity
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.features.cargo_request_details.cargo_summary.CargoDetailsFragment
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity

import dagger.android.support.AndroidSupportInjection

import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.terms.list.TermsListFragment
import app.terms.voyage2.VoyageTermsFragment
import app.ui.billoflading.BillOfLadingRemarksFragment
import app.util.AttachmentManager
import app.util.DateUtils
import app.common.AppLogger
import app.common.DateFormatType
import app.common.Session
import app.common.TextFormatter
import app.common.formatDate
import app.common.formatDateTimeWithPattern
import app.common.formatDateWithPattern
import app.common.formatDecimalOrDefault

import java.util.Locale

import javax.inject.Inject

class VoyageContractDetailsArgs
    : BaseFragment(R.layout.fragment_voyage_contract_main_details), View.OnClickListener {

    // Every binding method and click handler reads this field, so it must be injected before
    // onViewCreated runs; the injection in onAttach does that.
    @Inject
    lateinit var contract: Contract

    // The PDF menu item is shown only while this is non-null with a non-empty url, and
    // requestPdfDownload acts on its value at the time of the tap.
    var pdfFile: RemoteFile? = null

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    // Non-null only between onAttach and onDetach. Handlers that use a safe call do nothing while
    // it is null.
    private var activity: VoyageContractDetailsActivity? = null

    override fun onAttach(context: Context) {
        // Injection runs first, so contract, session and fileProviderHelper are set before any
        // later callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Rejects any other host type. The smart cast this check gives is what lets the next
        // assignment store the context as the activity.
        if (context !is VoyageContractDetailsActivity) {
            throw RuntimeException("$context must extends VoyageContractDetailsActivity")
        }
        activity = context
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_contract)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not take part in the options menu, and the PDF item
        // would never be inflated.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_voyage_contract_main_details, menu)
        // The item is hidden when pdfFile is null or its url is null or empty.
        menu.findItem(R.id.loadPdf).isVisible =
            pdfFile != null && !TextUtils.isEmpty(pdfFile!!.url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Taps are handled only while the fragment is visible. Any other item, or a tap while
        // hidden, goes to the superclass.
        return if (isVisible && item.itemId == R.id.loadPdf) {
            requestPdfDownload()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    // If the permission is missing, this requests it with code 1 and returns.
    // onRequestPermissionsResult then calls this method again, and that second pass takes the
    // download branch. A null pdfFile makes the download branch do nothing.
    private fun requestPdfDownload() {
        val havePermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (havePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {
            pdfFile?.let { fileProviderHelper.downloadContract(it) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == 1) {
            AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")
            // Success needs exactly one result, matching the single permission requested. An empty
            // result array, as from an interrupted request, counts as a denial and shows the
            // snackbar.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPdfDownload()
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                // The snackbar is anchored to the status banner inside this fragment's view.
                Snackbar.make(requireView().findViewById<View>(ViewIds.statusBanner), R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                    .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green)).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached before binding. Button visibility comes last because it may hide
        // the whole actions layout.
        setClickListeners()

        bindStatusBanner()
        bindCargoRequest()

        updateButtonVisibility()
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(ViewIds.defaultTerms).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.additionalTerms).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.billOfLadingRemarks).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.cargo).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.extendTimeButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.rejectButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.cargoApprovalButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.vesselApprovalButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.refreshButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.cancelFixtureButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.cancelContractButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.createBillOfLadingButton).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.viewBillOfLadingButton).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val KEY_BL_ID = "KEY_BL_ID"
        // Code 2 matches the startActivityForResult call for the create-bill button. Any other
        // code, or a non-OK result, is passed to the superclass.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val blId = intent!!.getStringExtra(KEY_BL_ID)
            if (getActivity() != null && blId != null) {
                // Opens the new bill's details and finishes the host activity, so the contract
                // screen closes once the bill is shown.
                BillOfLadingDetailsActivity.start(requireActivity(), blId)
                requireActivity().finish()
            }
        } else super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Bind Subject owner status ui
     */
    private fun bindStatusBanner() {
        val status = contract.status
        val senderSubject: Subject
        val receiverSubject: Subject
        // Sender is the user's own side and receiver is the counterpart. Any role other than
        // "chartererSubject", including "ownerSubject", puts the user on the owner side.
        if ("chartererSubject" == contract.role) {
            senderSubject = contract.chartererSubject
            receiverSubject = contract.ownerSubject
        } else {
            senderSubject = contract.ownerSubject
            receiverSubject = contract.chartererSubject
        }
        // These defaults apply to the cancellation and timeout statuses: clock icon, white text
        // and canceled background. A status name not listed below leaves the title empty.
        var statusIcon = R.drawable.ic_material_time_outline
        var statusTitle = ""
        var statusTitleColor: Int = R.color.white
        var statusBgColor = R.color.canceled_contract_bg
        when (status.name) {
            "wait" -> {
                statusIcon = R.drawable.ic_material_watch_later
                // "wait" shows the user's own fix date from status.endAt. The remaining time comes
                // from the counterpart's endAt, because the user is waiting on the counterpart.
                statusTitle = "You fixed: " + formatDateWithPattern(status.endAt, "dd.MM.yy") +
                        "\n" + "Waiting for response, time left: " + DateUtils.getTimeRemainingFromIso(receiverSubject.endAt)
                statusBgColor = R.color.primaryColor
            }
            "bid" -> {
                statusIcon = R.drawable.ic_material_volunteer
                // In "bid", the counterpart's fix date line is added only when the receiver's
                // status is "fix". The countdown always uses the sender's own endAt, the user's
                // deadline.
                if ("fix" == receiverSubject.status) {
                    statusTitle = "Counterpart fixed: " + DateUtils.convertDateFormat(receiverSubject.endAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yy") + "\n"
                }
                statusTitle += "Time left for your fix: " +
                        DateUtils.getTimeRemainingFromIso(senderSubject.endAt)
                statusBgColor = R.color.main_deck_green
            }
            "rejected" -> statusTitle = "You Cancelled the Contract"
            "counterPartReject" -> statusTitle = "Your Counterpart Cancelled the Contract"
            "timeout" -> statusTitle = "Your time for fixing contract ended"
            "counterPartTimeout" -> statusTitle = "Your counterpart has not lifted the Subjects"
            "fixed" -> {
                statusIcon = R.drawable.ic_material_done
                // "fixed" is the only case with dark text on a light gray background, and it adds
                // a GMT suffix after the date and time.
                statusTitle = "Fixed: " + formatDateTimeWithPattern(status.endAt, "dd.MM.yy, HH:mm") + " GMT"
                statusBgColor = R.color.my_cargo_request_gray_bg
                statusTitleColor = R.color.black
            }
            "canceled" -> statusTitle = "Contract Canceled"
            "counterPartCanceled" -> statusTitle = "Your Counterpart Cancelled the Contract"
        }
        requireView().findViewById<ImageView>(ViewIds.statusIcon).setImageResource(statusIcon)
        requireView().findViewById<TextView>(ViewIds.statusTitle).text = statusTitle
        requireView().findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(requireContext(), statusTitleColor))
        requireView().findViewById<LinearLayout>(ViewIds.statusBanner).setBackgroundResource(statusBgColor)
    }

    /**
     * Main cargo request info binding
     */
    private fun bindCargoRequest() {
        val cargoRequest = contract.cargoRequest
        val freight = cargoRequest.freight
        val terms = cargoRequest.terms
        val defaultTerms = terms?.defaultTerms
        val userTerms = terms?.userTerms
        val billOfLading = cargoRequest.billOfLading

        // Only checked default terms are counted, while user terms and bills of lading count every
        // entry. A null list counts as 0, e.g. 5 default terms with 2 checked gives 2.
        val defaultTermsCount = defaultTerms?.count { it.isChecked } ?: 0
        val userTermsCount = if (userTerms != null) userTerms.size else 0
        val billsOfLadingCount = if (billOfLading != null) billOfLading.size else 0
        requireView().findViewById<TextView>(ViewIds.ownerName).text = cargoRequest.owner?.name
        requireView().findViewById<TextView>(ViewIds.chartererName).text = cargoRequest.charterer?.name

        // Vessel name in bold, then IMO and reference, or "--" without a vessel
        val vesselInfoStringBuilder = SpannableStringBuilder()
        val vesselRequest = contract.vesselRequest
        // A missing vessel request or vessel name shows "--" in place of all three lines.
        if (vesselRequest?.vesselName != null) {
            vesselInfoStringBuilder.append(vesselRequest.vesselName).append("\n")
            // The bold span is set before the IMO and reference lines are appended, so it covers
            // only the name and its newline.
            vesselInfoStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, vesselInfoStringBuilder.length, 0)
            vesselInfoStringBuilder.append("IMO ").append(vesselRequest.imoNumber).append("\n")
            vesselInfoStringBuilder.append("Ref. ").append(vesselRequest.refNo)
        } else {
            vesselInfoStringBuilder.append("--")
        }
        requireView().findViewById<TextView>(ViewIds.vesselInfo).text = vesselInfoStringBuilder

        requireView().findViewById<TextView>(ViewIds.loadingPort).text =
            TextFormatter.portLabel(requireActivity(), cargoRequest.loadingPort, cargoRequest.loadingPortDetails)
        // Link movement is set so that any clickable spans in the port label respond to taps. The
        // unloading port below gets the same treatment.
        requireView().findViewById<TextView>(ViewIds.loadingPort).movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<TextView>(ViewIds.unloadingPort).text =
            TextFormatter.portLabel(requireActivity(), cargoRequest.unloadingPort, cargoRequest.unloadingPortDetails)
        requireView().findViewById<TextView>(ViewIds.unloadingPort).movementMethod = LinkMovementMethod.getInstance()

        val readinessDate =
            formatDate(cargoRequest.readinessDate, DateFormatType.DATE)
        val cancellingDate =
            formatDate(cargoRequest.cancellingDate, DateFormatType.DATE)
        // Laycan reads as "<readiness> - <cancelling>", each date formatted separately.
        val laycDate = "$readinessDate - $cancellingDate"

        requireView().findViewById<TextView>(ViewIds.laycan).text = laycDate

        requireView().findViewById<TextView>(ViewIds.cargo).text =
            TextFormatter.cargoListSummary(cargoRequest.cargo, cargoRequest.totalValues)

        // Gives "$<value> <term>, <METHOD>". The method is uppercased with a fixed UK locale, so
        // the result does not depend on the device locale; a Turkish locale, for example, would
        // otherwise turn "i" into a dotted capital.
        val freightValue = String.format(
            "$%s %s, %s",
            formatDecimalOrDefault(freight.value),
            freight.term,
            freight.method.uppercase(Locale.UK)
        )
        requireView().findViewById<TextView>(ViewIds.freight).text = freightValue

        requireView().findViewById<TextView>(ViewIds.loadingRate).text =
            TextFormatter.rateText(cargoRequest.ldRates.loading)
        requireView().findViewById<TextView>(ViewIds.dischargingRate).text =
            TextFormatter.rateText(cargoRequest.ldRates.discharging)

        val demurrage = String.format("$%s per day", formatDecimalOrDefault(cargoRequest.demurrage))
        requireView().findViewById<TextView>(ViewIds.demurrage).text = demurrage
        val detention = String.format("$%s per day", formatDecimalOrDefault(cargoRequest.detention))
        requireView().findViewById<TextView>(ViewIds.detention).text = detention

        // Zero shows the without_clauses text. Otherwise the count both picks the plural form and
        // fills its placeholder, e.g. 2 gives the "2"-quantity string. The two fields below follow
        // the same rule.
        requireView().findViewById<TextView>(ViewIds.defaultTerms).text = if (defaultTermsCount > 0)
            resources.getQuantityString(R.plurals.rules, defaultTermsCount, defaultTermsCount)
        else
            getString(R.string.without_clauses)
        requireView().findViewById<TextView>(ViewIds.additionalTerms).text = if (userTermsCount > 0)
            resources.getQuantityString(R.plurals.rules, userTermsCount, userTermsCount)
        else
            getString(R.string.without_clauses)
        requireView().findViewById<TextView>(ViewIds.billOfLadingRemarks).text = if (billsOfLadingCount > 0)
            resources.getQuantityString(R.plurals.rules, billsOfLadingCount, billsOfLadingCount)
        else
            getString(R.string.without_clauses)

        requireView().findViewById<TextView>(ViewIds.contractName).text = cargoRequest.contract.name

        // "%%" gives a literal percent sign, so a commission of 2.5 that is deductible reads "2.5%
        // Deductable". A non-deductible one keeps a trailing space.
        val commission =
            String.format(
                "%s%% %s",
                formatDecimalOrDefault(cargoRequest.comm),
                if (cargoRequest.isDeductible) "Deductable" else ""
            )
        requireView().findViewById<TextView>(ViewIds.commission).text = commission
    }

    // Every button is hidden first, so each status shows only its own set. showButtons records
    // whether any button was shown; if none was, the whole actions layout is hidden, and nothing
    // here makes it visible again.
    private fun updateButtonVisibility() {
        val status = contract.status
        requireView().findViewById<TextView>(ViewIds.extendTimeButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.rejectButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.cargoApprovalButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.vesselApprovalButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.refreshButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.cancelFixtureButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.cancelContractButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.createBillOfLadingButton).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.viewBillOfLadingButton).visibility = View.GONE

        var showButtons = false
        when (status.name) {
            "bid" -> {
                showButtons = true
                requireView().findViewById<TextView>(ViewIds.rejectButton).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.refreshButton).visibility = View.VISIBLE
            }
            "wait" -> {
                showButtons = true
                requireView().findViewById<TextView>(ViewIds.cancelFixtureButton).visibility = View.VISIBLE
            }
            "fixed" -> {
                showButtons = true
                requireView().findViewById<TextView>(ViewIds.cancelContractButton).visibility = View.VISIBLE
                // A fixed contract with a bill id offers viewing it. Without one, only the
                // charterer role is offered creation, and the owner sees just the cancel button.
                if (!TextUtils.isEmpty(contract.billOfLadingId)) {
                    requireView().findViewById<TextView>(ViewIds.viewBillOfLadingButton).visibility = View.VISIBLE
                } else {
                    if ("chartererSubject" == contract.role) {
                        requireView().findViewById<TextView>(ViewIds.createBillOfLadingButton).visibility = View.VISIBLE
                    }
                }
            }
            "timeout", "rejected", "canceled", "counterPartTimeout", "counterPartReject", "counterPartCanceled" -> {
                // For ended statuses, each role is offered its reopen approval unless its side is
                // already reopened, and a role that is neither gets none. counterPartTimeout also
                // offers extend time, e.g. the owner role with isVesselReopen true sees only that
                // button.
                if ("chartererSubject" == contract.role && !contract.isCargoReopen) {
                    showButtons = true
                    requireView().findViewById<TextView>(ViewIds.cargoApprovalButton).visibility = View.VISIBLE
                } else if ("ownerSubject" == contract.role && !contract.isVesselReopen) {
                    showButtons = true
                    requireView().findViewById<TextView>(ViewIds.vesselApprovalButton).visibility = View.VISIBLE
                }
                if ("counterPartTimeout" == status.name) {
                    showButtons = true
                    requireView().findViewById<TextView>(ViewIds.extendTimeButton).visibility = View.VISIBLE
                }
            }
        }
        if (!showButtons) {
            requireView().findViewById<LinearLayout>(ViewIds.actionsLayout).visibility = View.GONE
        }
    }

    // The tapped view is compared with each button looked up by id, in order, and the first match
    // decides the action.
    override fun onClick(v: View) {
        if (v == requireView().findViewById<View>(ViewIds.defaultTerms)) {
            val defaultTerms = contract.cargoRequest.terms?.defaultTerms
            // Each term list opens only when it is non-empty, and only through the safe-call
            // activity, so a tap while detached does nothing. The next two branches work the same
            // way.
            if (defaultTerms != null && defaultTerms.isNotEmpty()) {
                activity?.replaceFragment(VoyageTermsFragment.newInstance(defaultTerms))
            }
        } else if (v == requireView().findViewById<View>(ViewIds.additionalTerms)) {
            val userTerms = contract.cargoRequest.terms?.userTerms
            if (userTerms != null && userTerms.isNotEmpty()) {
                activity?.replaceFragment(TermsListFragment.newInstance(userTerms))
            }
        } else if (v == requireView().findViewById<View>(ViewIds.billOfLadingRemarks)) {
            val billsOfLading = contract.cargoRequest.billOfLading
            if (billsOfLading != null && billsOfLading.isNotEmpty()) {
                activity?.replaceFragment(BillOfLadingRemarksFragment.newInstance(billsOfLading))
            }
        } else if (v == requireView().findViewById<View>(ViewIds.cargo)) {
            activity!!.replaceFragment(CargoDetailsFragment.newInstance(contract.cargoRequest.cargo))
        } else if (v == requireView().findViewById<View>(ViewIds.extendTimeButton)) {
            activity!!.showExtendTimeDialog()
        } else if (v == requireView().findViewById<View>(ViewIds.rejectButton)) {
            activity!!.showRejectDialog()
        } else if (v == requireView().findViewById<View>(ViewIds.cargoApprovalButton) ||
            v == requireView().findViewById<View>(ViewIds.vesselApprovalButton)) {
            activity!!.submitApproval()
        } else if (v == requireView().findViewById<View>(ViewIds.refreshButton)) {
            activity!!.refreshContract()
        } else if (v == requireView().findViewById<View>(ViewIds.cancelFixtureButton)) {
            activity!!.showCancelFixtureDialog()
        } else if (v == requireView().findViewById<View>(ViewIds.cancelContractButton)) {
            activity!!.showCancelContractDialog()
        } else if (v == requireView().findViewById<View>(ViewIds.createBillOfLadingButton)) {
            // Only users with a paid product can create a bill, under request code 2, which
            // onActivityResult handles. Other users are sent to the subscription screen.
            if (session.hasPaidProduct()) {
                startActivityForResult(
                    CreateBLActivity.createIntent(requireActivity(), contract.id), 2)
            } else {
                SuggestImproveSubscriptionActivity.start(requireActivity())
            }
        } else if (v == requireView().findViewById<View>(ViewIds.viewBillOfLadingButton)) {
            // This button is shown only when billOfLadingId is non-empty, which is what the
            // non-null assertion relies on.
            BillOfLadingDetailsActivity.start(requireActivity(), contract.billOfLadingId!!)
        }
    }

    companion object Factory {

        /**
         * Packs the contract into the arguments under "KEY_CONTRACT". Within this class, the
         * contract is read from the injected field rather than from these arguments.
         */
        fun newInstance(contract: Contract): VoyageContractDetailsArgs {
            val fragment = VoyageContractDetailsArgs()
            val bundle = Bundle()
            bundle.putParcelable("KEY_CONTRACT", contract)
            fragment.arguments = bundle
            return fragment
        }
    }

}
