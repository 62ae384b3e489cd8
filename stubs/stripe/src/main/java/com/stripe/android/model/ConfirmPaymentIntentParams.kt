// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): what confirms a payment intent.
package com.stripe.android.model

class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String
) {
    companion object {
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ) = ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret)
    }
}
