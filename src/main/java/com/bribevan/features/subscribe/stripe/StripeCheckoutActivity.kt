/*
 * Runs card payment for a chosen subscription plan through the Stripe SDK. createIntent serializes
 * the subscription change and the plan, and onCreate reads them back, builds the Stripe client
 * from the change's pk and wires the pay button. A pay tap confirms the payment intent with the
 * card params and the change's clientSecret. The SDK answers through onActivityResult, which
 * writes the view model's progress, paymentResult or errorMessage. Observers then route each value
 * to a companion handler that shows the success or failure popup.
 */
package com.bribevan.features.subscribe.stripe

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.model.common.FeatureFlags
import app.contracts.Refreshable
import app.util.PriceFormatter
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import com.bribevan.features.subscribe.popups.SubscriptionPopupActivity
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.CardMultilineWidget
import dagger.android.AndroidInjection
import java.io.Serializable
import javax.inject.Inject

class StripeCheckoutActivity : ServiceBoundActivity(R.layout.activity_stripe_checkout), Refreshable {

    private object Arg {
        const val KEY_SUBS = "KEY_SUBS"
        const val KEY_PLAN = "KEY_PLAN"
    }

    companion object {
        fun createIntent(context: Context, subs: SubscribeChangeResponse, plan: SubscribePlan): Intent {
            val intent = Intent(context, StripeCheckoutActivity::class.java).apply {
                putExtra(Arg.KEY_SUBS, subs as Serializable)
                putExtra(Arg.KEY_PLAN, plan as Serializable)
            }
            return intent
        }

        private fun onPayClick(activity: StripeCheckoutActivity, v: View) {
            // paymentMethodCreateParams is null when the card widget lacks valid input, so a tap
            // then does nothing and no spinner appears.
            activity.findViewById<CardMultilineWidget>(ViewIds.cardMultilineWidget).paymentMethodCreateParams?.let {
                val params: ConfirmPaymentIntentParams =
                    ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(it, activity.subscribeChange.clientSecret)
                AppLogger.debug("STRIPE: confirmPayment")
                activity.stripe.confirmPayment(activity, params)

                // Progress stays on until the Stripe callback in onActivityResult clears it.
                activity.viewModel.showProgress.value = true
            }
        }

        private fun handleError(activity: StripeCheckoutActivity, e: Throwable?) {
            if (e == null) return
            // The popup and the reset happen only when handleApiError returns true. Otherwise the
            // error stays in errorMessage.
            if (ApiClient.handleApiError(activity, e)) {
                SubscriptionPopupActivity.launch(
                    activity, SubscriptionPopupActivity.PopupType.FAILED, e.localizedMessage
                )
                // Clearing the value stops LiveData from handing the same error to a new observer
                // after recreation, which would launch the popup again. The null check above then
                // skips it.
                activity.viewModel.errorMessage.value = null
            }
        }

        private fun handlePaymentResult(activity: StripeCheckoutActivity, rs: PaymentIntentResult?) {
            if (rs == null) return
            val paymentIntent: PaymentIntent = rs.intent

            // Any status other than Succeeded shows the failure popup and keeps this screen open
            // so the card can be changed. A null lastPaymentError message makes the popup fall
            // back to its default text.
            if (paymentIntent.status == StripeIntent.Status.Succeeded) {
                // RESULT_OK is set before finish so a caller reading this activity's result sees
                // the success.
                activity.setResult(Activity.RESULT_OK)
                SubscriptionPopupActivity.launch(activity, SubscriptionPopupActivity.PopupType.SUCCESS)
                activity.finish()
            } else {
                SubscriptionPopupActivity.launch(
                    activity, SubscriptionPopupActivity.PopupType.FAILED, paymentIntent.lastPaymentError?.message
                )
            }

            // Reset for the same reason as errorMessage in handleError, because a retained result
            // would be redelivered after recreation.
            activity.viewModel.paymentResult.value = null
        }

        private fun handleProgress(activity: StripeCheckoutActivity, b: Boolean) {
            ViewUtils.setProgressVisible(activity, b)
        }
    }

    private lateinit var subscribeChange: SubscribeChangeResponse
    private lateinit var plan: SubscribePlan

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The lazy delegate first reads viewModelFactory when the observers start in onCreate, which
     * runs after injection fills it.
     */
    private val viewModel: CheckoutViewModel by viewModels { viewModelFactory }

    private lateinit var stripe: Stripe

    private fun observeErrors() = viewModel.errorMessage.observe(this) { e -> handleError(this, e) }

    private fun observePaymentResult(): Unit = viewModel.paymentResult.observe(this) { handlePaymentResult(this, it) }

    private fun observeProgress(): Unit = viewModel.showProgress.observe(this) { handleProgress(this, it) }

    @SuppressLint("SetTextI18n")
    private fun bindPlanDetails() {
        findViewById<TextView>(ViewIds.tvPlanName).text = plan.name
        // For example, a plan that PriceFormatter renders as 9.99 with currency USD shows "Price
        // 9.99 USD".
        findViewById<TextView>(ViewIds.tvPlanPrice).text = "Price ${PriceFormatter.formatPrice(plan)} ${plan.currency}"
    }

    override fun onRefreshed() {
        // Shows the progress group, and reset hides it again. The double-bang makes a layout
        // without vProgressGroup throw here.
        findViewById<View>(ViewIds.vProgressGroup)!!.show()
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup)!!.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle the result of stripe.confirmPayment
        stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                AppLogger.debug("STRIPE: onActivityResult:onSuccess")
                viewModel.showProgress.value = false
                viewModel.paymentResult.value = result
            }

            override fun onError(e: Exception) {
                AppLogger.debug("STRIPE: onActivityResult:onError")
                viewModel.showProgress.value = false
                viewModel.errorMessage.value = e
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.trace(toString())
        // Injection runs before super.onCreate, as dagger-android expects, and before any
        // viewModel access, because the view model delegate needs viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // These casts throw if the activity was started without the extras that createIntent adds.
        subscribeChange = intent.getSerializableExtra(Arg.KEY_SUBS) as SubscribeChangeResponse
        plan = intent.getSerializableExtra(Arg.KEY_PLAN) as SubscribePlan

        stripe = Stripe(applicationContext, subscribeChange.pk, null, FeatureFlags.isEnabled)
        findViewById<Button>(ViewIds.btnPay).setOnClickListener { v -> onPayClick(this@StripeCheckoutActivity, v) }

        observeProgress()
        observeErrors()
        observePaymentResult()
        bindPlanDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.trace(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow just finishes this screen, and isFinishing keeps a repeated tap from
        // finishing it twice.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
