// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the callback of a Stripe request.
package com.stripe.android

interface ApiResultCallback<ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
