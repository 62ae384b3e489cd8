// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): a payment intent, as a
// confirmation leaves it.
package com.stripe.android.model

class PaymentIntent(
    override val status: StripeIntent.Status?,
    val lastPaymentError: Error?
) : StripeIntent {

    /** Why the last payment attempt failed. */
    class Error(val message: String?)
}
