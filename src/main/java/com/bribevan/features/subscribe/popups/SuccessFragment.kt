/*
 * Shows the body of the successful subscription popup. Its layout holds the content, and the class
 * only traces creation and destruction to the log.
 */
package com.bribevan.features.subscribe.popups

import android.os.Bundle
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R

class SuccessFragment : BaseFragment(R.layout.fragment_subscription_successfully) {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.trace(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.trace(toString())
    }
}
