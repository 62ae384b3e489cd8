/*
 * Edits a time-charter counteroffer. The screen starts from an offer's bid requests, lets the user
 * change each term, marks every field against the original request, and sends the result through
 * the view model. onCreate picks originalRequest and changedRequest from the offer or the saved
 * bundle, then fills the views, creates adapters, wires listeners, restores selections, bunkers
 * and terms, and starts observing view-model data. Listeners write each edit into changedRequest
 * and call the matching show method, which compares it with originalRequest; the getOrCreate
 * helpers add missing nested objects on demand. submitOffer validates the form and builds a
 * TimeCharterCounteroffer mostly from what the views currently hold, and a non-null result
 * finishes the activity with RESULT_OK. The isOfferReceiver flag, set before any setup step,
 * decides whether banking details are required and editable and whether bunkers can be added.
 */
package com.bribevan.features.time_charters.offer.counter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.db.entities.TimeContract
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.tc_offer.BankingDetails
import com.bribevan.data.network.models.tc_offer.BidRequestResponse
import com.bribevan.data.network.models.tc_offer.BunkersObject
import com.bribevan.data.network.models.tc_offer.OfferResponse
import com.bribevan.data.network.models.tc_offer.PayObject
import com.bribevan.data.network.models.tc_offer.PlaceObject
import com.bribevan.data.network.models.tc_offer.PlaceResponse
import com.bribevan.data.network.models.tc_offer.TimeCharterCounteroffer
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import com.bribevan.features.terms.time.select_terms.SelectTimeTermsActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.listeners.TextChangeAdapter
import app.list.adapters.OfferChannelAdapter
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DateFormatType
import app.common.DecimalRangeInputFilter
import app.common.TextFormatter as ReplyTimeParser
import app.common.Session
import app.common.UiHelper
import app.common.formatDate
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.common.toPortReference
import app.common.toSimpleReference
import app.contracts.BankDetails
import app.contracts.Refreshable
import app.cargo.freight.TimeTermHolder
import app.cargo.freight.TimeTermModel
import app.util.FormValidator
import app.util.TermsDiffFormatter
import app.util.ViewUtils
import dagger.android.AndroidInjection
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Besides its own lifecycle, the activity is the click listener passed to the bunker headers and
 * dispatched in onClick, the offer-list callback (onOfferClicked), the Refreshable that toggles
 * progress and the send item, and the close dialog's interactions (leavePage). The layout resource
 * is passed to the ServiceBoundActivity constructor.
 */
class TimeCharterCounterOfferActivity : ServiceBoundActivity(R.layout.activity_time_charter_counter_offer), OfferChannelAdapter.OfferInteraction, Refreshable, QuestionForCloseDialog.Interactions, View.OnClickListener {
    /**
     * Supplies the signed-in user's id, compared with the offer creator to set isOfferReceiver,
     * and the company accounts that populateFields uses to prefill banking details for the
     * receiver.
     */
    @Inject
    lateinit var session: Session

    /**
     * Original request.
     */
    private lateinit var originalRequest: BidRequestResponse

    /**
     * Request being modified by user. It will be sent as response.
     */
    private lateinit var changedRequest: BidRequestResponse


    /**
     * Spinner adapters built by initAdapters from string-array resources. subjectAdapter is shared
     * by the owner and charterer subject spinners, and currencyAdapter is shared by the hire,
     * ILHOC and CVE currency spinners.
     */
    private lateinit var subjectAdapter: ArrayAdapter<CharSequence>
    private lateinit var deliveryPlaceTermsAdapter: ArrayAdapter<CharSequence>
    private lateinit var redeliveryPlaceTermsAdapter: ArrayAdapter<CharSequence>
    private lateinit var redeliveryNoticesAdapter: ArrayAdapter<CharSequence>
    private lateinit var currencyAdapter: ArrayAdapter<CharSequence>
    private lateinit var timeForReplyAdapter: ArrayAdapter<CharSequence>
    /**
     * Starts empty and is refilled by observeContracts each time the view model's vessels data
     * changes.
     */
    private lateinit var contractAdapter: ArrayAdapter<TimeContract>
    /**
     * Bunker lists for the delivery and redelivery legs. Created in setupBunkers, their items are
     * validated in isFormValid, collected in submitOffer and written to the bundle in
     * onSaveInstanceState.
     */
    private lateinit var deliveryBunkersAdapter: BunkerAdapter
    private lateinit var redeliveryBunkersAdapter: BunkerAdapter
    /**
     * Standard terms list, filled either from the saved bundle or by observeTimeTerms; the
     * changedTerm of each row becomes one of the offer's standard terms.
     */
    private lateinit var standardTermsAdapter: TermsAdapter
    /**
     * User-written extra terms; submitOffer sends only those returned by getNonEmptyTerms.
     */
    private lateinit var additionalTermsAdapter: AdditionalTermsAdapter

    /**
     * True when the signed-in user did not create the offer. It is set in onCreate before any
     * setup call, because setupErrorFocusActions, populateFields, setupSpinners, setupBunkers,
     * updateBankingSection and isFormValid all branch on it.
     */
    private var isOfferReceiver = false
    /**
     * Assigned in onCreateOptionsMenu; until then setSendEnabled has nothing to toggle and does
     * nothing.
     */
    private var sendOfferItem: MenuItem? = null

    /**
     * Source of the LiveData observed by this screen (result, progress, errors, vessels, terms)
     * and the target of sendCounteroffer.
     */
    @Inject
    lateinit var viewModel: TimeCharterCounterOfferViewModel

    /**
     * The offer being answered. Its bids provide both requests, its name and IMO number fill the
     * header, its vessel opens the details screen, and its id goes with the counteroffer.
     */
    @Inject
    lateinit var offerResponse: OfferResponse
    /**
     * Maps each validated text field to a Runnable that re-runs its required check. It is filled
     * in setupErrorFocusActions and looked up in runFocusAction; a field without an entry gets no
     * focus or editor-action listener.
     */
    private val errorActions = ArrayMap<TextView, Runnable>()

