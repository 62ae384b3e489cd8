/*
 * Shows a subscription account's plan, billing status, balance and price, lists its invoices, and
 * lets the user open the plan screens, cancel, email support or change the payment card through
 * Stripe. onViewCreated binds the click listeners and starts observing the view model's LiveData.
 * When dataLoaded emits true, Stripe's PaymentConfiguration and CustomerSession are set up from
 * the loaded account, and then the account details and invoice rows are rendered. A card change
 * goes from Stripe's payment-method screen to onActivityResult and then to the view model. The
 * chosen id stays pending in tmpPaymentId until paymentMethodUpdated emits Unit, and both ids are
 * kept across recreation through the instance-state bundle.
 */
package com.bribevan.features.subscribe.subscription_details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.common.AppLogger
import app.common.DateFormatType
import app.common.formatDate
import app.common.formatDateTime
import app.common.formatDecimalWithComma
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.DateUtils
import app.util.EmailHelper
import app.util.PriceFormatter
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribeInvoice
import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionActivity
import com.bribevan.features.subscribe.stripe.MyEphemeralKeyProvider as RepositoryEphemeralKeyProvider
import com.bribevan.features.subscribe.subscription.SubscriptionActivity
import com.bribevan.features.subscribe.subscription.SubscriptionPlan
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.view.PaymentMethodsActivityStarter
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlin.math.min
import kotlinx.android.synthetic.main.subscription_details_fragment.view.*

