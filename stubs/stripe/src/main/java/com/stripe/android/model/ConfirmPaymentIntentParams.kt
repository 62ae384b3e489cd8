// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): what confirms a payment intent.
// No billing service stands behind this stand-in, so nothing reads the card or the client secret.
package com.stripe.android.model

class ConfirmPaymentIntentParams private constructor() {
    companion object {
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ) = ConfirmPaymentIntentParams()
    }
}
