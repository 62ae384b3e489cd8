/*
 * Shows one time-charter offer as a read-only summary that marks, field by field, how the changed
 * request differs from the original request, and lets the user fix, reject or counter it. onCreate
 * takes both requests from the injected offer's bids. onViewCreated then wires the clicks, runs
 * every bind method to fill the layout, and starts observing the view model. Most binders pass an
 * original/changed pair to SpanFactory and put the styled result in one view, showing the
 * separator when both sides are empty or zero. The view model's message, error and progress
 * streams drive toasts, snackbars, the spinner and the closing of the host activity.
 */
package com.bribevan.features.time_charters.offer_viewer.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import app.base.BaseFragment
import app.common.AppLogger
import app.common.DateFormatType
import app.common.Session
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.contracts.Refreshable
import app.terms.charter.DefaultTermsFragment
import app.terms.editor.TermsEditorFragment
import app.util.DateUtils
import app.util.ViewUtils as InputUtils
import app.util.SpanFormatter as SpanFactory

import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.tc_offer.BankingDetails
import com.bribevan.data.network.models.tc_offer.BidRequestResponse
import com.bribevan.data.network.models.tc_offer.Bunker
import com.bribevan.data.network.models.tc_offer.BunkersObject
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.PayObject
import com.bribevan.data.network.models.tc_offer.PlaceResponse
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity

import dagger.android.support.AndroidSupportInjection

import kotlinx.android.synthetic.main.fragment_time_charter_offer_viewer_main.*

import java.util.Locale

import javax.inject.Inject

/**
 * Acts as its own click listener for every view registered in bindClickListeners, and implements
 * Refreshable by forwarding to the host activity; onAttach enforces that the host is a
 * TimeCharterOfferViewerActivity.
 */
class OfferSummaryFragment : BaseFragment(R.layout.fragment_time_charter_offer_viewer_main), View.OnClickListener, Refreshable {

    companion object {
        /**
         * Passed to startActivityForResult for the counter-offer screen and matched in
         * onActivityResult; any other request code goes to the base class.
         */
        private const val REQUEST_CODE_COUNTER_OFFER = 1001

        /**
         * Stores the offer in the arguments under KEY_OFFER_RESPONSE; bundleOf throws
         * IllegalArgumentException if OfferResponse is not a type a Bundle can hold, such as
         * Parcelable or Serializable.
         */
        fun newInstance(offerResponse: OfferResponse): OfferSummaryFragment =
            OfferSummaryFragment().apply { arguments = bundleOf("KEY_OFFER_RESPONSE" to offerResponse) }
    }

    /**
     * Filled by AndroidSupportInjection in onAttach, so it is set before onCreate reads its bids.
     */
    @Inject
    lateinit var offerResponse: OfferResponse
    @Inject
    lateinit var viewModel: TimeCharterOfferViewerMainViewModel
    @Inject
    lateinit var session: Session

    /**
     * Null when the bids carry no original request; binders then pass null as the original side,
     * and the terms code falls back to the changed request.
     */
    private var originalRequest: BidRequestResponse? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * binders may only run from onViewCreated onward.
     */
    private lateinit var changedRequest: BidRequestResponse
    /**
     * Shown in place of a value when both the original and changed sides are null, empty or zero;
     * it also joins the readiness and cancelling dates.
     */
    private val separator = " - "
    /**
     * Typed reference to the host, set in onAttach and cleared in onDetach, so the safe calls
     * through it do nothing while detached.
     */
    private var activity: TimeCharterOfferViewerActivity? = null

    /**
     * Renders one numbered row per changed bunker, diffing each against the original bunker at the
     * same index. The changed list alone decides the row count. For example, 3 original and 2
     * changed bunkers give rows 1 and 2, and a missing original entry (getOrNull) makes that row
     * diff against null.
     */
    private fun buildBunkerList(originalBunkers: List<Bunker>?, changedBunkers: List<Bunker>): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        val bunkerCount = changedBunkers.size
        // Required because the do-while body always runs once and would otherwise index into an
        // empty list.
        if (bunkerCount <= 0)
            return text

