// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): opens the customer's payment
// methods to pick one. No billing service stands behind this stand-in, so the customer has no
// stored card and the answer picks none.
package com.stripe.android.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.stripe.android.model.PaymentMethod

class PaymentMethodsActivityStarter internal constructor(private val host: AuthActivityStarter.Host) {

    constructor(fragment: Fragment) : this(AuthActivityStarter.Host.create(fragment))

    fun startForResult(args: Args) {
        val extras = Bundle().apply { putString(EXTRA_INITIAL_PAYMENT_METHOD_ID, args.initialPaymentMethodId) }
        host.startActivityForResult(PaymentRelayActivity::class.java, extras, REQUEST_CODE)
    }

    class Args private constructor(val initialPaymentMethodId: String?) {
        class Builder {
            private var initialPaymentMethodId: String? = null

            fun setInitialPaymentMethodId(initialPaymentMethodId: String?): Builder = apply {
                this.initialPaymentMethodId = initialPaymentMethodId
            }

            fun build() = Args(initialPaymentMethodId)
        }
    }

    /** The picked payment method, or none. */
    class Result(val paymentMethod: PaymentMethod?) {
        companion object {
            fun fromIntent(intent: Intent?): Result? =
                intent?.let { Result(it.getStringExtra(EXTRA_PAYMENT_METHOD_ID)?.let(::PaymentMethod)) }
        }
    }

    companion object {
        const val REQUEST_CODE = 6000
        private const val EXTRA_INITIAL_PAYMENT_METHOD_ID = "initial_payment_method_id"
        private const val EXTRA_PAYMENT_METHOD_ID = "payment_method_id"
    }
}
