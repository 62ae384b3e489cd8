// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the signed-in customer's
// session, which asks the app's EphemeralKeyProvider for its key when it starts.
package com.stripe.android

import android.content.Context

class CustomerSession private constructor(ephemeralKeyProvider: EphemeralKeyProvider) {

    /** The last key the provider gave (raw JSON), or null while none came. */
    var ephemeralKey: String? = null
        private set

    init {
        ephemeralKeyProvider.createEphemeralKey(Stripe.API_VERSION, object : EphemeralKeyUpdateListener {
            override fun onKeyUpdate(stripeResponseJson: String) {
                ephemeralKey = stripeResponseJson
            }

            override fun onKeyUpdateFailure(responseCode: Int, message: String) {
                ephemeralKey = null
            }
        })
    }

    companion object {
        private var instance: CustomerSession? = null

        fun initCustomerSession(context: Context, ephemeralKeyProvider: EphemeralKeyProvider) {
            instance = CustomerSession(ephemeralKeyProvider)
        }
    }
}
