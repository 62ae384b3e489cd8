// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the card a payment is to be
// made with, as CardMultilineWidget read it.
package com.stripe.android.model

class PaymentMethodCreateParams(
    val cardNumber: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvc: String
)
