/*
 * Lets the user pick a subscription period and payment method, shows the resulting price, user
 * count and total, and then either opens card payment or requests an invoice download. A
 * serializable SubscribeCalculationModel holds the chosen period, method and user count. Each
 * listener first changes that model and then calls the update methods that redraw the labels from
 * it. The invoice path runs form validation, then the storage permission check, then the view
 * model's createInvoice; the invoice LiveData then downloads the file and closes the screen.
 * Server field errors are sent back to the inputs or email rows, and the model, emails and
 * expanded state are kept across recreation through the saved bundle.
 */
package com.bribevan.features.subscribe.need_subscribe

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.exceptions.DetailedApiError
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.ErrorResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePricesResponse
import com.bribevan.data.network.models.subscribe_invoice.CreateInvoiceRequest
import com.bribevan.data.network.models.subscribe_invoice.PayMethod
import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import com.bribevan.features.graphql.GraphqlActivity
import com.bribevan.features.subscribe.pay.PayByCardActivity
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity

import app.base.ServiceBoundActivity
import app.cargo.freight.PositionedError
import app.common.AppLogger
import app.common.Session
import app.common.TextFormatter
import app.common.formatDecimalWithComma
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.AttachmentManager
import app.util.FormValidator
import app.util.ViewUtils

import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_need_subscribe_new.*

class NeedSubscribeActivity : ServiceBoundActivity(R.layout.activity_need_subscribe_new), Refreshable {

    // Supplies the company used to prefill the name and address fields, only on first creation.
    @Inject
    lateinit var session: Session

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Built lazily through the injected factory. It is first touched in observeProgress, after
    // injection has set viewModelFactory; reading it earlier would hit an uninitialized lateinit.
    private val viewModel by viewModels<NeedSubscribeViewModel> { viewModelFactory }

    // Saves the invoice returned by the view model.
    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    @Inject
    lateinit var invoiceEmailsAdapter: EmailListAdapter

    // Holds the card and invoice toggles; the shared checked listener unchecks the others so they
    // act as one single-choice group.
    private val paymentMethodButtons = HashSet<CompoundButton>()
    // Maps each field to its validation check. Its keys decide which fields get the focus and IME
    // listeners, so an entry added here before the loop in bindValidationListeners is wired up
    // automatically.
    private val runtimeValidationFields = androidx.collection.ArrayMap<TextView, Runnable>()

    // Assigned in both branches of onCreate. Every update method reads it, so none of them may run
    // before that assignment.
    private lateinit var calculationModel: SubscribeCalculationModel
    private var showMoreInfo: Boolean = false

    // Read from the switch each time instead of being stored: checked means YEAR, unchecked means
    // MONTH.
    private val selectedPeriod: PayPeriod
        get() {
            val isYearSelected = id_period_switch.isChecked
            return if (isYearSelected) PayPeriod.YEAR else PayPeriod.MONTH
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug("$this")
        // Injection comes before super.onCreate so the injected fields exist before any code below
        // uses them.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val cachedPrices = loadCachedPrices()
            // When the cache is absent, or lacks an entry, the prices fall back to 25000 for a
            // month and 150000 for a year.
            val monthPrice = cachedPrices?.month?.price ?: 25000
            val yearPrice = cachedPrices?.year?.price ?: 150000
            calculationModel =
                SubscribeCalculationModel(monthPrice, yearPrice)
            // The fields are prefilled from the session only on first creation; after recreation
            // they are not refilled from here.
            session.company?.let { company ->
                tvCompanyName.setText(company.name)
                vAddress.setText(TextFormatter.companyAddressLine(company))
            }
        } else {
            // Restores the model, including period, method and user count, instead of rebuilding
            // it from cached prices.
            calculationModel = savedInstanceState.getSerializable(KEY_CALCULATION_MODEL) as SubscribeCalculationModel
            invoiceEmailsAdapter.setEmails(savedInstanceState.getStringArrayList(KEY_INVOICE_EMAILS))
            showMoreInfo = savedInstanceState.getBoolean(KEY_SHOW_MORE_INFO)
        }

