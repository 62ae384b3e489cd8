// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): a payment intent's state.
package com.stripe.android.model

interface StripeIntent {
    val status: Status?

    enum class Status {
        RequiresPaymentMethod,
        Succeeded
    }
}