        var index = 0
        do {
            val bunkerNum = index + 1
            if (index > 0)
                text.append("\n")
            // Taken before the row number is appended, so the strikethrough below also covers the
            // number.
            val start = text.length
            val originBunker = originalBunkers?.getOrNull(index)
            val changedBunker = changedBunkers[index]
            text.append(bunkerNum.toString()).append(". ")

            // An unchecked bunker is printed plainly and struck through as a whole row; a checked
            // one is built from per-field diffs against the original bunker.
            if (!changedBunker.isChecked) {
                text.append(changedBunker.typeOfFuel).append(", ")
                text.append(changedBunker.quantity.formatDecimalWithComma()).append(" mt, ")
                text.append(changedBunker.price.formatDecimalWithComma()).append(" USD per mt")

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the strike from spreading onto the newline and
                // the next row appended after it.
                text.setSpan(StrikethroughSpan(), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                text.append(SpanFactory.buildStringDiff(requireContext(), originBunker?.typeOfFuel, changedBunker.typeOfFuel)).append(", ")
                text.append(SpanFactory.buildAmountDiff(requireContext(), originBunker?.quantity, changedBunker.quantity)).append(" mt, ")
                text.append(SpanFactory.buildAmountDiff(requireContext(), originBunker?.price, changedBunker.price)).append(" USD per mt")
            }
            // Moving to bunkerNum and looping while bunkerNum < count visits indexes 0 to count-1;
            // with 3 bunkers the loop stops after index 2, when bunkerNum reaches 3.
            index = bunkerNum
        } while (bunkerNum < bunkerCount)

        return text
    }

    /**
     * Formats a PayObject pair as the value, a space, then the currency, each diffed on its own,
     * so a change in only the currency marks just that part. A null object reaches SpanFactory as
     * a null value and a null currency.
     */
    private fun buildPaymentText(originalPayObject: PayObject?, changedPayObject: PayObject?): SpannableStringBuilder {
        val originalValue = originalPayObject?.value
        val changedValue = changedPayObject?.value

        val originalCurrency = originalPayObject?.currency
        val changedCurrency = changedPayObject?.currency

        val valueText = SpanFactory.buildAmountDiff(requireContext(), originalValue, changedValue)
        val currencyText = SpanFactory.buildStringDiff(requireContext(), originalCurrency, changedCurrency)

        // The amount builder is extended in place and returned, so its diff spans are kept.
        return valueText.append(" ").append(currencyText)
    }

    /**
     * Puts the region diff on the first line and the term diff on the second. The region goes
     * through buildPortDiff, which is given the activity rather than only a context.
     */
    private fun buildPlaceText(originalPlaceResponse: PlaceResponse?, changedPlaceResponse: PlaceResponse?): SpannableStringBuilder {
        val originalPlace = originalPlaceResponse?.region
        val changedPlace = changedPlaceResponse?.region

        val originalTerm = originalPlaceResponse?.term
        val changedTerm = changedPlaceResponse?.term

        val placeText = SpanFactory.buildPortDiff(requireActivity(), originalPlace, changedPlace)
        val termText = SpanFactory.buildStringDiff(requireContext(), originalTerm, changedTerm)

        return placeText.append("\n").append(termText)
    }

