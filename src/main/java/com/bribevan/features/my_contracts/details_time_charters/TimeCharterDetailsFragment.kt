/*
 * Shows one time-charter contract as a read-only screen with a status banner, a table of terms and
 * a row of status-dependent action buttons. Once the view exists, onViewCreated fills it in a
 * fixed order: bindStatus, bindContractDetails, updateStatusViews, then bindClickListeners. The
 * contract, pdfFile and host activity fields are shared by all of these steps. contract must be
 * assigned before the view is created, and activity is non-null only between onAttach and
 * onDetach. Button taps go to the host activity's dialogs and requests, or open the vessel and
 * clause screens. The options-menu PDF download goes through a storage permission request with
 * request code 1, which comes back in onRequestPermissionsResult.
 */
package com.bribevan.features.my_contracts.details_time_charters

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.models.contract.Subject
import com.bribevan.data.network.models.contract.TimeCharterContract
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.tc_offer.Bunker
import com.bribevan.data.network.models.tc_offer.PayObject
import com.bribevan.data.network.models.tc_offer.PlaceResponse
import com.bribevan.features.vessel_details.details.VesselDetailsActivity

import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.DateFormatType
import app.common.UiHelper
import app.common.formatDateTimeWithPattern
import app.common.formatDateWithPattern
import app.common.formatDecimalOrDefault
import app.ui.standardterms.StandardTermsFragment
import app.terms.list.TermsListFragment
import app.util.AttachmentManager
import app.util.DateUtils
import app.util.ViewUtils

import dagger.android.support.AndroidSupportInjection

import java.util.Date

import javax.inject.Inject

/**
 * Gets the host activity as a typed reference in onAttach and sends every action button through
 * onClick back to that activity. The fragment itself never changes the contract.
 */
