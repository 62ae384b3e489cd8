// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the app's source of the
// short-lived key that lets a customer session read the customer's payment methods.
package com.stripe.android

interface EphemeralKeyProvider {
    fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener)
}

interface EphemeralKeyUpdateListener {
    /** The key as the server answered it (raw JSON). */
    fun onKeyUpdate(stripeResponseJson: String)

    fun onKeyUpdateFailure(responseCode: Int, message: String)
}
