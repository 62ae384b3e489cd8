// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the publishable key in use.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor() {

    companion object {
        /** No billing service stands behind this stand-in, so nothing here reads the key. */
        fun init(context: Context, publishableKey: String) {
        }
    }
}