        setSupportActionBar(id_toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The buttons must be in the set before bindListeners attaches the shared listener to
        // every member.
        paymentMethodButtons.add(id_pay_method_card)
        paymentMethodButtons.add(id_pay_method_invoice)

        // Draws the whole screen from the model once; after this, each listener repeats only the
        // updates its change affects.
        updatePeriodHighlight()
        toggleMoreInfo()
        updatePaymentMethodUi()
        updateUserCount()
        updateSummary()

        id_year_economy_text.text =
            getString(R.string.subscribe_price_per_year_save, calculationModel.getYearlySavingsText())

        id_invoice_discount_note_text.text = getString(
            R.string.get_an_additional_10_reduction_for_2_and_more_users,
            formatDecimalWithComma(calculationModel.invoiceDiscount.discount),
            calculationModel.invoiceDiscount.countUsersForDiscount
        )

        id_invoice_emails_list.layoutManager = LinearLayoutManager(applicationContext)
        // Turns off nested scrolling on the email list.
        id_invoice_emails_list.isNestedScrollingEnabled = false
        id_invoice_emails_list.setHasFixedSize(true)
        id_invoice_emails_list.adapter = invoiceEmailsAdapter

        bindListeners()
        bindValidationListeners()
        observeProgress()
        observeErrors()
        observeInvoice()
    }

