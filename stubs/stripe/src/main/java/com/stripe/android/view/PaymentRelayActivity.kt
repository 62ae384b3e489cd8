// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): hands a Stripe answer back to
// the screen that asked, as its activity result, and closes at once.
package com.stripe.android.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class PaymentRelayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, Intent().putExtras(intent.extras ?: Bundle()))
        finish()
    }
}