class TimeCharterDetailsFragment :
    BaseFragment(R.layout.fragment_time_charter_contract_main_details),
    View.OnClickListener {

    /**
     * Injected in onAttach through AndroidSupportInjection. It is used only by downloadPdf to
     * fetch the contract document.
     */
    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    /**
     * Every binding method reads this without a check, so it must be set before onViewCreated
     * runs. Otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var contract: TimeCharterContract

    /**
     * Set only through setPdfFile. The PDF menu item and downloadPdf read it, and a null value
     * means there is nothing to download.
     */
    private var pdfFile: RemoteFile? = null

    /**
     * Typed reference to the host, stored in onAttach and cleared in onDetach. onClick
     * dereferences it with !!, so clicks are expected only while the fragment is attached.
     */
    private var activity: TimeCharterContractDetailsActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is not called, and the PDF menu item
        // never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindStatus and updateStatusViews both branch on contract.status.name. Each one sets its
        // own views, so their relative order does not matter, but all binding must happen after
        // the view exists because every method uses view!!.
        bindStatus()
        bindContractDetails()
        updateStatusViews()
        bindClickListeners()
    }

    override fun onAttach(context: Context) {
        // Dependencies are injected before super.onAttach so fileProviderHelper is ready before
        // any later lifecycle callback can use it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // This fragment works only inside TimeCharterContractDetailsActivity, because its buttons
        // call that activity's own methods. Any other host fails right away.
        if (context is TimeCharterContractDetailsActivity) {
            activity = context
        } else {
            throw RuntimeException(
                "$context must extends TimeCharterContractDetailsActivity"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the detached fragment from holding the activity.
        activity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_time_charter_contract_main_details, menu)

        val menuItem = menu.findItem(R.id.loadPdf)!!
        // Visibility is worked out when the menu is built, from pdfFile at that moment. The item
        // shows only for a non-null file whose url is not empty.
        menuItem.isVisible = pdfFile != null && !TextUtils.isEmpty(pdfFile!!.url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu events are handled only while the fragment is visible, so a hidden instance does
        // not start a download.
        if (isVisible) {
            val itemId = item.itemId
            if (itemId == R.id.loadPdf) {
                downloadPdf()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set here rather than in onCreate, because the host activity exists by this
        // point.
        setTitleRes(R.string.title_contract)
    }

    private fun bindClickListeners() {
        // Every action view uses this fragment as its listener, and onClick tells them apart by
        // identity. Each view must exist in the layout, or the !! throws.
        view!!.findViewById<View>(ViewIds.vesselName)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.additionalClauses)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.standardClauses)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.extendTimeButton)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.rejectButton)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.acceptButton)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.retryButton)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.cancelFixtureButton)!!.setOnClickListener(this)
        view!!.findViewById<View>(ViewIds.cancelButton)!!.setOnClickListener(this)
    }

    /**
     * Fills the status banner's icon, text, background and text colour from contract.status.name.
     * By default the banner gets the cancelled icon, the cancelled background, white text and an
     * empty message. Statuses that are missing, null or not listed keep that look with no text.
     */
    private fun bindStatus() {
        val status = contract.status
        val chartererSubject: Subject?
        val ownerSubject: Subject?

        if ("chartererSubject" == contract.role) {
            chartererSubject = contract.chartererSubject
            ownerSubject = contract.ownerSubject
        } else {
            chartererSubject = contract.ownerSubject
            ownerSubject = contract.chartererSubject
        }

        // These defaults apply to every cancelled or timed-out status, whose branches below change
        // only the text.
        var iconId = R.drawable.ic_canceled
        var text = ""
        var bgColorId = R.color.canceled_contract_bg
        var textColorId = R.color.white
        when (status?.name) {
            "timeout" -> {
                text = "Your time for fixing contract ended"
            }

            "counterPartTimeout" -> {
                text = "Your counterpart has not lifted the Subjects"
            }

            "counterPartReject" -> {
                text = "Your Counterpart Cancelled the Contract"
            }

            "rejected" -> {
                text = "You Cancelled the Contract"
            }

            "canceled" -> {
                text = "Contract Canceled"
            }

            "bid" -> {
                iconId = R.drawable.ic_fix_new_offer_time
                // The counterpart's fix date is shown only after the counterpart's subject has
                // status "fix". Its ISO UTC timestamp is shortened to day, month and two-digit
                // year. The remaining time for the viewer's own subject is added after a line
                // break.
                if (ownerSubject != null && "fix" == ownerSubject.status) {
                    text += "Counterpart fixed: " + DateUtils.convertDateFormat(
                        ownerSubject.endAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd.MM.yy"
                    ) + "\n"
                }
                if (chartererSubject != null) {
                    text += "Time left for your fix: " + DateUtils.getTimeRemainingFromIso(
                        chartererSubject.endAt
                    )
                }
                bgColorId = R.color.main_deck_green
            }

            "wait" -> {
                iconId = R.drawable.ic_fix_timeout_bg_off
                if (ownerSubject != null) {
                    // The fix date comes from the status itself, while the remaining time comes
                    // from the counterpart's subject. If the counterpart subject is null, the text
                    // stays empty but the icon and colour still change.
                    text = "You fixed: " + formatDateWithPattern(status!!.endAt, "dd.MM.yy") + "\n" +
                            "Waiting for response, time left: " + DateUtils.getTimeRemainingFromIso(
                        ownerSubject.endAt
                    )
                }
                bgColorId = R.color.primaryColor
            }

            "fixed" -> {
                iconId = R.drawable.ic_fixed
                // Only the fixed state uses the grey background with black text, and the timestamp
                // is labelled GMT.
                text = "Fixed: " + formatDateTimeWithPattern(
                    status!!.endAt, "dd.MM.yy, HH:mm"
                ) + " GMT"
                bgColorId = R.color.my_cargo_request_gray_bg
                textColorId = R.color.black
            }

            "counterPartCanceled" -> {
                text = "Your Counterpart Cancelled the Contract"
            }
        }

        view!!.findViewById<ImageView>(ViewIds.statusIcon)!!.setImageResource(iconId)
        view!!.findViewById<TextView>(ViewIds.statusText)!!.text = text
        // The colour is resolved from a resource id into a colour int with the fragment's context,
        // because setTextColor takes a colour value rather than an id.
        view!!.findViewById<TextView>(ViewIds.statusText).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                textColorId
            )
        )
        view!!.findViewById<LinearLayout>(ViewIds.statusLayout).setBackgroundResource(bgColorId)
    }

    /**
     * Copies contract fields into the detail table. Optional numeric or text fields that are null,
     * zero or empty hide their whole row instead of showing a blank or zero value.
     */
    private fun bindContractDetails() {
        val emptyMessageDetails = TextUtils.isEmpty(contract.message)
        if (emptyMessageDetails) {
            view!!.findViewById<TextView>(ViewIds.message)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.message)!!.text = contract.message
        }
        (view!!.findViewById<TextView>(ViewIds.owner)).text =
            ViewUtils.nameOf(contract.owner)
        (view!!.findViewById<TextView>(ViewIds.charterer)).text =
            ViewUtils.nameOf(contract.charterer)
        // The spans are applied while the builder holds only the vessel name. Because they are
        // exclusive at both ends, the IMO line appended afterwards is neither coloured nor
        // underlined, so only the name looks like a link.
        val vesselNameCharSequence = SpannableStringBuilder()
        vesselNameCharSequence.append(contract.name)
        vesselNameCharSequence.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.secondColor
                )
            ),
            0,
            vesselNameCharSequence.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        vesselNameCharSequence.setSpan(
            UnderlineSpan(),
            0,
            vesselNameCharSequence.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        vesselNameCharSequence.append("\n").append("IMO ").append(contract.imoNumber)
        view!!.findViewById<TextView>(ViewIds.vesselName)!!.text = vesselNameCharSequence
        view!!.findViewById<TextView>(ViewIds.deliveryPlace)!!.text =
            buildPlaceText(contract.deliveryPlace)
        // This movement method is what lets the clickable port link inside the place text respond
        // to taps. Without it, the span would only be styled.
        view!!.findViewById<TextView>(ViewIds.deliveryPlace).movementMethod =
            LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(ViewIds.laycan)!!.text =
            (formatDate(contract.readinessDate) + " - "
                    + formatDate(contract.cancellingDate))

        view!!.findViewById<TextView>(ViewIds.duration)!!.text =
            contract.duration

        view!!.findViewById<TextView>(ViewIds.redeliveryPlace)!!.text =
            buildPlaceText(contract.redeliveryPlace)
        view!!.findViewById<TextView>(ViewIds.redeliveryPlace).movementMethod =
            LinkMovementMethod.getInstance()

        view!!.findViewById<TextView>(ViewIds.cargo)!!.text =
            contract.cargo

        view!!.findViewById<TextView>(ViewIds.imdgClass)!!.text =
            if (contract.isImdgClass) "Yes" else "No"
        // A null or zero IMO quantity hides the whole table row.
        if (contract.quantityOfIMO != null && contract.quantityOfIMO != 0) {
            view!!.findViewById<TextView>(ViewIds.quantityOfImo)!!.text =
                ViewUtils.formatInteger(contract.quantityOfIMO)
        } else {
            view!!.findViewById<TableRow>(ViewIds.quantityOfImoRow)!!.visibility = View.GONE
        }

        view!!.findViewById<TextView>(ViewIds.hirePerDay)!!.text =
            formatPayObject(contract.hirePerDay)

        view!!.findViewById<TextView>(ViewIds.ilhoc)!!.text =
            formatPayObject(contract.ilhoc)

        view!!.findViewById<TextView>(ViewIds.cve)!!.text =
            formatPayObject(contract.cve)

        view!!.findViewById<TextView>(ViewIds.redeliveryNotices)!!.text =
            contract.redeliveryNotices

        view!!.findViewById<TextView>(ViewIds.commission)!!.text =
            String.format("%s%%", formatDecimalOrDefault(contract.comm))

        view!!.findViewById<TextView>(ViewIds.tradingLimits)!!.text =
            contract.tradingLimits

        if (TextUtils.isEmpty(contract.tradingExclusions)) {
            view!!.findViewById<TableRow>(ViewIds.tradingExclusionsRow)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.tradingExclusions)!!.text =
                contract.tradingExclusions
        }

        if (TextUtils.isEmpty(contract.countriesAffectedByWar)) {
            view!!.findViewById<TableRow>(ViewIds.countriesAffectedByWarRow)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.countriesAffectedByWar)!!.text =
                contract.countriesAffectedByWar
        }

        // The plural form of "days" is chosen from the same count. For example, a grace period of
        // 1 uses the singular form.
        if (contract.gracePeriod != null && contract.gracePeriod != 0) {
            view!!.findViewById<TextView>(ViewIds.gracePeriod)!!.text =
                String.format(
                    "%s %s",
                    ViewUtils.formatInteger(contract.gracePeriod),
                    resources.getQuantityString(R.plurals.days, contract.gracePeriod ?: 0)
                )
        } else {
            view!!.findViewById<TableRow>(ViewIds.gracePeriodRow)!!.visibility = View.GONE
        }

        if (contract.requisitionPeriod != null && contract.requisitionPeriod != 0) {
            view!!.findViewById<TextView>(ViewIds.requisitionPeriod)!!.text =
                String.format(
                    "%s %s",
                    ViewUtils.formatInteger(contract.requisitionPeriod),
                    resources.getQuantityString(R.plurals.days, contract.requisitionPeriod ?: 0)
                )
        } else {
            view!!.findViewById<TableRow>(ViewIds.requisitionPeriodRow)!!.visibility = View.GONE
        }

        // Here the zero test compares against 0.0 because these fields are decimals. Null or zero
        // hides the row.
        if (contract.cleaningOfHolds == null || contract.cleaningOfHolds == 0.0) {
            view!!.findViewById<TableRow>(ViewIds.cleaningOfHoldsRow)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.cleaningOfHolds)!!.text =
                String.format(
                    "%s USD, per hold",
                    formatDecimalOrDefault(contract.cleaningOfHolds)
                )
        }

        if (contract.servantsSupercargoMeals == null || contract.servantsSupercargoMeals == 0.0) {
            view!!.findViewById<TableRow>(ViewIds.servantsSupercargoMealsRow)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.servantsSupercargoMeals)!!.text =
                String.format(
                    "%s USD, per day",
                    formatDecimalOrDefault(contract.servantsSupercargoMeals)
                )
        }

        view!!.findViewById<TextView>(ViewIds.dryDocking)!!.text =
            getString(if (contract.isDryDocking) R.string.allowed else R.string.not_allowed)

        view!!.findViewById<TextView>(ViewIds.contractName)!!.text =
            ViewUtils.nameOf(contract.contract)

        val bunkers = contract.bunkers
        val delivery = if (bunkers == null) null else bunkers.delivery
        val redelivery = if (bunkers == null) null else bunkers.redelivery
        // The delivery and redelivery bunker sections are hidden separately, when their own list
        // is null or empty or when bunkers is null altogether.
        if (delivery == null || delivery.isEmpty()) {
            view!!.findViewById<LinearLayout>(ViewIds.deliveryBunkersLayout)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.deliveryBunkers)!!.text =
                buildBunkersText(delivery)
        }

        if (redelivery == null || redelivery.isEmpty()) {
            view!!.findViewById<LinearLayout>(ViewIds.redeliveryBunkersLayout)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.redeliveryBunkers)!!.text =
                buildBunkersText(redelivery)
        }

        val terms = contract.terms
        // The count is used both to pick the plural form and as the format argument. A count of
        // zero shows the without-clauses string instead of a plural.
        var countTerms = terms?.defaultTerms?.size ?: 0
        val text: String = if (countTerms > 0) resources.getQuantityString(
            R.plurals.rules,
            countTerms,
            countTerms
        ) else getString(R.string.without_clauses)
        view!!.findViewById<TextView>(ViewIds.standardClauses)!!.text = text

        countTerms = terms?.userTerms?.size ?: 0
        val clausesText: String = if (countTerms > 0) resources.getQuantityString(
            R.plurals.rules,
            countTerms,
            countTerms
        ) else getString(R.string.without_clauses)
        view!!.findViewById<TextView>(ViewIds.additionalClauses)!!.text = clausesText

        val bankingDetails = contract.bankingDetails
        // With no banking details, the whole banking table is hidden. Otherwise each field is
        // copied as it stands.
        if (bankingDetails == null) {
            view!!.findViewById<TableLayout>(ViewIds.bankingDetails)!!.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(ViewIds.bankName)!!.text = bankingDetails.bankName
            view!!.findViewById<TextView>(ViewIds.bankAddress)!!.text =
                bankingDetails.bankAddress
            view!!.findViewById<TextView>(ViewIds.beneficiaryName)!!.text =
                bankingDetails.beneficiaryName
            view!!.findViewById<TextView>(ViewIds.swiftCode)!!.text =
                bankingDetails.swiftCode
            view!!.findViewById<TextView>(ViewIds.accountNo)!!.text = bankingDetails.accountNo

            view!!.findViewById<TextView>(ViewIds.ibanNumber)!!.text =
                bankingDetails.ibanNumber
        }
    }

    private fun formatDate(date: Date?): String {
        // Uses the shared date formatter with the DATE format type for both laycan dates.
        return app.common.formatDate(date, DateFormatType.DATE)
    }

    private fun formatPayObject(payObject: PayObject?): String {
        // Produces the value and the currency joined by one space, with the value formatted by
        // formatDecimalOrDefault.
        val value = if (payObject == null) null else payObject.value
        val currency = payObject?.currency
        return String.format("%s %s", formatDecimalOrDefault(value), currency)
    }

    private fun buildPlaceText(placeResponse: PlaceResponse?): SpannableStringBuilder {
        // The text is the region name, a line break, then the term. The link covers characters 0
        // to name.length, so an absent region gives an empty name and a zero-length link range.
        val name = placeResponse?.region?.name ?: ""
        val builder = SpannableStringBuilder(
            String.format(
                "%s\n%s",
                name,
                placeResponse?.term ?: ""
            )
        )

        // The region name at the start of the text becomes a port link
        UiHelper.appendPortLink(
            requireActivity(),
            builder,
            placeResponse?.region,
            0,
            name.length
        )

        return builder
    }

    /**
     * Builds one numbered line per bunker, for example "1. <fuel>, <qty> mt, <price> USD per mt".
     * Unchecked bunkers are struck through. A null or empty list gives empty text.
     */
    private fun buildBunkersText(bunkerList: List<Bunker>?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (bunkerList != null) {
            val len = bunkerList.size
            var i = 0
            if (len > 0) {
                do {
                    // The separator is added before every entry except the first, so no trailing
                    // line break is left behind.
                    if (i > 0) {
                        builder.append("\n")
                    }
                    // Records where this entry starts, so the strikethrough covers only this
                    // bunker's line. It leaves out the preceding line break and the earlier
                    // entries.
                    val textLen = builder.length
                    val bunker = bunkerList[i]
                    builder.append((i + 1).toString()).append(". ")
                    builder.append(bunker.typeOfFuel).append(", ")
                    builder.append(formatDecimalOrDefault(bunker.quantity)).append(" mt, ")
                    builder.append(formatDecimalOrDefault(bunker.price))
                        .append(" USD per mt")

                    // Unchecked bunkers are shown struck through
                    if (!bunker.isChecked) {
                        builder.setSpan(
                            StrikethroughSpan(), textLen,
                            builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } while (++i < len)
            }
        }
        return builder
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Request code 1 matches the one passed in downloadPdf. Other codes are passed to the
        // superclass.
        if (requestCode == 1) {
            AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")

            // A grant repeats downloadPdf, which now passes its permission check. A denial or an
            // empty result shows a short snackbar anchored on the action buttons.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPdf()
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                Snackbar.make(
                    view!!.findViewById<View>(ViewIds.actionButtons), R.string.permissions_not_granted,
                    Snackbar.LENGTH_SHORT
                )
                    .setBackgroundTint(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.main_deck_green
                        )
                    )
                    .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * If the storage permission is missing, the download is deferred by requesting it, and the
     * result comes back in onRequestPermissionsResult. With the permission granted and pdfFile
     * null, nothing happens.
     */
    private fun downloadPdf() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        } else if (pdfFile != null) {
            fileProviderHelper.downloadContract(pdfFile!!)
        }
    }

    /**
     * Hides every action button first, then shows only the ones that match the current status. The
     * updated flag records whether any button became visible.
     */
    private fun updateStatusViews() {
        val status = contract.status
        var updated = false
        view!!.findViewById<TextView>(ViewIds.extendTimeButton)!!.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.rejectButton)!!.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.acceptButton)!!.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.retryButton)!!.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.cancelFixtureButton)!!.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.cancelButton)!!.visibility = View.GONE
        when (status?.name) {
            "timeout", "counterPartTimeout", "counterPartReject", "rejected", "canceled", "counterPartCanceled" -> {
                // On any terminal status, accept is offered only when the role is "ownerSubject"
                // and the vessel has not been reopened.
                if ("ownerSubject" == contract.role && !contract.isVesselReopen) {
                    view!!.findViewById<TextView>(ViewIds.acceptButton)!!.visibility = View.VISIBLE
                    updated = true
                }
                // Extend time is offered only when the counterpart timed out, and it can appear
                // together with accept.
                if ("counterPartTimeout" == status?.name) {
                    view!!.findViewById<TextView>(ViewIds.extendTimeButton)!!.visibility = View.VISIBLE
                    updated = true
                }
            }

            "bid" -> {
                // An open bid offers both reject and retry.
                view!!.findViewById<TextView>(ViewIds.rejectButton)!!.visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.retryButton)!!.visibility = View.VISIBLE
                updated = true
            }

            "wait" -> {
                view!!.findViewById<TextView>(ViewIds.cancelFixtureButton)!!.visibility = View.VISIBLE
                updated = true
            }

            "fixed" -> {
                view!!.findViewById<TextView>(ViewIds.cancelButton)!!.visibility = View.VISIBLE
                updated = true
            }
        }

        // Hide the whole action bar when no action is available
        if (!updated) {
            // If no button was shown, for example for an unknown status or a terminal status with
            // nothing to offer, the whole action bar is hidden. Nothing here makes it visible
            // again.
            view!!.findViewById<LinearLayout>(ViewIds.actionButtons)!!.visibility = View.GONE
        }
    }

    /**
     * Only stores the file. The menu item's visibility depends on the value present when the
     * options menu is next created.
     */
    fun setPdfFile(pdfFile: RemoteFile?) {
        this.pdfFile = pdfFile
    }

    override fun onClick(view: View) {
        // Each branch compares the clicked view by identity with the view found under each id, so
        // the ids here must match those registered in bindClickListeners.
        if (view === this.view!!.findViewById<View>(ViewIds.vesselName)) {
            // Opening vessel details requires contract.vessel to be non-null, or the !! throws.
            VesselDetailsActivity.start(requireContext(), contract.vessel!!, null)
        } else if (view === this.view!!.findViewById<View>(ViewIds.additionalClauses)) {
            val terms = contract.terms
            // With null terms, a tap on either clause row does nothing.
            if (terms != null) {
                activity!!.showFragment(TermsListFragment.newInstance(terms.userTerms))
            }
        } else if (view === this.view!!.findViewById<View>(ViewIds.standardClauses)) {
            val terms = contract.terms
            if (terms != null) {
                activity!!.showFragment(
                    StandardTermsFragment.newInstance(
                        terms.defaultTerms
                    )
                )
            }
        } else if (view === this.view!!.findViewById<View>(ViewIds.extendTimeButton)) {
            // All actions that change the contract are passed to the host activity, which owns the
            // dialogs and requests.
            activity!!.showExtendTimeDialog()
        } else if (view === this.view!!.findViewById<View>(ViewIds.rejectButton)) {
            activity!!.showRejectDialog()
        } else if (view === this.view!!.findViewById<View>(ViewIds.acceptButton)) {
            activity!!.acceptContract()
        } else if (view === this.view!!.findViewById<View>(ViewIds.retryButton)) {
            activity!!.retryRequest()
        } else if (view === this.view!!.findViewById<View>(ViewIds.cancelFixtureButton)) {
            activity!!.showCancelFixtureDialog()
        } else if (view === this.view!!.findViewById<View>(ViewIds.cancelButton)) {
            activity!!.showCancelDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Builds the fragment and stores the contract as a parcelable under "KEY_CONTRACT" in its
     * arguments.
     */
    companion object Factory {
        fun newInstance(contract: TimeCharterContract): TimeCharterDetailsFragment {
            val fragment = TimeCharterDetailsFragment()

            val arguments = Bundle()
            arguments.putParcelable("KEY_CONTRACT", contract)
            fragment.arguments = arguments

            return fragment
        }
    }
}
