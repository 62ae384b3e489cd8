// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): a card that CardMultilineWidget
// found valid. No billing service stands behind this stand-in, so nothing reads its details.
package com.stripe.android.model

class PaymentMethodCreateParams internal constructor()