    /**
     * Both dates are formatted with the same DATE format, so the comparison is between the
     * formatted strings rather than the Date objects.
     */
    private fun showCancellingDate() {
        val field = findViewById<TextInputCalendarView>(R.id.vCancellingDate)
        val oldValue = formatDate(originalRequest.cancellingDate, DateFormatType.DATE)
        val newValue = formatDate(changedRequest.cancellingDate, DateFormatType.DATE)
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    /**
     * Each show method passes one term's original and changed value, together with its view, to
     * TermsDiffFormatter. The listeners in setupSpinners call these methods after every edit, and
     * populateFields calls them once at start.
     */
    private fun showCargo() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vCargo),
            originalRequest.cargo,
            changedRequest.cargo,
        )
    }

    private fun showCleaningOfHolds() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vCleaningOfHolds),
            originalRequest.cleaningOfHolds,
            changedRequest.cleaningOfHolds,
        )
    }

    private fun showComm() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vComm),
            originalRequest.comm,
            changedRequest.comm,
        )
    }

    private fun showCountriesAffectedByWar() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vCountriesAffectedByWar),
            originalRequest.countriesAffectedByWar,
            changedRequest.countriesAffectedByWar,
        )
    }

    /**
     * Pay terms go through bindPayColor with the whole PayObject on each side, not just the number
     * as the plain bindChangeColor fields do.
     */
    private fun showCve() {
        TermsDiffFormatter.bindPayColor(
            findViewById<TextInputEditText>(R.id.vCveValue),
            originalRequest.cve,
            changedRequest.cve,
        )
    }

    /**
     * Binds to the label TextView next to the switch, not to the switch itself; showImdgClass does
     * the same.
     */
    private fun showDryDocking() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextView>(R.id.vDryDockingText),
            originalRequest.isDryDocking,
            changedRequest.isDryDocking,
        )
    }

    /**
     * Builds the spinner adapters. It must run before setupSpinners, which assigns them, and
     * before restoreSpinnerSelections, which reads currencyAdapter's first item. Each adapter uses
     * simple_list_item_1 for the closed spinner and a separate layout for the open dropdown.
     */
    private fun initAdapters() {
        subjectAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.subjects,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        deliveryPlaceTermsAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.delivery_place_terms,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        redeliveryPlaceTermsAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.redelivery_place_terms,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        redeliveryNoticesAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.redelivery_notices,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // Currency is the only resource-backed adapter whose dropdown layout is the app's all-caps
        // one rather than the platform layout.
        currencyAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.tc_currency,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(R.layout.simple_spinner_dropdown_item_all_caps)
        }
        timeForReplyAdapter = ArrayAdapter.createFromResource(
            baseContext,
            R.array.time_for_reply,
            R.layout.simple_list_item_1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // Created empty, with text1 as the text view id. Entries arrive later through
        // observeContracts and are shown using each TimeContract's toString(), as ArrayAdapter
        // does for non-text items.
        contractAdapter = ArrayAdapter<TimeContract>(
            baseContext,
            R.layout.simple_list_item_1,
            android.R.id.text1,
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }

    private fun showDuration() {
        val field = findViewById<TextInputEditText>(R.id.vDuration)
        // Duration is compared as the raw string held in each request.
        val oldValue = originalRequest.duration
        val newValue = changedRequest.duration
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    /**
     * Runs the required checks one after another without returning on the first failure, so every
     * failing layout gets its error in a single pass. The result is false if any check failed.
     */
    private fun isFormValid(): Boolean {
        var valid = true
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vOwnerCarrierLayout),
                findViewById<TextInputEditText>(R.id.vOwnerCarrier),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vCharacterMerchantLayout),
                findViewById<TextInputEditText>(R.id.vCharacterMerchant),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vReadinessDateLayout),
                findViewById<TextInputCalendarView>(R.id.vReadinessDate),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vCancellingDateLayout),
                findViewById<TextInputCalendarView>(R.id.vCancellingDate),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vDurationLayout),
                findViewById<TextInputEditText>(R.id.vDuration),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vDeliveryRegionLayout),
                findViewById<TextInputEditText>(R.id.vDeliveryRegion),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vRedeliveryRegionLayout),
                findViewById<TextInputEditText>(R.id.vRedeliveryRegion),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vCargoLayout),
                findViewById<TextInputEditText>(R.id.vCargo),
            )
        ) {
            valid = false
        }
        // The IMO quantity is required only while the IMDG switch is on. This is the same
        // condition under which updateBankingSection and the switch listener show its layout.
        if (findViewById<SwitchCompat>(R.id.vImdgClass).isChecked) {
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vQuantityOfImoCargoLayout),
                    findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo),
                )
            ) {
                valid = false
            }
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vHirePerDayValueLayout),
                findViewById<TextInputEditText>(R.id.vHirePerDayValue),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vIlhocValueLayout),
                findViewById<TextInputEditText>(R.id.vIlhocValue),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vCveValueLayout),
                findViewById<TextInputEditText>(R.id.vCveValue),
            )
        ) {
            valid = false
        }
        if (FormValidator.hasRequiredError(
                findViewById(R.id.vTradingLimitsLayout),
                findViewById<TextInputEditText>(R.id.vTradingLimits),
            )
        ) {
            valid = false
        }
        // The bunker and standard-term adapters do their own validation. Only the standard-terms
        // failure also shows a toast.
        if (!deliveryBunkersAdapter.validate()) {
            valid = false
        }
        if (!redeliveryBunkersAdapter.validate()) {
            valid = false
        }
        if (standardTermsAdapter.areAllTermsValid().not()) {
            valid = false
            Toast.makeText(
                baseContext,
                R.string.not_valid_terms,
                Toast.LENGTH_SHORT,
            ).show()
        }
        // Banking fields are required only from the offer receiver. For the creator,
        // updateBankingSection hides them or disables them.
        if (isOfferReceiver) {
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vBankLayout),
                    findViewById<TextInputEditText>(R.id.vBank),
                )
            ) {
                valid = false
            }
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vBankAddressLayout),
                    findViewById<TextInputEditText>(R.id.vBankAddress),
                )
            ) {
                valid = false
            }
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vBeneficiaryNameLayout),
                    findViewById<TextInputEditText>(R.id.vBeneficiaryName),
                )
            ) {
                valid = false
            }
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vSwiftCodeLayout),
                    findViewById<TextInputEditText>(R.id.vSwiftCode),
                )
            ) {
                valid = false
            }
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vAccountNoLayout),
                    findViewById<TextInputEditText>(R.id.vAccountNo),
                )
            ) {
                valid = false
            }
            if (FormValidator.hasRequiredError(
                    findViewById(R.id.vIbanNoLayout),
                    findViewById<TextInputEditText>(R.id.vIbanNo),
                )
            ) {
                return false
            }
        }
        return valid
    }

    /**
     * Grace period is stored as an integer in both requests, so the comparison is numeric rather
     * than textual.
     */
    private fun showGracePeriod() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vGracePeriod),
            originalRequest.gracePeriod,
            changedRequest.gracePeriod,
        )
    }

    private fun showHirePerDay() {
        TermsDiffFormatter.bindPayColor(
            findViewById<TextInputEditText>(R.id.vHirePerDayValue),
            originalRequest.hirePerDay,
            changedRequest.hirePerDay,
        )
    }

    /**
     * Banking show methods read the new side through getOrCreateBankingDetails. The first call
     * therefore adds an empty BankingDetails to changedRequest even when nothing was typed.
     */
    private fun showIbanNo() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vIbanNo),
            originalRequest.bankingDetails?.ibanNumber,
            getOrCreateBankingDetails().ibanNumber,
        )
    }

    private fun showIlhoc() {
        TermsDiffFormatter.bindPayColor(
            findViewById<TextInputEditText>(R.id.vIlhocValue),
            originalRequest.ilhoc,
            changedRequest.ilhoc,
        )
    }

    /**
     * Compares the IMDG flags of both requests on the switch's label.
     */
    private fun showImdgClass() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextView>(R.id.vImdgClassText),
            originalRequest.isImdgClass,
            changedRequest.isImdgClass,
        )
    }

    /**
     * Quantity of IMO is compared as the integer parsed by the field's watcher.
     */
    private fun showQuantityOfIMO() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo),
            originalRequest.quantityOfIMO,
            changedRequest.quantityOfIMO,
        )
    }

    private fun showReadinessDate() {
        val field = findViewById<TextInputCalendarView>(R.id.vReadinessDate)
        val oldValue = formatDate(originalRequest.readinessDate, DateFormatType.DATE)
        val newValue = formatDate(changedRequest.readinessDate, DateFormatType.DATE)
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    /**
     * Requisition period is compared as an integer, like the grace period.
     */
    private fun showRequisitionPeriod() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vRequisitionPeriod),
            originalRequest.requisitionPeriod,
            changedRequest.requisitionPeriod,
        )
    }

    private fun showServantsSupercargoMeals() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals),
            originalRequest.servantsSupercargoMeals,
            changedRequest.servantsSupercargoMeals,
        )
    }

    private fun showSwiftCode() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vSwiftCode),
            originalRequest.bankingDetails?.swiftCode,
            getOrCreateBankingDetails().swiftCode,
        )
    }

    private fun showTradingExclusions() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vTradingExclusions),
            originalRequest.tradingExclusions,
            changedRequest.tradingExclusions,
        )
    }

    private fun showTradingLimits() {
        TermsDiffFormatter.bindChangeColor(
            findViewById<TextInputEditText>(R.id.vTradingLimits),
            originalRequest.tradingLimits,
            changedRequest.tradingLimits,
        )
    }

    /**
     * Owner, charterer and the two regions are not typed into. Their fields get the text built by
     * buildSubjectChangeText from the old and new values, and new values arrive through
     * onActivityResult after a picker screen.
     */
    private fun showCharterer() {
        val displayText = TermsDiffFormatter.buildSubjectChangeText(
            applicationContext,
            originalRequest.charterer,
            changedRequest.charterer,
        )
        findViewById<TextInputEditText>(R.id.vCharacterMerchant).setText(displayText)
    }

    /**
     * The new side uses getOrCreateDeliveryPlace, so a missing place is created empty instead of
     * being read as null. The original side stays nullable.
     */
    private fun showDeliveryPlace() {
        val oldText = originalRequest.deliveryPlace?.region
        val newText = getOrCreateDeliveryPlace().region
        val diffText = TermsDiffFormatter.buildSubjectChangeText(
            applicationContext,
            oldText,
            newText,
        )
        findViewById<TextInputEditText>(R.id.vDeliveryRegion).setText(diffText)
    }

    /**
     * Owner text is rebuilt from both requests each time, whether at start or after a company is
     * picked.
     */
    private fun showOwner() {
        val oldText = originalRequest.owner
        val newText = changedRequest.owner
        val diffText = TermsDiffFormatter.buildSubjectChangeText(
            applicationContext,
            oldText,
            newText,
        )
        findViewById<TextInputEditText>(R.id.vOwnerCarrier).setText(diffText)
    }

    /**
     * Same as the delivery place, but for the redelivery leg; calling it also ensures
     * changedRequest has a redelivery place.
     */
    private fun showRedeliveryPlace() {
        val oldText = originalRequest.redeliveryPlace?.region
        val newText = getOrCreateRedeliveryPlace().region
        val diffText = TermsDiffFormatter.buildSubjectChangeText(
            applicationContext,
            oldText,
            newText,
        )
        findViewById<TextInputEditText>(R.id.vRedeliveryRegion).setText(diffText)
    }

    /**
     * Besides banking, this syncs the IMO quantity layout with the switch and the delivery-term
     * layout with the region. For the offer creator it hides the banking title and group when
     * changedRequest has no banking details, or disables every child of the group when it has
     * some. It also removes the add icons from both bunker headers; setupSpinners attaches their
     * click listeners only for the receiver.
     */
    private fun updateBankingSection() {
        findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout).visibility =
            if (findViewById<SwitchCompat>(R.id.vImdgClass).isChecked) View.VISIBLE else View.GONE
        updateWwrVisibility()

        // If it's counteroffer updating - disable banking details.
        if (!isOfferReceiver) {
            if (changedRequest.bankingDetails == null) {
                // Do not display the title and layout on counteroffer sending.
                findViewById<TextView>(R.id.vBankingDetailsTitle).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vBankingDetailsGroup).visibility = View.GONE
            } else {
                // Changed request contains the banking details. So show them.
                ViewUtils.setChildrenEnabled(findViewById<LinearLayout>(R.id.vBankingDetailsGroup), false)
            }

            // Hide the add-bunker icons.
            findViewById<TextView>(R.id.vDeliveryBunkers).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null,
            )

            findViewById<TextView>(R.id.vRedeliveryBunkers).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null,
            )
        }
    }

    /**
     * Setting adapters, date changed callbacks, value changed callbacks.
     */
    private fun setupSpinners() {
        // Owner subject.
        findViewById<TextInputSpinner>(R.id.vOwnerCarrierSubject).adapter = subjectAdapter

        // Charterer subject.
        findViewById<TextInputSpinner>(R.id.vCharacterMerchantSubject).adapter = subjectAdapter

        // Owner subject.
        if (changedRequest.ownerSubject?.isLocked == true) {
            // A locked subject disables its spinner and gets no selection listener, so its value
            // can't be changed from this screen.
            findViewById<TextInputSpinner>(R.id.vOwnerCarrierSubject).isEnabled = false
        } else {
            // On selection, creates a SubjectResponse if the changed request has none. It then
            // passes the spinner, the selected string, the original subject and the changed
            // subject to bindSubjectValue.
            findViewById<TextInputSpinner>(R.id.vOwnerCarrierSubject).itemSelectedListener = { item ->
                if (changedRequest.ownerSubject == null) {
                    changedRequest.ownerSubject = SubjectResponse()
                }
                TermsDiffFormatter.bindSubjectValue(
                    findViewById<TextInputSpinner>(R.id.vOwnerCarrierSubject),
                    item as String,
                    originalRequest.ownerSubject,
                    changedRequest.ownerSubject!!
                )
            }
        }

        // Charterer subject.
        if (changedRequest.chartererSubject?.isLocked == true) {
            findViewById<TextInputSpinner>(R.id.vCharacterMerchantSubject).isEnabled = false
        } else {
            findViewById<TextInputSpinner>(R.id.vCharacterMerchantSubject).itemSelectedListener = { item ->
                if (changedRequest.chartererSubject == null) {
                    changedRequest.chartererSubject = SubjectResponse()
                }
                TermsDiffFormatter.bindSubjectValue(
                    findViewById<TextInputSpinner>(R.id.vCharacterMerchantSubject),
                    item as String,
                    originalRequest.chartererSubject,
                    changedRequest.chartererSubject!!
                )
            }
        }

        // Readiness date.
        val calendar = Calendar.getInstance()
        // A readiness change moves the cancelling date's lower bound to the new date. Example:
        // cancelling at 5000 ms and readiness moved to 8000 ms; since 8000 > 5000, the cancelling
        // picker is reset with setDate(0L) and changedRequest.cancellingDate is read back from the
        // picker. A readiness equal to or earlier than the cancelling date keeps the cancelling
        // date.
        findViewById<TextInputCalendarView>(R.id.vReadinessDate).setOnDateChangeListener { date ->
            FormValidator.clearError(findViewById(R.id.vReadinessDateLayout))
            changedRequest.readinessDate = Date(date)
            showReadinessDate()
            // Cancelling date. Set boundaries for cancel date.
            findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(date)
            if (date > findViewById<TextInputCalendarView>(R.id.vCancellingDate).getDateInMillis()) {
                // Reset cancelling date.
                findViewById<TextInputCalendarView>(R.id.vCancellingDate).setDate(0L)
                changedRequest.cancellingDate = findViewById<TextInputCalendarView>(
                    R.id.vCancellingDate
                ).getDate()
                showCancellingDate()
            }
        }
        // calendar is read once, so readiness can't be picked before the moment setupSpinners ran.
        findViewById<TextInputCalendarView>(R.id.vReadinessDate).setMinDate(
            calendar.timeInMillis) // Current date as minimal

        // Cancelling date.
        findViewById<TextInputCalendarView>(R.id.vCancellingDate).setOnDateChangeListener { date ->
            FormValidator.clearError(findViewById(R.id.vCancellingDateLayout))
            changedRequest.cancellingDate = Date(date)
            showCancellingDate()
        }
        // Cancelling's lower bound is the readiness date when one is set, otherwise the same
        // current time; a readiness of 0 ms counts as unset. populateFields has already put
        // changedRequest's dates into the pickers, so this sees the loaded readiness.
        findViewById<TextInputCalendarView>(R.id.vCancellingDate).setMinDate(
            if (findViewById<TextInputCalendarView>(R.id.vReadinessDate).getDateInMillis() == 0L) {
                calendar.timeInMillis
            } else {
                findViewById<TextInputCalendarView>(R.id.vReadinessDate).getDateInMillis()
            })

        // Delivery place term.
        findViewById<TextInputSpinner>(R.id.vDeliveryTerm).adapter = deliveryPlaceTermsAdapter
        // Each place-term spinner writes its text into the place object, creating the place if
        // needed, then compares it with the original place's term.
        findViewById<TextInputSpinner>(R.id.vDeliveryTerm).itemSelectedListener = { item ->
            getOrCreateDeliveryPlace().term = item.toString()
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vDeliveryTerm),
                originalRequest.deliveryPlace?.term,
                getOrCreateDeliveryPlace().term,
            )
        }

        // Redelivery place term.
        findViewById<TextInputSpinner>(R.id.vRedeliveryTerm).adapter = redeliveryPlaceTermsAdapter
        findViewById<TextInputSpinner>(R.id.vRedeliveryTerm).itemSelectedListener = { item ->
            getOrCreateRedeliveryPlace().term = item.toString()
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vRedeliveryTerm),
                originalRequest.redeliveryPlace?.term,
                getOrCreateRedeliveryPlace().term,
            )
        }

        // Notice of redelivery.
        findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).adapter = redeliveryNoticesAdapter
        // Stores the selected notice string as is; no parsing is done.
        findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).itemSelectedListener = { item ->
            changedRequest.redeliveryNotices = item as String
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vRedeliveryNotices),
                originalRequest.redeliveryNotices,
                changedRequest.redeliveryNotices,
            )
        }

        // Duration.
        findViewById<TextInputEditText>(R.id.vDuration).addTextChangedListener(object :
            TextChangeAdapter() {
            // Text watchers are attached after populateFields has set the texts, so loading values
            // does not trigger them. From then on, each edit stores the parsed value in
            // changedRequest and refreshes that field's marking.
            override fun afterTextChanged(s: Editable) {
                changedRequest.duration = s.toString()
                showDuration()
            }
        })

        // Cargo.
        findViewById<TextInputEditText>(R.id.vCargo).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                changedRequest.cargo = s.toString()
                showCargo()
            }
        })

        // Quantity of IMO.
        findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // The value kept here only feeds the diff and the saved state. submitOffer reads
                // the number again from the field with toInteger.
                changedRequest.quantityOfIMO = ViewUtils.parseInt(editable.toString())
                showQuantityOfIMO()
            }
        })

        // Hire per day.
        findViewById<TextInputEditText>(R.id.vHirePerDayValue).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Value and currency of a pay term are updated separately on the same PayObject,
                // which is created on the first edit of either part.
                getOrCreateHirePerDay().value = ViewUtils.parseDouble(s.toString())
                showHirePerDay()
            }
        })
        findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).adapter = currencyAdapter
        findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).itemSelectedListener = { item ->
            getOrCreateHirePerDay().currency = item.toString()
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency),
                originalRequest.hirePerDay?.currency,
                getOrCreateHirePerDay().currency,
            )
        }

        // ILHOC.
        findViewById<TextInputEditText>(R.id.vIlhocValue).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                getOrCreateIlhoc().value = ViewUtils.parseDouble(s.toString())
                showIlhoc()
            }
        })
        findViewById<TextInputSpinner>(R.id.vIlhocCurrency).adapter = currencyAdapter
        findViewById<TextInputSpinner>(R.id.vIlhocCurrency).itemSelectedListener = { item ->
            getOrCreateIlhoc().currency = item.toString()
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vIlhocCurrency),
                originalRequest.ilhoc?.currency,
                getOrCreateIlhoc().currency,
            )
        }

        // CVE.
        findViewById<TextInputEditText>(R.id.vCveValue).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                getOrCreateCve().value = ViewUtils.parseDouble(s.toString())
                showCve()
            }
        })
        findViewById<TextInputSpinner>(R.id.vCveCurrency).adapter = currencyAdapter
        findViewById<TextInputSpinner>(R.id.vCveCurrency).itemSelectedListener = { item ->
            getOrCreateCve().currency = item.toString()
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vCveCurrency),
                originalRequest.cve?.currency,
                getOrCreateCve().currency,
            )
        }

        // COMM.
        findViewById<TextInputEditText>(R.id.vComm).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // COMM is stored directly on the request as a double, unlike the pay terms, which
                // have no currency here.
                changedRequest.comm = ViewUtils.parseDouble(s.toString())
                showComm()
            }
        })

        // Trading limits.
        findViewById<TextInputEditText>(R.id.vTradingLimits).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                changedRequest.tradingLimits = s.toString()
                showTradingLimits()
            }
        })

        // Trading exclusions.
        findViewById<TextInputEditText>(R.id.vTradingExclusions).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                changedRequest.tradingExclusions = s.toString()
                showTradingExclusions()
            }
        })

        // Countries affected by war.
        findViewById<TextInputEditText>(R.id.vCountriesAffectedByWar).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                changedRequest.countriesAffectedByWar = editable.toString()
                showCountriesAffectedByWar()
            }
        })

        // Grace period.
        findViewById<TextInputEditText>(R.id.vGracePeriod).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Stored as an integer, although populateFields fills the field through
                // formatPeriod.
                changedRequest.gracePeriod = ViewUtils.parseInt(s.toString())
                showGracePeriod()
            }
        })

        // Requisition period.
        findViewById<TextInputEditText>(R.id.vRequisitionPeriod).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                changedRequest.requisitionPeriod = ViewUtils.parseInt(s.toString())
                showRequisitionPeriod()
            }
        })

        // Cleaning of holds.
        findViewById<TextInputEditText>(R.id.vCleaningOfHolds).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Cleaning of holds and servants meals are stored as doubles, matching how
                // formatDecimalWithComma displays them at start.
                changedRequest.cleaningOfHolds = ViewUtils.parseDouble(s.toString())
                showCleaningOfHolds()
            }
        })

        // Servants and supercargo meals.
        findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                changedRequest.servantsSupercargoMeals = ViewUtils.parseDouble(s.toString())
                showServantsSupercargoMeals()
            }
        })

        // Contract.
        findViewById<TextInputSpinner>(R.id.vContract).adapter = contractAdapter
        // Wraps the chosen TimeContract in a SimpleReference for the diff. submitOffer takes the
        // contract id from the spinner's selected item instead.
        findViewById<TextInputSpinner>(R.id.vContract).itemSelectedListener = { item ->
            changedRequest.contract = SimpleReference(item as TimeContract)
            TermsDiffFormatter.bindChangeColor(
                findViewById<TextInputSpinner>(R.id.vContract),
                originalRequest.contract,
                changedRequest.contract,
            )
        }

        // Time for reply.
        findViewById<TextInputSpinner>(R.id.vTimeForReply).apply {
            // Time for reply is not kept in changedRequest; submitOffer converts the selected text
            // to hours.
            setAdapterWithSelection(timeForReplyAdapter, true)
        }
        // Shows the quantity layout only while IMDG is on, the same rule isFormValid uses to
        // require the quantity.
        findViewById<SwitchCompat>(R.id.vImdgClass).setOnCheckedChangeListener { _, isChecked ->
            // IMDG class.
            findViewById<TextInputLayout>(R.id.vQuantityOfImoCargoLayout).visibility =
                if (isChecked) View.VISIBLE else View.GONE
            changedRequest.isImdgClass = isChecked
            showImdgClass()
        }

        // Dry docking.
        findViewById<SwitchCompat>(R.id.vDryDocking).setOnCheckedChangeListener { _, isChecked ->
            changedRequest.isDryDocking = isChecked
            showDryDocking()
        }

        // Only the receiver can add bunkers; onClick maps these two headers to addBunker on the
        // matching adapter.
        if (isOfferReceiver) {
            findViewById<TextView>(R.id.vDeliveryBunkers).setOnClickListener(this)
            findViewById<TextView>(R.id.vRedeliveryBunkers).setOnClickListener(this)
        }

        // Bank name.
        findViewById<TextInputEditText>(R.id.vBank).addTextChangedListener(object :
            TextChangeAdapter() {
            // Banking watchers are attached for both roles. For the creator the fields are hidden
            // or disabled, so typing can't trigger them.
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().bankName = editable.toString()
                showBankName()
            }
        })

        // Bank address.
        findViewById<TextInputEditText>(R.id.vBankAddress).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().bankAddress = editable.toString()
                showBankAddress()
            }
        })

        // Beneficiary name.
        findViewById<TextInputEditText>(R.id.vBeneficiaryName).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().beneficiaryName = editable.toString()
                showBeneficiaryName()
            }
        })

        // SWIFT code.
        findViewById<TextInputEditText>(R.id.vSwiftCode).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().swiftCode = editable.toString()
                showSwiftCode()
            }
        })

        // Account no.
        findViewById<TextInputEditText>(R.id.vAccountNo).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().accountNo = editable.toString()
                showAccountNo()
            }
        })

        // IBAN number.
        findViewById<TextInputEditText>(R.id.vIbanNo).addTextChangedListener(object :
            TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getOrCreateBankingDetails().ibanNumber = editable.toString()
                showIbanNo()
            }
        })
    }

    /**
     * Example: a region named WWR hides the delivery-term layout, any other region shows it, and
     * no region yet hides it. Calling getOrCreateDeliveryPlace also creates an empty delivery
     * place when none exists.
     */
    private fun updateWwrVisibility() {
        val region = getOrCreateDeliveryPlace().region
        findViewById<TextInputLayout>(R.id.vDeliveryTermLayout).visibility =
            if (region != null && "WWR" != region.name) View.VISIBLE else View.GONE
    }

    /**
     * A fresh start takes the user terms from changedRequest.terms; after recreation, the list
     * saved under additionalTermsAdapter is used. Either source may be null, and
     * AdditionalTermsAdapter receives it as is.
     */
    private fun setupAdditionalTerms(savedInstanceState: Bundle?) {
        val additionalTerms = if (savedInstanceState == null) {
            changedRequest.terms?.userTerms
        } else {
            savedInstanceState.getParcelableArrayList<AdditionalTerm>("additionalTermsAdapter")
        }
        additionalTermsAdapter = AdditionalTermsAdapter(additionalTerms)
        val additionalTermsList = findViewById<RecyclerView>(R.id.vAdditionalTermsList)
        additionalTermsList.layoutManager = LinearLayoutManager(baseContext)
        additionalTermsList.adapter = additionalTermsAdapter
    }

    /**
     * Sets each banking text and refreshes its marking. In populateFields this runs before the
     * watchers exist, so the texts reach the fields but not changedRequest.bankingDetails. That is
     * why submitOffer reads them back from the fields for the receiver.
     */
    private fun fillBankingFields(bankDetails: BankDetails) {
        // Bank name.
        findViewById<TextInputEditText>(R.id.vBank).setText(bankDetails.bankName)
        showBankName()

        // Bank address.
        findViewById<TextInputEditText>(R.id.vBankAddress).setText(bankDetails.bankAddress)
        showBankAddress()

        // Beneficiary name.
        findViewById<TextInputEditText>(R.id.vBeneficiaryName).setText(bankDetails.beneficiaryName)
        showBeneficiaryName()

        // SWIFT code.
        findViewById<TextInputEditText>(R.id.vSwiftCode).setText(bankDetails.swiftCode)
        showSwiftCode()

        // Account no.
        findViewById<TextInputEditText>(R.id.vAccountNo).setText(bankDetails.accountNo)
        showAccountNo()

        // IBAN number.
        findViewById<TextInputEditText>(R.id.vIbanNo).setText(bankDetails.ibanNumber)
        showIbanNo()
    }

    /**
     * Creates and fills the bunker adapters and assigns them to the lists.
     */
    private fun setupBunkers(savedInstanceState: Bundle?) {
        // Delivery.
        deliveryBunkersAdapter = BunkerAdapter(this, isOfferReceiver)
        // Redelivery.
        redeliveryBunkersAdapter = BunkerAdapter(this, isOfferReceiver)

        // Fill adapters.
        if (savedInstanceState == null) {
            // On a fresh start, each leg's list is merged from the original and the changed
            // bunkers of that leg. Either side may be null when a request has no bunkers object.
            val originalBunkers = originalRequest.bunkers
            val changedBunkers = changedRequest.bunkers
            val originalDeliveryBunkers = originalBunkers?.delivery
            val changedDeliveryBunkers = changedBunkers?.delivery
            val originalRedeliveryBunkers = originalBunkers?.redelivery
            val changedRedeliveryBunkers = changedBunkers?.redelivery

            // Fill delivery adapter.
            deliveryBunkersAdapter.mergeBunkers(
                originalDeliveryBunkers,
                changedDeliveryBunkers,
            )
            // Fill Redelivery adapter.
            redeliveryBunkersAdapter.mergeBunkers(
                originalRedeliveryBunkers,
                changedRedeliveryBunkers,
            )
        } else {
            // After recreation, items come from the bundle keys written in onSaveInstanceState,
            // and the original and changed lists are not consulted.
            deliveryBunkersAdapter.setItems(
                savedInstanceState.getParcelableArrayList("deliveryBunkersAdapter"),
            )
            redeliveryBunkersAdapter.setItems(
                savedInstanceState.getParcelableArrayList("redeliveryBunkersAdapter"),
            )
        }

        // Set delivery adapter.
        findViewById<RecyclerView>(R.id.vDeliveryBunkersList).layoutManager = LinearLayoutManager(baseContext)
        // Both lists get their own LinearLayoutManager; a layout manager can't be shared between
        // RecyclerViews.
        findViewById<RecyclerView>(R.id.vDeliveryBunkersList).adapter = deliveryBunkersAdapter

        // Set redelivery adapter.
        findViewById<RecyclerView>(R.id.vRedeliveryBunkersList).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.vRedeliveryBunkersList).adapter = redeliveryBunkersAdapter
    }

    /**
     * Filling fields by [changedRequest] data.
     */
    private fun populateFields() {
        // Owner.
        showOwner()

        // Charterer.
        showCharterer()

        // Delivery place.
        showDeliveryPlace()

        // Readiness date
        val readinessDate = findViewById<TextInputCalendarView>(R.id.vReadinessDate)
        // Pickers get changedRequest's dates, and the following show call compares both requests'
        // formatted dates.
        readinessDate.setDate(changedRequest.readinessDate)
        showReadinessDate()

        // Cancelling date
        val cancellingDate = findViewById<TextInputCalendarView>(R.id.vCancellingDate)
        cancellingDate.setDate(changedRequest.cancellingDate)
        showCancellingDate()

        // Duration.
        findViewById<TextInputEditText>(R.id.vDuration).setText(changedRequest.duration)
        showDuration()

        // Redelivery place.
        showRedeliveryPlace()

        // Cargo.
        findViewById<TextInputEditText>(R.id.vCargo).setText(changedRequest.cargo)
        showCargo()

        // The switch is set before its listener exists, so this does not write back into
        // changedRequest.
        findViewById<SwitchCompat>(R.id.vImdgClass).isChecked = changedRequest.isImdgClass
        showImdgClass()

        // Quantity of IMO.
        findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo).setText(
            ViewUtils.dashIfNull(changedRequest.quantityOfIMO, null),
        )
        showQuantityOfIMO()

        // Hire per day.
        showPayValue(findViewById(R.id.vHirePerDayValue), changedRequest.hirePerDay)
        // showPayValue fills only the number; the currency spinner is set later by
        // restoreSpinnerSelections.
        showHirePerDay()

        // ILHOC.
        showPayValue(findViewById(R.id.vIlhocValue), changedRequest.ilhoc)
        showIlhoc()

        // CVE.
        showPayValue(findViewById(R.id.vCveValue), changedRequest.cve)
        showCve()

        // COMM.
        findViewById<TextInputEditText>(R.id.vComm).setText(formatDecimalWithComma(changedRequest.comm))
        // COMM is shown through formatDecimalWithComma, like the other decimal fields.
        showComm()

        // Trading limits.
        findViewById<TextInputEditText>(R.id.vTradingLimits).setText(changedRequest.tradingLimits)
        showTradingLimits()

        // Trading exclusions.
        findViewById<TextInputEditText>(R.id.vTradingExclusions).setText(changedRequest.tradingExclusions)
        showTradingExclusions()

        // Countries affected by war.
        findViewById<TextInputEditText>(R.id.vCountriesAffectedByWar).setText(changedRequest.countriesAffectedByWar)
        showCountriesAffectedByWar()

        // Grace period.
        findViewById<TextInputEditText>(R.id.vGracePeriod).setText(
            ViewUtils.formatPeriod(changedRequest.gracePeriod, null, null),
        )
        // Periods are displayed through formatPeriod but parsed back as plain integers by their
        // watchers.
        showGracePeriod()

        // Requisition period.
        findViewById<TextInputEditText>(R.id.vRequisitionPeriod).setText(
            ViewUtils.formatPeriod(changedRequest.requisitionPeriod, null, null),
        )
        showRequisitionPeriod()

        // Cleaning of Holds
        findViewById<TextInputEditText>(R.id.vCleaningOfHolds).setText(
            formatDecimalWithComma(changedRequest.cleaningOfHolds),
        )
        showCleaningOfHolds()

        // Servants and supercargo meals.
        findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals).setText(
            formatDecimalWithComma(changedRequest.servantsSupercargoMeals),
        )
        showServantsSupercargoMeals()

        // Dry docking.
        findViewById<SwitchCompat>(R.id.vDryDocking).isChecked = changedRequest.isDryDocking
        showDryDocking()

        // Banking details.
        val bankingDetails = changedRequest.bankingDetails
        // Banking source order: details already in changedRequest; else, for the receiver, the
        // company account marked default, or the first account when none is marked. Example:
        // accounts [A, B(default)] gives B, and [A, B] gives A. An empty or missing list returns
        // early, which skips nothing because this is the last step.
        if (bankingDetails != null) {
            fillBankingFields(bankingDetails)
        } else if (isOfferReceiver) {
            // Set bank details from company profile.
            val accountsResponses = session.company?.accounts
            if (accountsResponses.isNullOrEmpty()) {
                return
            }
            val accountResponse = accountsResponses.find {
                it.isDefaultAccount
            } ?: accountsResponses[0]
            fillBankingFields(accountResponse)
        }
    }

    /**
     * The dialog's confirmation comes back through leavePage, which finishes the activity.
     */
    private fun showCloseConfirmation() {
        QuestionForCloseDialog.newInstance()
            .show(supportFragmentManager, "QuestionForCloseDialog")
    }

    /**
     * An empty or missing saved list makes the adapter load terms through observeTimeTerms, so a
     * saved empty list also triggers a reload.
     */
    private fun restoreStandardTerms(savedInstanceState: Bundle?) {
        standardTermsAdapter = TermsAdapter(this)

        val items: ArrayList<TimeTermHolder>? = savedInstanceState?.getParcelableArrayList(
            "standardTermsAdapter",
        )
        if (items.isNullOrEmpty()) {
            // Request terms from server.
            observeTimeTerms()
        } else {
            // Restore terms from data bundle.
            standardTermsAdapter.setItems(items)
        }

        // The divider decoration is added on every call, so this should run once per RecyclerView
        // instance.
        findViewById<RecyclerView>(R.id.vStandardTermsList).addItemDecoration(
            DividerItemDecoration(
                baseContext, DividerItemDecoration.VERTICAL,
            ),
        )
        findViewById<RecyclerView>(R.id.vStandardTermsList).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.vStandardTermsList).adapter = standardTermsAdapter
    }

    /**
     * Restoring spinner values.
     */
    private fun restoreSpinnerSelections() {
        // Terms are selected only for places that exist; a missing place leaves its spinner
        // untouched.
        changedRequest.deliveryPlace?.run {
            findViewById<TextInputSpinner>(R.id.vDeliveryTerm).selectItem(this.term)
        }
        changedRequest.redeliveryPlace?.run {
            findViewById<TextInputSpinner>(R.id.vRedeliveryTerm).selectItem(this.term)
        }
        // A missing pay object gets the first currency of tc_currency, with the extra true flag.
        // An existing one selects its stored currency. This requires tc_currency to have at least
        // one entry.
        if (changedRequest.hirePerDay == null) {
            // Select default currency.
            findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).selectItem(currencyAdapter.getItem(0), true)
        } else {
            changedRequest.hirePerDay?.run {
                findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).selectItem(this.currency)
            }
        }
        if (changedRequest.ilhoc == null) {
            // Select default currency.
            findViewById<TextInputSpinner>(R.id.vIlhocCurrency).selectItem(currencyAdapter.getItem(0), true)
        } else {
            changedRequest.ilhoc?.run {
                findViewById<TextInputSpinner>(R.id.vIlhocCurrency).selectItem(this.currency)
            }
        }
        if (changedRequest.cve == null) {
            findViewById<TextInputSpinner>(R.id.vCveCurrency).selectItem(currencyAdapter.getItem(0), true)
        } else {
            changedRequest.cve?.run {
                findViewById<TextInputSpinner>(R.id.vCveCurrency).selectItem(this.currency)
            }
        }
    }

    /**
     * Spans are set from 0 to the name's length before the IMO line is appended.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at the end outside them, so only the name is bold,
     * 18 dp, colored and underlined.
     */
    private fun showVesselHeader() {
        val interactiveText = SpannableStringBuilder().apply {
            append(offerResponse.name) // Vessel name.
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(18, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#4D9E0E")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // Green
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The IMO line goes on a second line with no span of its own.
            append("\n(IMO ${offerResponse.imoNumber})") // Vessel IMO.
        }
        findViewById<TextView>(R.id.vVesselInfo).apply {
            text = interactiveText
        }
    }

    /**
     * A view with no entry in errorActions does nothing.
     */
    private fun runFocusAction(view: TextView) {
        errorActions[view]?.run()
    }

    /**
     * Called by QuestionForCloseDialog when the user confirms leaving.
     */
    override fun leavePage() {
        finish()
    }

    /**
     * Lazily adds an empty BankingDetails to changedRequest, so callers always get an object to
     * read or write. The place and pay helpers below follow the same pattern.
     */
    private fun getOrCreateBankingDetails(): BankingDetails {
        if (changedRequest.bankingDetails == null) {
            changedRequest.bankingDetails = BankingDetails()
        }
        return changedRequest.bankingDetails!!
    }

    /**
     * Send is disabled first and re-enabled only when validation fails. A non-null result later
     * finishes the activity in observeMessages.
     */
    private fun submitOffer() {
        setSendEnabled(false)

        // Errors check.
        if (!isFormValid()) {
            setSendEnabled(true)
            return
        }

        // Parties, subjects and places come from changedRequest. Most other values are read again
        // from the views below, so the sent offer follows what the fields show.
        val charterer = changedRequest.charterer
        val owner = changedRequest.owner
        val ownerSubject = changedRequest.ownerSubject
        val chartererSubject = changedRequest.chartererSubject
        val deliveryPlace = getOrCreateDeliveryPlace()
        val redeliveryPlace = getOrCreateRedeliveryPlace()
        // The selected reply-time text is converted to hours by replyTimeHours.
        val timeForReply = ReplyTimeParser.replyTimeHours(findViewById<TextInputSpinner>(R.id.vTimeForReply).selectedItem as CharSequence)
        // Null when no contract is selected; the contract id is then sent as null.
        val contract = findViewById<TextInputSpinner>(R.id.vContract).selectedItem as TimeContract?
        val standardTerms: List<StandardTerm> = standardTermsAdapter.getItems().map {
            it.changedTerm
        }
        // Standard terms are the changedTerm of every row; additional terms keep only the
        // non-empty ones.
        val terms = Terms(ArrayList(standardTerms), additionalTermsAdapter.getNonEmptyTerms())
        val bankingDetails = getOrCreateBankingDetails()
        // Only the receiver's banking details are refreshed from the trimmed field texts. The
        // creator's are sent as they stand in changedRequest, possibly as the empty object created
        // by getOrCreateBankingDetails.
        if (isOfferReceiver) {
            bankingDetails.run {
                this.bankName =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vBank))
                this.bankAddress =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vBankAddress))
                this.beneficiaryName =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vBeneficiaryName))
                this.swiftCode =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vSwiftCode))
                this.accountNo =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vAccountNo))
                this.ibanNumber =
                    ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vIbanNo))
            }
        }
        // Compose bunkers.
        val bunkers = BunkersObject()
        // Each row contributes its getChanged() value. This relies on a new BunkersObject having
        // non-null delivery and redelivery lists.
        deliveryBunkersAdapter.getItems().forEach { bunker ->
            bunkers.delivery!!.add(bunker.getChanged())
        }

        redeliveryBunkersAdapter.getItems().forEach { bunker ->
            bunkers.redelivery!!.add(bunker.getChanged())
        }

        // Create request object.
        val counteroffer = TimeCharterCounteroffer().apply {
            vesselRequests = null
            message = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vMessage))
            // A party picked from the company list carries an id and is sent by id. A typed name,
            // stored as SimpleReference(null, name) in onActivityResult, has an empty id and is
            // sent by name. charterer and owner must be non-null here.
            this.charterer =
                if (TextUtils.isEmpty(charterer!!.id)) charterer.name else charterer.id
            this.chartererSubject =
                // If has charterer subject set the charterer subject value.
                // Zero means that the subject is not determined.
                chartererSubject?.takeIf { it.value > 0 }
            this.owner = if (TextUtils.isEmpty(owner!!.id)) owner.name else owner.id
            this.ownerSubject =
                // If has owner subject set the owner subject value.
                // Zero means that the subject is not determined.
                ownerSubject?.takeIf { it.value > 0 }
            // The region must be non-null here. The flag is true only for a region named exactly
            // WWR, the same test updateWwrVisibility uses to hide the term.
            this.deliveryPlace = PlaceObject(
                deliveryPlace.region!!.id,
                deliveryPlace.term,
                "WWR" == deliveryPlace.region!!.name,
            )
            // Dates are read back from the pickers and formatted as SERVER_DATE_TIME, not taken
            // from changedRequest.
            readinessDate = findViewById<TextInputCalendarView>(R.id.vReadinessDate).run {
                formatDateTime(this.getDate(), DateFormatType.SERVER_DATE_TIME)
            }
            cancellingDate = findViewById<TextInputCalendarView>(R.id.vCancellingDate).run {
                formatDateTime(this.getDate(), DateFormatType.SERVER_DATE_TIME)
            }
            duration = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vDuration))
            this.redeliveryPlace = PlaceObject(
                redeliveryPlace.region!!.id,
                redeliveryPlace.term,
                "WWR" == redeliveryPlace.region!!.name,
            )
            cargo = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vCargo))
            imdgClass = findViewById<SwitchCompat>(R.id.vImdgClass).isChecked
            // Quantity is sent from the field even when the IMDG switch is off.
            quantityOfIMO = ViewUtils.toInteger(findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo))
            // Each pay term pairs the field's number with the currency spinner's current text.
            hirePerDay = PayObject(
                ViewUtils.toDouble(findViewById<TextInputEditText>(R.id.vHirePerDayValue)),
                findViewById<TextInputSpinner>(R.id.vHirePerDayCurrency).selectedItem.toString(),
            )
            ilhoc = PayObject(
                ViewUtils.toDouble(findViewById<TextInputEditText>(R.id.vIlhocValue)),
                findViewById<TextInputSpinner>(R.id.vIlhocCurrency).selectedItem.toString(),
            )
            cve = PayObject(
                ViewUtils.toDouble(findViewById<TextInputEditText>(R.id.vCveValue)),
                findViewById<TextInputSpinner>(R.id.vCveCurrency).selectedItem.toString(),
            )
            comm = ViewUtils.toDouble(findViewById<TextInputEditText>(R.id.vComm))
            // Notices come from the spinner's selection as text.
            redeliveryNotices = findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).selectedItem.toString()
            tradingLimits = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vTradingLimits))
            gracePeriod = ViewUtils.toInteger(findViewById<TextInputEditText>(R.id.vGracePeriod))
            requisitionPeriod = ViewUtils.toInteger(findViewById<TextInputEditText>(R.id.vRequisitionPeriod))
            cleaningOfHolds = ViewUtils.toDoubleOrNull(findViewById<TextInputEditText>(R.id.vCleaningOfHolds))
            servantsSupercargoMeals = ViewUtils.toDoubleOrNull(findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals))
            dryDocking = findViewById<SwitchCompat>(R.id.vDryDocking).isChecked
            this.contract = contract?.id
            this.timeForReply = timeForReply
            this.terms = terms
            this.tradingExclusions = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vTradingExclusions))
            countriesAffectedByWar = ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vCountriesAffectedByWar))
            // The same BankingDetails instance that changedRequest holds is attached to the offer.
            this.bankingDetails = bankingDetails
            this.bunkers = bunkers
        }
        // Send offer.
        viewModel.sendCounteroffer(offerResponse.id, counteroffer)
    }

    /**
     * After populateFields, changedRequest always has both a delivery and a redelivery place,
     * because showDeliveryPlace and showRedeliveryPlace call these helpers.
     */
    private fun getOrCreateDeliveryPlace(): PlaceResponse {
        if (changedRequest.deliveryPlace == null) {
            changedRequest.deliveryPlace = PlaceResponse()
        }
        return changedRequest.deliveryPlace!!
    }

    /**
     * Pay helpers create the PayObject on the first value or currency edit; until then the pay
     * terms in changedRequest can stay null.
     */
    private fun getOrCreateCve(): PayObject {
        if (changedRequest.cve == null) {
            changedRequest.cve = PayObject()
        }
        return changedRequest.cve!!
    }

    private fun getOrCreateHirePerDay(): PayObject {
        if (changedRequest.hirePerDay == null) {
            changedRequest.hirePerDay = PayObject()
        }
        return changedRequest.hirePerDay!!
    }

    private fun getOrCreateIlhoc(): PayObject {
        if (changedRequest.ilhoc == null) {
            changedRequest.ilhoc = PayObject()
        }
        return changedRequest.ilhoc!!
    }

    private fun getOrCreateRedeliveryPlace(): PlaceResponse {
        if (changedRequest.redeliveryPlace == null) {
            changedRequest.redeliveryPlace = PlaceResponse()
        }
        return changedRequest.redeliveryPlace!!
    }

    /**
     * Has no effect until the menu exists.
     */
    private fun setSendEnabled(enabled: Boolean) {
        sendOfferItem?.run {
            isEnabled = enabled
        }
    }

    /**
     * setFilters replaces each field's whole filter array, so any filter set in the layout is
     * dropped. Ranges: grace and requisition periods 1–10, servants and supercargo meals 1–50,
     * hire, ILHOC and CVE 1–999999, COMM 0–25. This runs after populateFields because setText also
     * passes text through a field's filters.
     */
    private fun setupInputFilters() {
        // Grace period.
        findViewById<TextInputEditText>(R.id.vGracePeriod).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 10.0,
                ),
            ),
        )
        findViewById<TextInputEditText>(R.id.vRequisitionPeriod).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 10.0,
                ),
            ),
        )

        findViewById<TextInputEditText>(R.id.vServantsSupercargoMeals).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 50.0,
                ),
            ),
        )
        findViewById<TextInputEditText>(R.id.vHirePerDayValue).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 999999.0,
                ),
            ),
        )

        findViewById<TextInputEditText>(R.id.vIlhocValue).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 999999.0,
                ),
            ),
        )

        findViewById<TextInputEditText>(R.id.vCveValue).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 1.0, max = 999999.0,
                ),
            ),
        )

        findViewById<TextInputEditText>(R.id.vComm).setFilters(
            arrayOf<InputFilter>(
                DecimalRangeInputFilter(
                    min = 0.0, max = 25.0,
                ),
            ),
        )
    }

    /**
     * A null PayObject or value is passed to formatDecimalWithComma as null.
     */
    private fun showPayValue(view: TextView, payObject: PayObject?) {
        view.text = formatDecimalWithComma(payObject?.value)
    }

    /**
     * Each emission clears and refills the contract list, then selects the entry whose id matches
     * changedRequest.contract. A null emission leaves the adapter empty.
     */
    private fun observeContracts() {
        viewModel.vessels.observe(this) { vessels ->
            contractAdapter.clear()
            vessels?.run {
                contractAdapter.addAll(this)
                val selectedId = changedRequest.contract?.id
                var selectedItem: TimeContract? = null
                var i = 0
                val size = contractAdapter.count
                // Linear search by id. Example: items A(id a) and B(id b), target b: i=0 reads A,
                // no match, and i becomes 1, which is below size 2, so the loop continues; i=1
                // reads B, a match, and selectedItem is getItem(1). No match leaves selectedItem
                // null.
                while (size > 0) {
                    val item = contractAdapter.getItem(i++)
                    if (TextUtils.equals(item?.id, selectedId)) {
                        selectedItem = contractAdapter.getItem(i - 1)
                        break
                    }
                    if (i >= size) {
                        break
                    }
                }
                // Assigned even when nothing matched, so an unknown or missing contract id gives a
                // null selection.
                findViewById<TextInputSpinner>(R.id.vContract).selectedItem = selectedItem
            }
        }
    }

    /**
     * Null values are skipped. A snackbar appears only when ApiClient.handleApiError returns true
     * for this error.
     */
    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { errorResponse ->
            if (errorResponse == null) {
                return@observe
            }
            if (ApiClient.handleApiError(this, errorResponse)) {
                ViewUtils.showErrorSnackbar(
                    findViewById<NestedScrollView>(R.id.vNestedScrollView),
                    errorResponse,
                )
            }
        }
    }

    /**
     * Any non-null result shows its message as a toast, sets RESULT_OK and finishes, so the caller
     * learns the counteroffer went out.
     */
    private fun observeMessages() {
        viewModel.counterofferResult.observe(this) { response ->
            response?.run {
                Toast.makeText(baseContext, response.message, Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Initializing [errorActions] map. We need to remove the error copies that are displayed
     * near edit text views after the user makes the input.
     */
    private fun setupErrorFocusActions() {
        // Each entry re-validates one required field, passing false as the third argument of
        // validateRequiredLayout.
        errorActions[findViewById<TextInputEditText>(R.id.vDuration)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vDurationLayout),
                findViewById<TextInputEditText>(R.id.vDuration),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vCargo)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vCargoLayout),
                findViewById<TextInputEditText>(R.id.vCargo),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vQuantityOfImoCargoLayout),
                findViewById<TextInputEditText>(R.id.vQuantityOfImoCargo),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vHirePerDayValue)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vHirePerDayValueLayout),
                findViewById<TextInputEditText>(R.id.vHirePerDayValue),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vIlhocValue)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vIlhocValueLayout),
                findViewById<TextInputEditText>(R.id.vIlhocValue),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vCveValue)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vCveValueLayout),
                findViewById<TextInputEditText>(R.id.vCveValue),
                false,
            )
        }

        errorActions[findViewById<TextInputEditText>(R.id.vTradingLimits)] = Runnable {
            FormValidator.validateRequiredLayout(
                findViewById(R.id.vTradingLimitsLayout),
                findViewById<TextInputEditText>(R.id.vTradingLimits),
                false,
            )
        }

        // Banking entries exist only for the receiver, the same role that isFormValid checks them
        // for.
        if (isOfferReceiver) {
            // Banking details
            errorActions[findViewById<TextInputEditText>(R.id.vBank)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vBankLayout),
                    findViewById<TextInputEditText>(R.id.vBank),
                    false,
                )
            }

            errorActions[findViewById<TextInputEditText>(R.id.vBankAddress)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vBankAddressLayout),
                    findViewById<TextInputEditText>(R.id.vBankAddress),
                    false,
                )
            }

            errorActions[findViewById<TextInputEditText>(R.id.vBeneficiaryName)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vBeneficiaryNameLayout),
                    findViewById<TextInputEditText>(R.id.vBeneficiaryName),
                    false,
                )
            }

            errorActions[findViewById<TextInputEditText>(R.id.vSwiftCode)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vSwiftCodeLayout),
                    findViewById<TextInputEditText>(R.id.vSwiftCode),
                    false,
                )
            }

            errorActions[findViewById<TextInputEditText>(R.id.vAccountNo)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vAccountNoLayout),
                    findViewById<TextInputEditText>(R.id.vAccountNo),
                    false,
                )
            }

            errorActions[findViewById<TextInputEditText>(R.id.vIbanNo)] = Runnable {
                FormValidator.validateRequiredLayout(
                    findViewById(R.id.vIbanNoLayout),
                    findViewById<TextInputEditText>(R.id.vIbanNo),
                    false,
                )
            }
        }

        // Done, Next and the null action that the Enter key reports all re-validate. Returning
        // false leaves the action unconsumed, so the default handling, such as moving focus on
        // Next, still happens.
        val editorActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                runFocusAction(v)
            }
            false
        }

        // Runs only when a TextInputEditText loses focus and the activity isn't finishing, so
        // leaving the screen doesn't flag empty fields.
        val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus || view !is TextInputEditText || isFinishing) {
                return@OnFocusChangeListener
            }
            runFocusAction(view)
        }

        // Listeners go only to views that have an entry in errorActions.
        for (view: TextView in errorActions.keys) {
            view.onFocusChangeListener = focusChangeListener
            view.setOnEditorActionListener(editorActionListener)
        }
    }

    /**
     * visible is asserted non-null, so a null emission throws.
     */
    private fun observeProgress() {
        viewModel.showProgress.observe(this) { visible ->
            ViewUtils.setProgressVisible(this, visible!!)
        }
    }

    /**
     * Bank name, address, beneficiary and account number follow the same pattern as showIbanNo and
     * showSwiftCode.
     */
    private fun showBankName() {
        val field = findViewById<TextInputEditText>(R.id.vBank)
        val oldValue = originalRequest.bankingDetails?.bankName
        val newValue = getOrCreateBankingDetails().bankName
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    private fun showBankAddress() {
        val field = findViewById<TextInputEditText>(R.id.vBankAddress)
        val oldValue = originalRequest.bankingDetails?.bankAddress
        val newValue = getOrCreateBankingDetails().bankAddress
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    private fun showBeneficiaryName() {
        val field = findViewById<TextInputEditText>(R.id.vBeneficiaryName)
        val oldValue = originalRequest.bankingDetails?.beneficiaryName
        val newValue = getOrCreateBankingDetails().beneficiaryName
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    private fun showAccountNo() {
        val field = findViewById<TextInputEditText>(R.id.vAccountNo)
        val oldValue = originalRequest.bankingDetails?.accountNo
        val newValue = getOrCreateBankingDetails().accountNo
        TermsDiffFormatter.bindChangeColor(field, oldValue, newValue)
    }

    /**
     * Observes the time terms loaded by the view model.
     */
    private fun observeTimeTerms() {
        // Binds the loaded term list together with the original and changed default terms; null
        // emissions are ignored. Observation starts only when no saved terms were restored.
        viewModel.terms.observe(this) { terms ->
            if (terms == null) {
                return@observe
            }
            standardTermsAdapter.bindTerms(
                terms,
                originalRequest.terms?.defaultTerms,
                changedRequest.terms?.defaultTerms,
            )
        }
    }

    /**
     * Opens the chat for the channel using its reference number and the user who added it.
     */
    override fun onOfferClicked(vesselChannel: VesselChannel) {
        ChatMessagesActivity.startByRefNo(this, vesselChannel.refNo, vesselChannel.addedBy)
    }

    /**
     * Shows the progress view and disables send; reset undoes both.
     */
    override fun onRefreshed() {
        findViewById<View>(R.id.vProgress).visibility = View.VISIBLE
        setSendEnabled(false)
    }

    override fun reset() {
        findViewById<View>(R.id.vProgress).visibility = View.GONE
        setSendEnabled(true)
    }

    /**
     * Request codes match onClick: 1 owner, 2 charterer, 3 delivery region, 4 redelivery region, 5
     * standard terms. Any result other than RESULT_OK goes straight to super and leaves
     * changedRequest untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val selectedOwner = SelectCompanyActivity
                        .getResultObject(data)
                        .toSimpleReference()
                    val ownerName = SelectCompanyActivity.getResultText(data)
                    // A company chosen from the list becomes its reference. Otherwise the returned
                    // text is kept as SimpleReference(null, name), which submitOffer sends by
                    // name.
                    changedRequest.owner = selectedOwner ?: SimpleReference(null, ownerName)
                    FormValidator.clearError(findViewById(R.id.vOwnerCarrierLayout))
                    showOwner()
                }

                2 -> {
                    val selectedCharterer: SimpleReference? = SelectCompanyActivity
                        .getResultObject(data)
                        .toSimpleReference()
                    val chartererName: String? = SelectCompanyActivity.getResultText(data)
                    changedRequest.charterer = selectedCharterer ?: SimpleReference(null,
                        chartererName)
                    FormValidator.clearError(findViewById(R.id.vCharacterMerchantLayout))
                    showCharterer()
                }

                3 -> {
                    // Only the delivery region affects the delivery-term layout, so only this
                    // branch calls updateWwrVisibility.
                    getOrCreateDeliveryPlace().region = SelectPortOrRegionActivity.getResult(data).toPortReference()
                    updateWwrVisibility()
                    FormValidator.clearError(findViewById(R.id.vDeliveryRegionLayout))
                    showDeliveryPlace()
                }

                4 -> {
                    getOrCreateRedeliveryPlace().region = SelectPortOrRegionActivity.getResult(data).toPortReference()

                    FormValidator.clearError(findViewById(R.id.vRedeliveryRegionLayout))
                    showRedeliveryPlace()
                }

                5 -> {
                    // Null data or a missing KEY_MODELS list leaves the standard terms as they
                    // were.
                    val newTerms = data?.getParcelableArrayListExtra<TimeTermModel>(
                        "KEY_MODELS",
                    )
                    newTerms?.run {
                        standardTermsAdapter.updateTerms(this)
                    }
                }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back shows the close dialog instead of finishing right away.
     */
    override fun onBackPressed() {
        showCloseConfirmation()
    }

    /**
     * Picker screens start with the field's current trimmed text and a request code that
     * onActivityResult matches.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.vVesselInfo -> {
                VesselDetailsActivity.start(this, offerResponse.vessel)
            }

            R.id.vCharacterMerchant -> {
                startActivityForResult(
                    SelectCompanyActivity.createIntent(
                        this,
                        ViewUtils.getTrimmedString(
                            findViewById<TextInputEditText>(R.id.vCharacterMerchant),
                        ),
                        true,
                    ),
                    2,
                )
            }

            R.id.vOwnerCarrier -> {
                startActivityForResult(
                    SelectCompanyActivity.createIntent(
                        this,
                        ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vOwnerCarrier)),
                        true,
                    ),
                    1,
                )
            }

            R.id.vDeliveryRegion -> {
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(
                        this,
                        ViewUtils.getTrimmedString(findViewById<TextInputEditText>(R.id.vDeliveryRegion)),
                        true,
                        true,
                    ),
                    3,
                )
            }

            R.id.vDeliveryBunkers -> deliveryBunkersAdapter.addBunker()
            R.id.vRedeliveryRegion -> {
                startActivityForResult(
                    SelectPortOrRegionActivity.createIntent(
                        this,
                        ViewUtils.getTrimmedString(
                            findViewById<TextInputEditText>(R.id.vRedeliveryRegion),
                        ),
                        true,
                        false,
                    ),
                    4,
                )
            }

            R.id.vRedeliveryBunkers -> redeliveryBunkersAdapter.addBunker()
            // Sends the current rows as temporary models; the edited list returns under request
            // code 5.
            R.id.vStandardTerms -> {
                startActivityForResult(
                    SelectTimeTermsActivity.newIntent(
                        this,
                        standardTermsAdapter.toTermTempModels(),
                    ),
                    5,
                )
            }

            R.id.vAdditionalTerms -> additionalTermsAdapter.addEmptyTerm()
            else -> {
            }
        }
    }

    /**
     * Injection runs before super.onCreate, so session, viewModel and offerResponse are set before
     * anything below uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Setting toolbar.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }

        // Creates requests from savedInstanceState or from offer response.
        if (savedInstanceState == null) {
            val bids = offerResponse.bids
            // Without an original request, the changed one serves as the baseline, so both sides
            // start from the same request.
            originalRequest = bids.originalRequest ?: bids.changedRequest
            // All edits go to the result of clone(), which becomes changedRequest.
            changedRequest = bids.changedRequest.clone()
        } else {
            // Saved bundle.
            originalRequest = savedInstanceState.getParcelable("originalRequest")!!
            changedRequest = savedInstanceState.getParcelable("changedRequest")!!
        }
        // TextUtils.equals treats two nulls as equal and a single null as different.
        isOfferReceiver = !TextUtils.equals(session.id, offerResponse.offerCreator)
        UiHelper.enableFocusClearing(findViewById<NestedScrollView>(R.id.vNestedScrollView))
        // Order matters here. populateFields runs before setupSpinners so loading doesn't trigger
        // the watchers. initAdapters must precede setupSpinners, setupSpinners precedes
        // restoreSpinnerSelections, and the input filters come after population.
        setupErrorFocusActions()
        // Set vessel header info.
        showVesselHeader()
        // Fill text fields.
        populateFields()
        // Adapters.
        initAdapters()
        // Creating spinners and dates callbacks.
        setupSpinners()
        // Restore spinner values.
        restoreSpinnerSelections()
        // Create bunkers and restore data.
        setupBunkers(savedInstanceState)
        // Request/set standard terms.
        restoreStandardTerms(savedInstanceState)
        // Set data from instance state to the custom terms.
        setupAdditionalTerms(savedInstanceState)
        // Set decimal range input filters to text inputs.
        setupInputFilters()
        // Show banking details.
        updateBankingSection()

        // Observers start once every adapter exists, because contract updates write into
        // contractAdapter.
        observeMessages()
        observeProgress()
        observeErrors()
        observeContracts()
        // Set spinner values from changed request.
        if (savedInstanceState == null) {
            // Subject and notice spinners are set from changedRequest only on a fresh start; on
            // recreation this code leaves them as they are.
            changedRequest.ownerSubject?.let {
                findViewById<TextInputSpinner>(R.id.vOwnerCarrierSubject).selectItem(
                    TermsDiffFormatter.formatSubjectValue(applicationContext, it),
                )
            }

            changedRequest.chartererSubject?.let {
                findViewById<TextInputSpinner>(R.id.vCharacterMerchantSubject).selectItem(
                    TermsDiffFormatter.formatSubjectValue(applicationContext, it),
                )
            }

            changedRequest.redeliveryNotices?.let {
                findViewById<TextInputSpinner>(R.id.vRedeliveryNotices).selectedItem = it
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_time_charter_counter_offer, menu)
        // Kept so setSendEnabled can toggle it later.
        sendOfferItem = menu.findItem(R.id.sendOffer)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Menu taps are ignored while finishing. Home goes through onBackPressed and therefore through
     * the close dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            val itemId = item.itemId
            if (itemId == android.R.id.home) {
                onBackPressed()
                return true
            } else if (itemId == R.id.sendOffer) {
                submitOffer()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * These keys must match the ones read in onCreate, setupBunkers, restoreStandardTerms and
     * setupAdditionalTerms, or recreation loses that state.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable("originalRequest", originalRequest)
        savedInstanceState.putParcelable("changedRequest", changedRequest)
        savedInstanceState.putParcelableArrayList(
            "standardTermsAdapter",
            standardTermsAdapter.getItems(),
        )
        savedInstanceState.putParcelableArrayList(
            "additionalTermsAdapter",
            additionalTermsAdapter.items,
        )
        savedInstanceState.putParcelableArrayList(
            "deliveryBunkersAdapter",
            deliveryBunkersAdapter.getItems(),
        )
        savedInstanceState.putParcelableArrayList(
            "redeliveryBunkersAdapter",
            redeliveryBunkersAdapter.getItems(),
        )
    }

    companion object {
        /**
         * newIntent stores the offer in the intent under this key.
         */
        private const val KEY_OFFER_RESPONSE = "KEY_OFFER_RESPONSE"
        fun newIntent(context: Context, offerResponse: OfferResponse): Intent {
            val intent = Intent(context, TimeCharterCounterOfferActivity::class.java)
            intent.putExtra(KEY_OFFER_RESPONSE, offerResponse)
            return intent
        }
    }
}
