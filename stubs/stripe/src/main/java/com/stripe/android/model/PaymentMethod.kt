// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): a stored payment method.
package com.stripe.android.model

class PaymentMethod(val id: String?)