    // Runs a field's check on IME next, done or enter, and when the field loses focus.
    private fun bindValidationListeners() {
        runtimeValidationFields[tvCompanyName] = Runnable {
            FormValidator.validateRequiredLayout(vCompanyNameLayout, tvCompanyName, false)
        }
        runtimeValidationFields[vAddress] = Runnable {
            FormValidator.validateRequiredLayout(vAddressLayout, vAddress, false)
        }
        val imeActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE
            ) {
                runValidation(v)
            }
            // Returning false leaves the event unconsumed, so the keyboard's default action
            // (moving focus or closing) still happens.
            false
        }
        val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && !isFinishing && v is TextInputEditText) {
                runValidation(v)
            }
        }
        runtimeValidationFields.keys.forEach { validationField ->
            validationField.setOnFocusChangeListener(focusChangeListener)
            validationField.setOnEditorActionListener(imeActionListener)
        }
    }

    // Every check runs even after one fails, instead of stopping at the first failure.
    private fun isFormValid(): Boolean {
        var hasErrors = false
        if (FormValidator.hasRequiredError(vCompanyNameLayout, tvCompanyName)) hasErrors = true
        if (FormValidator.hasRequiredError(vAddressLayout, vAddress)) hasErrors = true
        if (!invoiceEmailsAdapter.allEmailsValid()) hasErrors = true
        return !hasErrors
    }

    // Reads the cached price JSON. A missing or blank value gives null, so onCreate uses its
    // fallback prices; malformed JSON makes Gson throw.
    private fun loadCachedPrices(): SubscribePricesResponse? {
        val prefsJson = sharedPreferences.getString("PreferencesHelper.KEY_SUBSCRIBE_PRICES", null)
        return if (prefsJson.isNullOrBlank()) {
            null
        } else {
            Gson().fromJson(prefsJson, SubscribePricesResponse::class.java)
        }
    }

    // A field with no entry in the map is ignored.
    private fun runValidation(validationField: TextView) {
        runtimeValidationFields[validationField]?.run()
    }

    private fun observeProgress() {
        // The non-null assertion means a null emitted on showProgress throws here.
        viewModel.showProgress.observe(this) { visible ->
            ViewUtils.setProgressVisible(this, visible!!)
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { error ->
            error?.let {
                // A DetailedApiError carries the server's response body, so its errors are shown
                // on the form. Any other error goes to the shared handler, and a snackbar with a
                // retry action appears only when that handler returns true.
                if (error is DetailedApiError) {
                    showErrors(error.baseResponse)
                } else {
                    val handled = ApiClient.handleApiError(this, error)
                    if (handled) {
                        ViewUtils.showErrorSnackbarWithAction(vProgressGroup, error) {
                            viewModel.retryLastRequest()
                        }
                    }
                }
            }
        }
    }

    // Only errors with location "body" and a non-null field are used. companyName and
    // companyAddress, matched without regard to case, go to their input layouts, and "accounts.N"
    // errors are gathered by row for the email adapter. The toast is shown even when nothing
    // matched.
    private fun showErrors(response: BaseResponse<*>) {
        val positionedErrors = arrayListOf<PositionedError>()
        response.errors?.forEach { error: ErrorResponse ->
            val field = error.field
            if (error.location == "body" && field != null) {
                val message = buildErrorMessage(error)
                when {
                    field.equals("companyName", ignoreCase = true) -> {
                        FormValidator.showLayoutError(
                            vCompanyNameLayout,
                            tvCompanyName,
                            message,
                            requestFocus = false
                        )
                    }

                    field.equals("companyAddress", ignoreCase = true) -> {
                        FormValidator.showLayoutError(
                            vAddressLayout,
                            vAddress,
                            message,
                            requestFocus = false
                        )
                    }

                    field.contains("accounts.", ignoreCase = true) -> {
                        // For example, the field "accounts.2" gives index 2, which marks the third
                        // email row.
                        val index = field.substringAfter("accounts.", "0").toInt()
                        positionedErrors.add(PositionedError(index, message))
                    }
                }
            }
        }
        // The list is passed to the adapter even when it is empty.
        invoiceEmailsAdapter.setErrors(positionedErrors)
        Toast.makeText(this, R.string.check_entered_values, Toast.LENGTH_SHORT).show()
    }

    // Strips every double-quoted single word from each message, so "\"email\" must be valid"
    // becomes " must be valid". Multiple messages are joined with ", "; otherwise the single
    // message is used, and failing that an empty string.
    private fun buildErrorMessage(error: ErrorResponse): String {
        val quotedWordPattern = Regex("\"\\w+\"")
        val separatedMessages = error.messages?.joinToString(", ") {
            quotedWordPattern.replace(it, "")
        }
        return separatedMessages ?: error.message?.let { quotedWordPattern.replace(it, "") } ?: ""
    }

    // Downloads the file, tells the user, clears the value and closes the screen.
    private fun observeInvoice() {
        viewModel.invoiceLiveData.observe(this) { invoice ->
            invoice?.let {
                fileProviderHelper.downloadInvoice(it)
                Toast.makeText(this, getString(R.string.download_invoice_alert), Toast.LENGTH_LONG).show()
                // Clearing the value keeps a later re-delivery of the same LiveData value from
                // starting a second download. Setting value directly requires the main thread,
                // which the observer runs on.
                viewModel.invoiceLiveData.value = null
                finish()
            }
        }
    }

    // The period comes from the model, which the switch listener keeps in step with the switch.
    // Null email entries are dropped before sending.
    private fun buildInvoiceRequest(): CreateInvoiceRequest {
        return CreateInvoiceRequest(
            duration = calculationModel.payPeriod,
            companyName = ViewUtils.trimmed(tvCompanyName),
            companyAddress = ViewUtils.trimmed(vAddress),
            accounts = invoiceEmailsAdapter.getEmails().filterNotNull()
        )
    }

    private fun bindListeners() {
        // Writes the switch state into the model before redrawing, so the highlight and total read
        // the new period.
        id_period_switch.setOnCheckedChangeListener { _, _ ->
            calculationModel.payPeriod = selectedPeriod
            updatePeriodHighlight()
            updateSummary()
        }

        id_more_button.setOnClickListener {
            showMoreInfo = !showMoreInfo
            toggleMoreInfo()
        }

        // Unchecked events are ignored, including the ones this listener causes when it clears the
        // sibling buttons, so it cannot loop.
        val checkedListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            if (button == null || !isChecked) return@OnCheckedChangeListener
            paymentMethodButtons.forEach { if (it != button) it.isChecked = false }
            setPayMethod(button)
            updatePaymentMethodUi()
            // The quantity is updated before the summary, so the total uses the new user count.
            updateQuantity()
            updateSummary()
        }

        paymentMethodButtons.forEach { it.setOnCheckedChangeListener(checkedListener) }

        // Adding a row changes the invoice user count. The model is updated first, and only then
        // the count label and total.
        id_invoice_add_email_button.setOnClickListener {
            invoiceEmailsAdapter.addEmptyItem()
            id_invoice_emails_list.requestLayout()
            updateQuantity()
            updateUserCount()
            updateSummary()
        }

        id_invoice_remove_email_button.setOnClickListener {
            invoiceEmailsAdapter.removeLastItem()
            id_invoice_emails_list.requestLayout()
            updateQuantity()
            updateUserCount()
            updateSummary()
        }

        // Dispatches on the method stored in the model, not on which button is currently checked.
        id_pay_button.setOnClickListener {
            when (calculationModel.payMethod) {
                PayMethod.CREDIT_CARD -> payByCard()
                PayMethod.INVOICE -> requestInvoiceDownload()
            }
        }

        id_rules_regulations.setOnClickListener {
            GraphqlActivity.start(this, "rules-regulations")
        }
    }

    // The screen closes before card payment starts. The intent gets the period read from the
    // switch.
    private fun payByCard() {
        finish()

        val activity = PayByCardActivity.createIntent(this, selectedPeriod)
        startActivity(activity)
    }

    // Validation runs before the permission check. After a grant, onRequestPermissionsResult calls
    // this method again, so the form is validated a second time.
    private fun requestInvoiceDownload() {
        if (!isFormValid()) {
            return
        }

        val permissionWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val permissionIsGranted =
            ContextCompat.checkSelfPermission(this, permissionWriteExternalStorage) ==
                    PackageManager.PERMISSION_GRANTED
        if (permissionIsGranted) {
            val request = buildInvoiceRequest()
            viewModel.createInvoice(request)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permissionWriteExternalStorage),
                REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")
            // One permission was requested, so exactly one result is expected; an empty result,
            // for example when the request is cancelled, takes the denial path.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestInvoiceDownload()
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                Snackbar.make(
                    vProgressGroup,
                    R.string.permissions_not_granted,
                    Snackbar.LENGTH_SHORT
                )
                    .setBackgroundTint(
                        ContextCompat.getColor(
                            this, R.color.main_deck_green
                        )
                    )
                    .show()
            }
        } else {
            // Request codes other than this activity's own are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Brightens the selected period's label and dims the other. For a year, the price shown is the
    // yearly per-month text.
    private fun updatePeriodHighlight() {
        val whiteColor = ContextCompat.getColor(this, R.color.white)
        val dimmedColor = ContextCompat.getColor(this, R.color.white60)

        when (selectedPeriod) {
            PayPeriod.MONTH -> {
                id_month_label.setTextColor(whiteColor)
                id_year_label.setTextColor(dimmedColor)
                id_period_price.text = calculationModel.getMonthlyPriceText()
            }

            PayPeriod.YEAR -> {
                id_month_label.setTextColor(dimmedColor)
                id_year_label.setTextColor(whiteColor)
                id_period_price.text = calculationModel.getYearlyMonthlyPriceText()
            }
        }
    }

    private fun setPayMethod(button: CompoundButton) {
        // Any button other than the card button is treated as invoice.
        val method = if (button == id_pay_method_card) PayMethod.CREDIT_CARD else PayMethod.INVOICE
        calculationModel.payMethod = method
    }

    private fun updatePaymentMethodUi() {
        when (calculationModel.payMethod) {
            PayMethod.CREDIT_CARD -> {
                id_invoice_container.visibility = View.GONE
                id_pay_button.setText(R.string.s_continue)
            }

            PayMethod.INVOICE -> {
                id_invoice_container.visibility = View.VISIBLE
                id_pay_button.setText(R.string.download_invoice)
            }
        }
    }

    // Card payment always counts one user; invoice payment counts the email rows, so three rows
    // give 3.
    private fun updateQuantity() {
        calculationModel.numberOfUsers = when (calculationModel.payMethod) {
            PayMethod.CREDIT_CARD -> 1
            PayMethod.INVOICE -> invoiceEmailsAdapter.itemCount
        }
    }

    private fun updateUserCount() {
        id_invoice_email_count.text = calculationModel.numberOfUsers.toString()
    }

    // Rebuilds the users, period and total labels from the model alone.
    private fun updateSummary() {
        id_users_summary.text = TextFormatter.labeledField(
            getString(R.string.number_of_users_),
            calculationModel.numberOfUsers.toString()
        )
        id_period_summary.text = TextFormatter.labeledField(
            getString(R.string.period_),
            calculationModel.getPeriodLabel(this)
        )
        id_total_summary.text = getString(R.string.subscribe_total, calculationModel.getTotalText())
    }

    // Shows the label and arrow that match the current flag, then expands or collapses the details
    // group.
    private fun toggleMoreInfo() {
        if (showMoreInfo) {
            id_more_button.text = getString(R.string.less)
            id_more_button.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_expand_more_green_up_s10, 0
            )
            ViewUtils.expand(vMoreInfoGroup)
        } else {
            id_more_button.text = getString(R.string.more)
            id_more_button.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_expand_more_green_s10, 0
            )
            ViewUtils.collapse(vMoreInfoGroup)
        }
    }

    // Saves what onCreate's restore branch reads back under the same three keys.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_CALCULATION_MODEL, calculationModel)
        outState.putStringArrayList(KEY_INVOICE_EMAILS, invoiceEmailsAdapter.getEmails())
        outState.putBoolean(KEY_SHOW_MORE_INFO, showMoreInfo)
    }

    // Hides the progress group.
    override fun reset() {
        vProgressGroup.hide()
    }

    // Shows the progress group.
    override fun onRefreshed() {
        vProgressGroup.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen, unless it is already finishing.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("$this")
    }

    companion object Launcher {
        /**
         * Matched in onRequestPermissionsResult to recognise this screen's storage request.
         */
        private const val REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 1

        private const val KEY_CALCULATION_MODEL = "KEY_CALCULATION_MODEL"
        private const val KEY_INVOICE_EMAILS = "KEY_INVOICE_EMAILS"
        private const val KEY_SHOW_MORE_INFO = "KEY_SHOW_MORE_INFO"

        /**
         * Opens SuggestImproveSubscriptionActivity instead of this activity.
         */
        fun start(context: Context) {
            SuggestImproveSubscriptionActivity.start(context)
        }
    }
}