class SubscriptionDetailsFragment :

    BaseFragment(R.layout.subscription_details_fragment),
    Refreshable {

    // Filled in onAttach by AndroidSupportInjection; used to inflate each invoice row off the main
    // thread, with the row attached in the inflation callback.
    @Inject
    lateinit var asyncLayoutInflater: AsyncLayoutInflater

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Handed to CustomerSession.initCustomerSession once the account has loaded, so the Stripe
    // card picker can obtain keys for the customer.
    @Inject
    lateinit var ephemeralKeyProvider: RepositoryEphemeralKeyProvider

    // The viewModels delegate is lazy, so the factory must be injected before the first access;
    // injection in onAttach ensures that.
    private val viewModel: SubscriptionDetailsViewModel
        by viewModels { viewModelFactory }

    // Written to the instance-state bundle and read back in onCreate, so a card change still
    // waiting for confirmation survives recreation.
    private var tmpPaymentId: String? = null

    // Last confirmed card id; when set, it takes precedence over the account's
    // defaultPaymentMethodId as the initial selection in the card picker.
    private var paymentId: String? = null


    private fun observeErrorMessage() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            it?.let {
                // The "not available" placeholder appears only while no account has been loaded,
                // so content that was already shown stays on screen after a later error.
                if (viewModel.subscribeAccount == null) {
                    requireView().vDataNotAvailable.show()
                }
                // The retry snackbar is shown only when handleApiError returns true;
                // retryLastRequest repeats whatever request the view model ran last.
                if (ApiClient.handleApiError(requireActivity(), it)) {
                    ViewUtils.showErrorSnackbarWithAction(requireView().vProgressGroup, it) {
                        viewModel.retryLastRequest()
                    }
                }
            }
        }
    }

    private fun observeCardChangeResult() {
        viewModel.paymentMethodUpdated.observe(viewLifecycleOwner) {
            // Only Unit counts as success. Writing null back after handling stops the toast from
            // showing again when a new view lifecycle re-observes the stored value.
            if (it == Unit) {
                Toast.makeText(
                    requireContext(),
                    "Card successfully changed!",
                    Toast.LENGTH_LONG
                )
                    .show()
                // Promotes the pending id to confirmed only now, so the next card-picker launch
                // starts on the card that was actually saved.
                paymentId = tmpPaymentId
                viewModel.paymentMethodUpdated.value = null
            }
        }
    }

    private fun observeShowProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            ViewUtils.setProgressVisible(this, it!!)
        }
    }

    private fun observeContent() {
        viewModel.dataLoaded.observe(viewLifecycleOwner) {
            // The content container is shown for any emission, including false; Stripe setup and
            // rendering happen only on true.
            requireView().vContent.show()
            if (it == true) {
                // PaymentConfiguration is set before CustomerSession is created, and both come
                // before any rendering. On true, the code expects subscribeAccount and invoices to
                // be non-null.
                PaymentConfiguration.init(
                    requireContext(),
                    viewModel.subscribeAccount!!.publicKey
                )
                CustomerSession.initCustomerSession(
                    requireContext(),
                    ephemeralKeyProvider
                )
                showAccountDetails(viewModel.subscribeAccount!!)
                showInvoices(viewModel.invoices!!)
            }
        }
    }

    private fun addInvoiceItem(invoice: SubscribeInvoice?) {
        asyncLayoutInflater.inflate(
            R.layout.subscription_details_fragment_history_item,
            requireView().vInvoicesContainer
        ) { viewToInflate, _, parent ->

            val tvDate = viewToInflate.findViewById<TextView>(R.id.vDate)
            val tvStatus = viewToInflate.findViewById<TextView>(R.id.tvStatus)
            val tvDetails = viewToInflate.findViewById<TextView>(R.id.vDetails)
            val tvAmount = viewToInflate.findViewById<TextView>(R.id.vAmount)
            val tvPeriod = viewToInflate.findViewById<TextView>(R.id.vPeriod)
            val ivInfo = viewToInflate.findViewById<ImageView>(R.id.vInfo)

            // Each row starts with the info icon hidden; it becomes visible below only when the
            // invoice has an invoice page.
            ivInfo.hide()

            // Placeholder period that stays in the row when the invoice has no usable line or the
            // line has no period.
            var subscriptionPeriod = "---"

            if (invoice != null) {

                // Picks the first non-proration line, else the first line at all, else null. For
                // example, lines [proration, regular] give the regular line.
                val invoiceItem =
                    invoice.lines.data.firstOrNull { !it.isProration } ?: invoice.lines.data.firstOrNull()
                invoiceItem?.let { invoiceLinesData ->
                    invoiceLinesData.period?.let {
                        // Period bounds are in seconds. Multiplying by 1000L turns them into Long
                        // milliseconds, so a value such as 1,700,000,000 does not overflow as it
                        // would in Int arithmetic.
                        val start = DateUtils.formatMillis(it.start * 1000L, "d MMM, yyyy")
                        val end = DateUtils.formatMillis(it.end * 1000L, "d MMM, yyyy")
                        subscriptionPeriod = "$start - $end"
                    }
                }
                val date = invoice.createdAt
                tvDate.text = date.formatDate(DateFormatType.NEW_DATE)
                tvStatus.text = invoice.status
                tvDetails.text = invoiceItem?.description
                tvAmount.text = formatAmount(invoice.total)
                tvPeriod.text = subscriptionPeriod

                // The click listener reads invoice.invoicePage, which this let has already checked
                // is non-null.
                invoice.invoicePage?.let {

                    ivInfo.setOnClickListener {
                        openInvoiceUrl(invoice.invoicePage)
                    }

                    ivInfo.show()
                }
            } else {
                // A null invoice produces a single placeholder row for the limited free plan,
                // showing dashes and an amount of "$ 0.00".
                tvDate.text = "---"
                tvStatus.text = "---"
                tvDetails.setText(R.string.subscription_limited_free)
                tvAmount.text = formatAmount(0)
                tvPeriod.setText(R.string.subscription_indefinitely)
            }
            // parent is the invoices container passed to inflate, so each row is appended when its
            // own inflation completes.
            parent?.addView(viewToInflate)
        }
    }

    private fun bindClickListeners() {
        requireView().vSeeDetails.setOnClickListener {
            SubscriptionActivity.start(requireActivity(), true)
        }
        requireView().vChangeOrUpgradePlan.setOnClickListener {
            SubscriptionActivity.start(requireActivity())
        }
        requireView().vCancelSubscription.setOnClickListener {
            // Matches the account against the loaded plans. If no plan matches, findByProducts
            // receives null products and the cancel screen gets a null matching plan.
            val matchingPlan = PriceFormatter.findMatchingPlan(
                viewModel.plans!!,
                viewModel.subscribeAccount!!
            )
            val subscriptionPlan = SubscriptionPlan.findByProducts(matchingPlan?.products)
            startActivity(CancelSubscriptionActivity.createIntent(requireActivity(), subscriptionPlan, matchingPlan))
        }
        requireView().vContactSupport.setOnClickListener {
            EmailHelper.sendSupportEmail(requireContext(), "Pay by invoice")
        }
        requireView().vChangeCard.setOnClickListener {
            PaymentMethodsActivityStarter(this)
                .startForResult(
                    PaymentMethodsActivityStarter.Args.Builder()
                        .setInitialPaymentMethodId(
                           paymentId ?: viewModel.subscribeAccount?.defaultPaymentMethodId
                        )
                        .build()
                )
        }
    }

    private fun showInvoices(invoices: List<SubscribeInvoice>) {
        // Clears the previous rows and the "show more" button first, so a repeated dataLoaded
        // emission does not duplicate rows.
        requireView().vShowMore.hide()
        if (requireView().vInvoicesContainer.childCount > 0) {
            requireView().vInvoicesContainer.removeAllViews()
        }
        // An empty list still shows one row: the free-plan placeholder.
        if (invoices.isEmpty()) {
            addInvoiceItem(null)
        } else {
            // With 5 invoices, rows 0 to 2 are added now. "Show more" then adds rows 3 and 4 and
            // hides itself, so the extra rows are added only once.
            val defaultShowingInvoicesCount = 3
            val showingInvoicesCount = min(invoices.size, defaultShowingInvoicesCount)
            if (invoices.size > defaultShowingInvoicesCount) {
                requireView().vShowMore.show()
                requireView().vShowMore.setOnClickListener {
                    requireView().vShowMore.hide()
                    (defaultShowingInvoicesCount until invoices.size).map {
                        addInvoiceItem(invoices[it])
                    }
                }
            }
            (0 until showingInvoicesCount).map {
                addInvoiceItem(invoices[it])
            }
        }
    }

    private fun showAccountDetails(subscribeAccount: SubscribeAccount) {
        // Only the first plan of the account is displayed; with no plan, every field falls back to
        // the free or indefinite texts.
        val plan = subscribeAccount.plans.firstOrNull()

        val planInterval: String? = plan?.interval

        val planTitle: String = if(plan == null) {
            "Indefinitely"
        } else {
            val startAt = plan.startAt.formatDateTime(DateFormatType.NEW_DATE)
            val endAt = plan.endAt.formatDateTime(DateFormatType.NEW_DATE)
            "$startAt - $endAt"
        }

        // A null plan passes null products; the result is compared with SubscriptionPlan.Free to
        // choose between the gray and primary styling.
        val activeSubscriptionPlan = SubscriptionPlan.findByProducts(plan?.products)

        if (activeSubscriptionPlan == SubscriptionPlan.Free) {
            requireView().vStartDate.setBackgroundResource(R.color.my_cargo_request_gray_bg)
            requireView().vPlanType.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_medium))
            requireView().vPlanDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_deck_cargo))
        } else {
            requireView().vStartDate.setBackgroundResource(R.color.primaryColor)
            requireView().vPlanType.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().vPlanDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }

        requireView().vPlanType.text = activeSubscriptionPlan.title
        requireView().vPlanDescription.text = activeSubscriptionPlan.subTitle
        requireView().vStatus.text = plan?.status ?: "Active"
        requireView().vBilling.text = planInterval ?: "Indefinitely"
        requireView().vPeriod.text = planTitle
        requireView().vOutstandingBalance.text = formatAmount(subscribeAccount.balance)
        requireView().vPricePerMonth.text = formatAmount(plan?.amount ?: 0)
        requireView().vPricePerMonthTitle.setText(
            if (planInterval == "month") R.string.price_per_month
            else R.string.price_per_year
        )

        // Counts the products of the first plan. With more than one product, the button is
        // restyled as disabled and relabelled "change plan"; otherwise it is styled as enabled and
        // labelled "upgrade plan".
        val plansCount = subscribeAccount.plans.firstOrNull()?.products?.size ?: 0
        if (plansCount > 1) {
            setUpgradeButtonEnabled(false)
            requireView().vChangeOrUpgradePlan.setText(R.string.change_plan)

        } else {
            setUpgradeButtonEnabled()
            requireView().vChangeOrUpgradePlan.setText(R.string.upgrade_plan)

        }

        //for the Free subscription plan, price per month and cancel subscription button must be hidden
        requireView().vGroupPriceAndCancel.visibility = if (activeSubscriptionPlan == SubscriptionPlan.Free) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // Amounts are in cents: 12345 becomes 123.45, is formatted with exactly two fraction digits
    // and gets a "$ " prefix, giving "$ 123.45".
    private fun formatAmount(amount: Int): String {
        val amountDouble = amount/100.0
        val formattedDouble = formatDecimalWithComma(
            value = amountDouble, defaultValue = "0.00", minFractionDigits = 2, maxFractionDigits = 2
        )
        return "$ $formattedDouble"
    }

    // Changes only the text color and background drawable; the click listener bound earlier stays
    // in place.
    private fun setUpgradeButtonEnabled(enabled: Boolean = true) {
        requireView().vChangeOrUpgradePlan.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (enabled)
                    R.color.white
                else
                    R.color.text_medium
            )
        )
        requireView().vChangeOrUpgradePlan.setBackgroundResource(
            if (enabled)
                R.drawable.bg_subscription_details_button_green_28
            else
                R.drawable.bg_subscription_details_button_gray_28
        )
    }

    private fun openInvoiceUrl(invoiceUrl: String?) {
        // Opens the invoice page in a Custom Tab with a share menu item and a toolbar in the app's
        // primary color.
        CustomTabsIntent
            .Builder()
            .addDefaultShareMenuItem()
            .apply {
                setToolbarColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primaryColor
                    )
                )
            }
            .build()
            .launchUrl(requireActivity(), Uri.parse(invoiceUrl))
    }

    // Refreshable hooks: a refresh shows the progress group and removes the placeholder, and reset
    // hides the progress group again.
    override fun onRefreshed() {
        requireView().vProgressGroup.show()
        requireView().vDataNotAvailable.hide()
    }

    override fun reset() {
        requireView().vProgressGroup.hide()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_subscription)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only a result with request code 6000, RESULT_OK and non-null data is treated as a
        // card-picker result; any other result goes to super.
        if (requestCode == 6000 && resultCode == Activity.RESULT_OK && intent != null) {
            val result = PaymentMethodsActivityStarter.Result.fromIntent(intent)
            val paymentMethod = result?.paymentMethod
            // If the picker returns no method or no id, nothing is sent and both ids stay
            // unchanged.
            paymentMethod?.id?.let {
                viewModel.setDefaultPaymentMethod(it)
                // Kept as pending until paymentMethodUpdated emits Unit; a failed change leaves
                // paymentId on the last confirmed card.
                tmpPaymentId = it
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are ready before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Restores the pending and confirmed card ids that onSaveInstanceState wrote under the
        // same keys.
        if(savedInstanceState != null) {
            tmpPaymentId = savedInstanceState.getString("tmpPaymentId")
            paymentId = savedInstanceState.getString("paymentId")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys must match the ones read in onCreate.
        outState.putString("tmpPaymentId", tmpPaymentId)
        outState.putString("paymentId", paymentId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Underlines the four text views that act as links.
        requireView().vSeeDetails.paintFlags = requireView().vSeeDetails.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().vChangeCard.paintFlags = requireView().vChangeCard.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().vContactSupport.paintFlags = requireView().vContactSupport.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().vCancelSubscription.paintFlags = requireView().vCancelSubscription.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Listeners are bound before the observers start. Each observer is tied to
        // viewLifecycleOwner, so it is removed when the view is destroyed and registered again
        // with the next view.
        bindClickListeners()
        observeShowProgress()
        observeErrorMessage()
        observeContent()
        observeCardChangeResult()
    }

    companion object
}