    /**
     * Passes each non-null error to ApiClient.handleApiError and shows it in a snackbar on
     * vOfferGroup only when that call returns true. Observing with viewLifecycleOwner drops the
     * observer when the view is destroyed.
     */
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            if (ApiClient.handleApiError(requireActivity(), error))
                InputUtils.showErrorSnackbar(vOfferGroup, error)
        }
    }

    /**
     * Any non-null message is treated as a finished action: it is toasted, the host is given
     * RESULT_OK and then closed. If no activity is attached, the message is ignored.
     */
    private fun observeMessages() {
        viewModel.message.observe(viewLifecycleOwner) { messageResp ->
            messageResp ?: return@observe
            (getActivity() ?: return@observe).apply {
                Toast.makeText(this, messageResp.message, Toast.LENGTH_LONG).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Because of the non-null assertion, every value posted to showProgress must be non-null.
     */
    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { progress ->
            InputUtils.setProgressVisible(this, progress!!)
        }
    }

    /**
     * Sends the action buttons, the vessel title and both term summaries to onClick, which
     * dispatches on the view id.
     */
    private fun bindClickListeners() {
        vReject.setOnClickListener(this)
        vFix.setOnClickListener(this)
        vCounterOffer.setOnClickListener(this)
        vVesselInfo.setOnClickListener(this)

        vStandardTerms.setOnClickListener(this)
        vAdditionalTerms.setOnClickListener(this)
    }

    /**
     * Hides the banking section only when both sides are null; if only one exists, each field is
     * still diffed, with null standing in for the missing side.
     */
    private fun bindBankingDetails() {
        val originalBankDetails: BankingDetails? = originalRequest?.bankingDetails
        val changedBankDetails: BankingDetails? = changedRequest.bankingDetails
        if (originalBankDetails == null && changedBankDetails == null) {
            vBankingDetails.isVisible = false
            return
        }

        vBankName.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.bankName, changedBankDetails?.bankName)
        vBankAddress.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.bankAddress, changedBankDetails?.bankAddress)
        vBeneficiaryName.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.beneficiaryName, changedBankDetails?.beneficiaryName)
        vSwiftCode.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.swiftCode, changedBankDetails?.swiftCode)
        vAccountNo.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.accountNo, changedBankDetails?.accountNo)
        vIbanNumber.text = SpanFactory.buildStringDiff(requireContext(), originalBankDetails?.ibanNumber, changedBankDetails?.ibanNumber)
    }

    /**
     * Delivery and redelivery are handled separately. Each section is hidden when both of its
     * lists are null or empty; otherwise its text is built. A null changed list becomes empty, so
     * that section gets empty text even if the original had rows.
     */
    private fun bindBunkers() {
        val originalBunkers: BunkersObject? = originalRequest?.bunkers
        val changedBunkers: BunkersObject? = changedRequest.bunkers

        val originalDelivery: MutableList<Bunker>? = originalBunkers?.delivery
        val changedDelivery: MutableList<Bunker>? = changedBunkers?.delivery

        val originalRedelivery: MutableList<Bunker>? = originalBunkers?.redelivery
        val changedRedelivery: MutableList<Bunker>? = changedBunkers?.redelivery

        if (originalDelivery.isNullOrEmpty() && changedDelivery.isNullOrEmpty()) {
            vDeliveryBunkers.isVisible = false
        } else {
            vDeliveryBunkersList.text = buildBunkerList(originalDelivery, changedDelivery.orEmpty())
        }

        if (originalRedelivery.isNullOrEmpty() && changedRedelivery.isNullOrEmpty()) {
            vRedeliveryBunkers.isVisible = false
        } else {
            vRedeliveryBunkersList.text = buildBunkerList(originalRedelivery, changedRedelivery.orEmpty())
        }
    }

    private fun bindCargo() {
        val originalCargo: String? = originalRequest?.cargo
        val changedCargo: String? = changedRequest.cargo
        vCargo.text = SpanFactory.buildStringDiff(requireContext(), originalCargo, changedCargo)
    }

    private fun bindCharterer() {
        val originalCharterer: SimpleReference? = originalRequest?.charterer
        val changedCharterer: SimpleReference? = changedRequest.charterer
        vCharterer.text = SpanFactory.buildNameDiff(requireContext(), originalCharterer, changedCharterer)
    }

    /**
     * A subject counts as absent when it is null or its value is 0. The separator appears only if
     * both sides are absent, so a change from 0 to 24 still goes through buildHoursDiff.
     */
    private fun bindChartererSubject() {
        val originalSubject: SubjectResponse? = originalRequest?.chartererSubject
        val changedSubject: SubjectResponse? = changedRequest.chartererSubject

        if ((originalSubject == null || originalSubject.value == 0) && (changedSubject == null || changedSubject.value == 0))
            vChartererSubject.text = separator
        else
            vChartererSubject.text = SpanFactory.buildHoursDiff(originalSubject, changedSubject, requireContext())
    }

    /**
     * Uses the same empty rule as the other numeric fields, with 0.0 treated like null; a shown
     * value gets the " USD, per hold" suffix.
     */
    private fun bindCleaningOfHolds() {
        val originalCleaningOfHolds: Double? = originalRequest?.cleaningOfHolds
        val changedCleaningOfHolds: Double? = changedRequest.cleaningOfHolds

        if ((originalCleaningOfHolds == null || originalCleaningOfHolds == 0.0)
            && (changedCleaningOfHolds == null || changedCleaningOfHolds == 0.0)) {
            vCleaningOfHolds.text = separator
        } else {
            vCleaningOfHolds.text = SpanFactory.buildAmountDiff(requireContext(), originalCleaningOfHolds, changedCleaningOfHolds).
                    append(" USD, per hold")
        }
    }

    /**
     * There is no empty check because the changed commission is a non-null Double, so a value is
     * always diffed and followed by "%".
     */
    private fun bindCommission() {
        val originalCommission: Double? = originalRequest?.comm
        val changedCommission: Double = changedRequest.comm
        vCommission.text = SpanFactory.buildAmountDiff(requireContext(), originalCommission, changedCommission).
                append("%")
    }

    private fun bindContract() {
        val originalContract: SimpleReference? = originalRequest?.contract
        val changedContract: SimpleReference? = changedRequest.contract
        vContract.text = SpanFactory.buildNameDiff(requireContext(), originalContract, changedContract)
    }

    /**
     * Null and empty strings both count as missing; the separator appears only when both sides are
     * missing.
     */
    private fun bindCountriesAffectedByWar() {
        val originalCountriesAffectedByWar: String? = originalRequest?.countriesAffectedByWar
        val changedCountriesAffectedByWar: String? = changedRequest.countriesAffectedByWar

        if (originalCountriesAffectedByWar.isNullOrEmpty() && changedCountriesAffectedByWar.isNullOrEmpty()) {
            vCountriesAffectedByWar.text = separator
        } else {
            vCountriesAffectedByWar.text = SpanFactory.buildStringDiff(requireContext(),
                    originalCountriesAffectedByWar, changedCountriesAffectedByWar)
        }
    }

    private fun bindCve() {
        val originalCve: PayObject? = originalRequest?.cve
        val changedCve: PayObject? = changedRequest.cve
        vCve.text = buildPaymentText(originalCve, changedCve)
    }

    private fun bindDeliveryPlace() {
        val originalDeliveryPlace: PlaceResponse? = originalRequest?.deliveryPlace
        val changedDeliveryPlace: PlaceResponse? = changedRequest.deliveryPlace
        vDeliveryPlace.text = buildPlaceText(originalDeliveryPlace, changedDeliveryPlace)
        // Set so that clickable spans in the place text can react to taps; without a movement
        // method such spans are drawn but do not respond.
        vDeliveryPlace.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The changed flag is a plain Boolean, while the original is null when there is no original
     * request; both are labelled with the allowed/not-allowed strings.
     */
    private fun bindDryDocking() {
        val originalDryDocking: Boolean? = originalRequest?.isDryDocking
        val changedDryDocking: Boolean = changedRequest.isDryDocking
        vDryDocking.text = SpanFactory.buildBooleanDiff(requireContext(),
                originalDryDocking, changedDryDocking,
                getString(R.string.allowed), getString(R.string.not_allowed))
    }

    private fun bindDuration() {
        val originalDuration: String? = originalRequest?.duration
        val changedDuration: String? = changedRequest.duration
        vDuration.text = SpanFactory.buildStringDiff(requireContext(), originalDuration, changedDuration)
    }

    /**
     * Zero and null both count as unset. The plural word follows only the changed value, with null
     * taken as 0, so a change from 1 to 3 uses the form for 3.
     */
    private fun bindGracePeriod() {
        val originalGracePeriod: Int? = originalRequest?.gracePeriod
        val changedGracePeriod: Int? = changedRequest.gracePeriod

        if ((originalGracePeriod == null || originalGracePeriod == 0) && (changedGracePeriod == null || changedGracePeriod == 0)) {
            vGracePeriod.text = separator
        } else {
            val valueText = SpanFactory.buildIntegerDiff(requireContext(), originalGracePeriod, changedGracePeriod)
            val daysText = resources.getQuantityString(R.plurals.days, changedGracePeriod ?: 0)
            vGracePeriod.text = valueText.append(" ").append(daysText)
        }
    }

    private fun bindHirePerDay() {
        val originalHirePerDay: PayObject? = originalRequest?.hirePerDay
        val changedHirePerDay: PayObject? = changedRequest.hirePerDay
        vHirePerDay.text = buildPaymentText(originalHirePerDay, changedHirePerDay)
    }

    /**
     * Labels the flag with literal Yes/No strings, whereas bindDryDocking takes string resources.
     */
    private fun bindImdgClass() {
        val originalImdgClass: Boolean? = originalRequest?.isImdgClass
        val changedImdgClass: Boolean = changedRequest.isImdgClass
        vImdgClass.text = SpanFactory.buildBooleanDiff(requireContext(),
                originalImdgClass, changedImdgClass, "Yes", "No")
    }

    private fun bindIlhoc() {
        val originalIlhoc: PayObject? = originalRequest?.ilhoc
        val changedIlhoc: PayObject? = changedRequest.ilhoc
        vIlhoc.text = buildPaymentText(originalIlhoc, changedIlhoc)
    }

    /**
     * Dates are compared as the strings produced by formatDateTime with DATE. Readiness and
     * cancelling are diffed separately and joined by the separator as "readiness - cancelling".
     */
    private fun bindReadinessDate() {
        val originalReadiness: String = formatDateTime(originalRequest?.readinessDate, DateFormatType.DATE)
        val originalCancelling: String = formatDateTime(originalRequest?.cancellingDate, DateFormatType.DATE)
        val changedReadiness: String = formatDateTime(changedRequest.readinessDate, DateFormatType.DATE)
        val changedCancelling: String = formatDateTime(changedRequest.cancellingDate, DateFormatType.DATE)

        vReadinessDate.text = SpannableStringBuilder().append(SpanFactory.buildStringDiff(requireContext(), originalReadiness, changedReadiness)).
            append(separator).append(SpanFactory.buildStringDiff(requireContext(), originalCancelling, changedCancelling))
    }

    /**
     * Shows only the changed request's message, with no diff against the original; a null or empty
     * message hides the view.
     */
    private fun bindMessage() {
        if (changedRequest.message.isNullOrEmpty())
            vMessage.isVisible = false
        else
            vMessage.text = changedRequest.message
    }

    /**
     * Picks the banner text, icon, background color and the visible actions from the offer status.
     * The status is lowercased with Locale.UK, so the match does not depend on the device locale.
     */
    private fun bindStatus() {
        val bidsObject = offerResponse.bids
        val dateUtils = DateUtils

        // addedAt is reparsed from the ISO pattern with milliseconds and a literal Z into
        // day.month.year and time; endAt is a remaining-time string, checked below against
        // "expired".
        val addedAt = dateUtils.convertDateFormat(bidsObject.addedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd.MM.yy HH:mm:ss")
        val endAt = dateUtils.getTimeRemainingFromIso(bidsObject.endAt)
        var infoColor = R.color.secondColor
        var infoText: String? = null
        var infoDetails = ""
        // drawable resource ids
        var calendarIcon = 2131231117
        var actionsVisible = false
        var bidAuthorsNoticeVisible = false

        // Actions turn on only for "bid" and for an "offer" created by someone else; an "offer"
        // whose creator matches the session id is shown like "waiting", as a sent offer.
        when (offerResponse.status.lowercase(Locale.UK)) {
            "reject" -> {
                infoText = String.format("Offer rejected: %s GMT", addedAt)
                calendarIcon = 2131230983
                infoColor = R.color.canceled_contract_bg
            }

            "bid" -> {
                infoText = getString(R.string.offer_info_1, addedAt)
                infoDetails = getString(R.string.offer_info_2, endAt)
                actionsVisible = true
                calendarIcon = 2131231129
            }

            "fix" -> {
                infoText = String.format("Offer fixed: %s GMT", addedAt)
                calendarIcon = 2131231019
            }

            "offer" -> {
                // TextUtils.equals treats two nulls as equal, so a null session id with a null
                // creator also takes this sent-offer branch.
                if (TextUtils.equals(session.id, offerResponse.offerCreator)) {
                    infoText = getString(R.string.offer_send_info_1, addedAt)
                    infoDetails = getString(R.string.offer_send_info_2, endAt)
                    infoColor = R.color.primaryColor
                } else {
                    infoText = getString(R.string.offer_info_1, addedAt)
                    infoDetails = getString(R.string.offer_info_2, endAt)
                    actionsVisible = true
                    // For an offer received from another party, the counter-offer button is
                    // replaced by the authors notice.
                    bidAuthorsNoticeVisible = true
                    calendarIcon = 2131231129
                }
            }

            "waiting" -> {
                infoText = getString(R.string.offer_send_info_1, addedAt)
                infoDetails = getString(R.string.offer_send_info_2, endAt)
                infoColor = R.color.primaryColor
            }

            else -> {
                // An unknown status leaves infoText null and passes 0 as both the icon and the
                // background resource.
                calendarIcon = 0
                infoColor = 0
            }
        }

        // Expiry overrides the status: even a "bid" or a received "offer" shows no actions once
        // the remaining-time string is "expired".
        if (endAt == "expired")
            actionsVisible = false

        if (!TextUtils.isEmpty(infoDetails))
            // The details go on a second line; for example, "bid" gives the offer_info_1 text, a
            // newline, then the offer_info_2 text.
            infoText = String.format("%s\n%s", infoText, infoDetails)

        vInfoText.text = infoText
        vCalendar.setImageResource(calendarIcon)
        vOfferGroup.setBackgroundResource(infoColor)
        vActions.isVisible = actionsVisible
        // The counter-offer button and the authors notice are never shown together; only the
        // received-"offer" case shows the notice.
        vCounterOffer.isVisible = !bidAuthorsNoticeVisible
        vAuthorsNotice.isVisible = bidAuthorsNoticeVisible
    }

    private fun bindOwner() {
        val originalOwner: SimpleReference? = originalRequest?.owner
        val changedOwner: SimpleReference? = changedRequest.owner
        vOwner.text = SpanFactory.buildNameDiff(requireContext(), originalOwner, changedOwner)
    }

    private fun bindOwnerSubject() {
        val originalSubject: SubjectResponse? = originalRequest?.ownerSubject
        val changedSubject: SubjectResponse? = changedRequest.ownerSubject

        if ((originalSubject == null || originalSubject.value == 0) && (changedSubject == null || changedSubject.value == 0))
            vOwnerSubject.text = separator
        else
            vOwnerSubject.text = SpanFactory.buildHoursDiff(originalSubject, changedSubject, requireContext())
    }

    private fun bindQuantityOfImo() {
        val originalQuantityOfImo: Int? = originalRequest?.quantityOfIMO
        val changedQuantityOfImo: Int? = changedRequest.quantityOfIMO

        if ((originalQuantityOfImo == null || originalQuantityOfImo == 0)
            && (changedQuantityOfImo == null || changedQuantityOfImo == 0)) {
            vQuantityOfImo.text = separator
        } else {
            vQuantityOfImo.text = SpanFactory.buildIntegerDiff(requireContext(), originalQuantityOfImo, changedQuantityOfImo)
        }
    }

    private fun bindRedeliveryNotices() {
        val originalRedeliveryNotices: String? = originalRequest?.redeliveryNotices
        val changedRedeliveryNotices: String? = changedRequest.redeliveryNotices
        vRedeliveryNotices.text = SpanFactory.buildStringDiff(requireContext(), originalRedeliveryNotices, changedRedeliveryNotices)
    }

    private fun bindRedeliveryPlace() {
        val originalRedeliveryPlace: PlaceResponse? = originalRequest?.redeliveryPlace
        val changedRedeliveryPlace: PlaceResponse? = changedRequest.redeliveryPlace
        vRedeliveryPlace.text = buildPlaceText(originalRedeliveryPlace, changedRedeliveryPlace)
        vRedeliveryPlace.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Follows the same unset rule as bindGracePeriod, but uses the months plural chosen by the
     * changed value, with null taken as 0.
     */
    private fun bindRequisitionPeriod() {
        val originalRequisitionPeriod: Int? = originalRequest?.requisitionPeriod
        val changedRequisitionPeriod: Int? = changedRequest.requisitionPeriod

        if ((originalRequisitionPeriod == null || originalRequisitionPeriod == 0) && (changedRequisitionPeriod == null || changedRequisitionPeriod == 0)) {
            vRequisitionPeriod.text = separator
        } else {
            val valueText = SpanFactory.buildIntegerDiff(requireContext(), originalRequisitionPeriod, changedRequisitionPeriod)
            val daysText = resources.getQuantityString(R.plurals.months, changedRequisitionPeriod ?: 0)
            vRequisitionPeriod.text = valueText.append(" ").append(daysText)
        }
    }

    /**
     * Checks three cases in order. If either request has a non-zero value, the two are diffed.
     * Otherwise, if the offer's own value is 0, the separator is shown. Otherwise the offer's
     * value is shown plain. For example, with both requests null and an offer value of 25.0, it
     * shows 25.0 formatted by formatDecimalWithComma and then " USD, per day".
     */
    private fun bindServantsSupercargoMeals() {
        val originalServantsSupercargoMeals: Double? = originalRequest?.servantsSupercargoMeals
        val changedServantsSupercargoMeals: Double? = changedRequest.servantsSupercargoMeals
        val fixedOfferValue: Double = offerResponse.servantsSupercargoMeals

        val builder: SpannableStringBuilder = when {
            ((originalServantsSupercargoMeals != null && originalServantsSupercargoMeals != 0.0)
                || (changedServantsSupercargoMeals != null && changedServantsSupercargoMeals != 0.0)) -> {
                SpanFactory.buildAmountDiff(requireContext(), originalServantsSupercargoMeals, changedServantsSupercargoMeals)
            }

            fixedOfferValue == 0.0 -> {
                vServantsSupercargoMeals.text = separator
                // Returning here keeps " USD, per day" from being appended to the separator.
                return
            }

            else -> {
                SpannableStringBuilder(fixedOfferValue.formatDecimalWithComma())
            }
        }

        vServantsSupercargoMeals.text = builder.append(" USD, per day")
    }

    /**
     * When there is no original request, or it has no terms, the changed terms fill both sides, so
     * both SpanFactory calls receive the same lists.
     */
    private fun bindTerms() {
        val originalTerms: Terms? = originalRequest?.terms ?: changedRequest.terms
        val changedTerms: Terms? = changedRequest.terms

        val originalDefaultTerms: MutableList<StandardTerm>? = originalTerms?.defaultTerms
        val changedDefaultTerms: MutableList<StandardTerm>? = changedTerms?.defaultTerms

        val originalClientTerms: MutableList<AdditionalTerm>? = originalTerms?.userTerms
        val changedClientTerms: MutableList<AdditionalTerm>? = changedTerms?.userTerms

        vStandardTerms.text = SpanFactory.buildStandardTermsText(originalDefaultTerms, changedDefaultTerms, requireContext())
        vAdditionalTerms.text = SpanFactory.buildAdditionalTermsText(originalClientTerms, changedClientTerms, requireContext())
    }

    private fun bindTradingExclusions() {
        val originalTradingExclusions: String? = originalRequest?.tradingExclusions
        val changedTradingExclusions: String? = changedRequest.tradingExclusions

        if (originalTradingExclusions.isNullOrEmpty() && changedTradingExclusions.isNullOrEmpty()) {
            vTradingExclusions.text = separator
        } else {
            vTradingExclusions.text = SpanFactory.buildStringDiff(requireContext(), originalTradingExclusions, changedTradingExclusions)
        }
    }

    private fun bindTradingLimits() {
        val originalTradingLimits: String? = originalRequest?.tradingLimits
        val changedTradingLimits: String? = changedRequest.tradingLimits
        vTradingLimits.text = SpanFactory.buildStringDiff(requireContext(), originalTradingLimits, changedTradingLimits)
    }

    /**
     * The spans are set while the text holds only the vessel name. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * them from growing over the IMO line appended later, so only the name is bold, 18dp, colored
     * and underlined.
     */
    private fun bindTitle() {
        val vesselName = offerResponse.name
        val imoNumber = offerResponse.imoNumber

        val text = SpannableStringBuilder()
        text.append(vesselName)
        text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(AbsoluteSizeSpan(18, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(Color.parseColor("#4D9E0E")), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append("\n").append("(IMO ").append(imoNumber).append(")")
        vVesselInfo.text = text
    }

    /**
     * Each binder reads originalRequest and changedRequest and writes only its own views, so this
     * must run after onCreate, and the order of the calls below does not change the result.
     */
    private fun bindAll() {
        bindStatus()
        bindTitle()
        bindOwner()
        bindOwnerSubject()
        bindCharterer()
        bindChartererSubject()
        bindMessage()
        bindDeliveryPlace()
        bindRedeliveryPlace()
        bindReadinessDate()
        bindDuration()
        bindCargo()
        bindImdgClass()
        bindQuantityOfImo()
        bindHirePerDay()
        bindIlhoc()
        bindCve()
        bindRedeliveryNotices()
        bindCommission()
        bindTradingLimits()
        bindTradingExclusions()
        bindCountriesAffectedByWar()
        bindGracePeriod()
        bindRequisitionPeriod()
        bindCleaningOfHolds()
        bindServantsSupercargoMeals()
        bindDryDocking()
        bindContract()
        bindBunkers()
        bindTerms()
        bindBankingDetails()
    }

    /**
     * Refreshable calls go straight to the host; after onDetach the null activity turns them into
     * no-ops.
     */
    override fun reset() {
        activity?.reset()
    }

    override fun onRefreshed() {
        activity?.onRefreshed()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_TimeCharterOfferViewerActivity)
    }

    /**
     * A successful counter offer closes the host with RESULT_OK, so the host's caller gets the
     * same result; any other result for that request is consumed here and leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_COUNTER_OFFER -> if ((resultCode == Activity.RESULT_OK) && (getActivity() != null))
                getActivity()?.apply { setResult(Activity.RESULT_OK);finish() }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are set before any later
     * callback reads them. Hosting this fragment in any other activity throws a RuntimeException
     * right after injection.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        if (context is TimeCharterOfferViewerActivity)
            activity = context
        else
            throw RuntimeException("$context must extends TimeCharterOfferViewerActivity")
    }

    /**
     * Fix calls the view model at once, while reject asks for confirmation first, and only the
     * "yes" button calls rejectOffer. Vessel info opens the details for offerResponse.vessel.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.vCounterOffer -> {
                startActivityForResult(TimeCharterCounterOfferActivity.newIntent(requireActivity(), offerResponse), REQUEST_CODE_COUNTER_OFFER)
            }

            R.id.vFix -> viewModel.fixOffer()

            R.id.vReject -> AlertDialog.Builder(activity!!).apply {
                setMessage("Are you sure to reject this offer ?")
                setPositiveButton("yes") { _, _ -> viewModel.rejectOffer() }
                setNegativeButton("cancel", null)
            }.show()

            R.id.vVesselInfo -> VesselDetailsActivity.start(requireContext(), offerResponse.vessel, null)

            R.id.vStandardTerms, R.id.vAdditionalTerms -> {
                // Falls back to the whole changed request only when there is no original request.
                // An original request whose terms are null therefore passes null original lists
                // here, whereas bindTerms would use the changed terms.
                val originalRequest = originalRequest ?: changedRequest

                val originalTerms = originalRequest.terms
                val changedTerms = changedRequest.terms

                val originalDefaultTerms = originalTerms?.defaultTerms
                val changedDefaultTerms = changedTerms?.defaultTerms

                val originalUserTerms = originalTerms?.userTerms
                val changedUserTerms = changedTerms?.userTerms

                when (view.id) {
                    // Each term screen is opened through the host's showFragment and is given the
                    // original and changed lists of its own kind.
                    R.id.vStandardTerms -> activity!!.showFragment(DefaultTermsFragment.newInstance(originalDefaultTerms, changedDefaultTerms))
                    else -> activity!!.showFragment(TermsEditorFragment.newInstance(originalUserTerms, changedUserTerms))
                }
            }
        }
    }

    /**
     * Splits the injected offer's bids into the two requests that all binders read; this relies on
     * the injection in onAttach having run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        val bidsObject = offerResponse.bids
        originalRequest = bidsObject.originalRequest
        changedRequest = bidsObject.changedRequest
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Clearing the host reference here stops the Refreshable calls from reaching an activity this
     * fragment no longer belongs to.
     */
    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    /**
     * Clicks and data are bound before the observers start, so progress, errors and messages from
     * the view model always reach a layout that is already filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        bindAll()
        observeProgress()
        observeErrors()
        observeMessages()
    }

}
