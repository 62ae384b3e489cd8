/*
 * Answers the Stripe SDK's key request by calling downloadAllInvoices on the main dispatcher. A
 * successful response body is read as a string and handed to onKeyUpdate. A failure reports its
 * exception text through onKeyUpdateFailure. Any other result leaves the listener without a reply.
 */
package com.bribevan.features.subscribe.stripe

import app.data.Resource
import app.repository.SubscriptionApi
import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyEphemeralKeyProvider(val repository: SubscriptionApi) : EphemeralKeyProvider {
    override fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener) {

        GlobalScope.launch(Dispatchers.Main) {
            repository.downloadAllInvoices().let { result ->
                if (result is Resource.Success) {
                    result.value.string().let { invoice: String ->
                        keyUpdateListener.onKeyUpdate(invoice)
                    }
                } else if (result is Resource.Failure) {
                    keyUpdateListener.onKeyUpdateFailure(0, "${result.exception}")
                }
            }
        }

    }
}
