// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): Stripe is a billing service that
// can't be had here, so this stand-in takes no payment. A confirmation always answers that the
// payment intent still needs a payment method (unpaid). Only the members the app calls.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.AuthActivityStarter
import com.stripe.android.view.PaymentRelayActivity

class Stripe(context: Context, publishableKey: String, stripeAccountId: String?, enableLogging: Boolean) {
    /**
     * The answer comes back to the activity's onActivityResult, to be read with onPaymentResult.
     * No billing service stands behind it, so the payment intent stays unpaid.
     */
    fun confirmPayment(activity: Activity, confirmPaymentIntentParams: ConfirmPaymentIntentParams) {
        val extras = Bundle().apply {
            putString(EXTRA_ERROR, "The payment was not taken: no billing service is connected")
        }
        AuthActivityStarter.Host.create(activity)
            .startActivityForResult(PaymentRelayActivity::class.java, extras, PAYMENT_REQUEST_CODE)
    }

    /** False when the result is not one of confirmPayment's. */
    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) return false
        val intent = PaymentIntent(
            StripeIntent.Status.RequiresPaymentMethod,
            PaymentIntent.Error(data.getStringExtra(EXTRA_ERROR))
        )
        callback.onSuccess(PaymentIntentResult(intent))
        return true
    }

    companion object {
        const val API_VERSION = "2020-03-02"
        private const val PAYMENT_REQUEST_CODE = 50000
        private const val EXTRA_ERROR = "error"
    }
}
