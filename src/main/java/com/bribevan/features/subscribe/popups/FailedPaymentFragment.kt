/*
 * Shows the body of the failure popup. The text view gets the message passed through newInstance,
 * or a default hint to contact the bank when that message is null. Creation and destruction are
 * traced to the log.
 */
package com.bribevan.features.subscribe.popups

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R

class FailedPaymentFragment : BaseFragment(R.layout.fragment_payment_failed) {

    private object Arg {
        const val ARG_MESSAGE = "ARG_MESSAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.trace(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.trace(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws unless arguments were set, so create this fragment only through
        // newInstance. A null message stored there comes back as null here and selects the default
        // text.
        val message = requireArguments().getString(Arg.ARG_MESSAGE)
        requireView().findViewById<TextView>(ViewIds.tvFailedMessage).text =
            message ?: "Contact your bank to find out the reason for the refusal."
    }

    companion object {
        fun newInstance(message: String?): FailedPaymentFragment {
            val fragment = FailedPaymentFragment()
            fragment.arguments = bundleOf(Arg.ARG_MESSAGE to message)
            return fragment
        }
    }
}
