// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the signed-in customer's
// session, which asks the app's EphemeralKeyProvider for its key when it starts.
package com.stripe.android

import android.content.Context

class CustomerSession private constructor() {

    companion object {
        /** No billing service stands behind this stand-in, so nothing here reads the key it gets. */
        fun initCustomerSession(context: Context, ephemeralKeyProvider: EphemeralKeyProvider) {
            ephemeralKeyProvider.createEphemeralKey(Stripe.API_VERSION, object : EphemeralKeyUpdateListener {
                override fun onKeyUpdate(stripeResponseJson: String) {
                }

                override fun onKeyUpdateFailure(responseCode: Int, message: String) {
                }
            })
        }
    }
}
