// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the outcome of a payment
// confirmation.
package com.stripe.android

import com.stripe.android.model.PaymentIntent

class PaymentIntentResult(val intent: PaymentIntent)
