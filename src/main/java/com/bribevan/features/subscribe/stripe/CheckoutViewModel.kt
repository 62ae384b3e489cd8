/*
 * Holds the latest Stripe payment result for the checkout screen to observe. Null means nothing is
 * waiting to be handled.
 */
package com.bribevan.features.subscribe.stripe

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.stripe.android.PaymentIntentResult

class CheckoutViewModel(application: Application) : BaseViewModel(application) {
    val paymentResult: MutableLiveData<PaymentIntentResult?> = MutableLiveData()
}
