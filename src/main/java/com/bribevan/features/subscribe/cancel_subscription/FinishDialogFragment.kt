/*
 * Shows a dialog stating that the page's plan has been cancelled. It forwards its close and finish
 * buttons to the host through FinishDialogListener. onAttach refuses any host that does not
 * implement the interface, and onDetach clears the listener, so the click handlers call the host
 * only while attached. The page arrives through arguments from newInstance and is read in
 * onCreate, before the view uses its title.
 */
package com.bribevan.features.subscribe.cancel_subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.features.subscribe.subscription.SubscriptionPages

class FinishDialogFragment : DialogFragment() {

    /**
     * Contract the host activity must implement. Each button maps to exactly one method.
     */
    interface FinishDialogListener {

        fun close()

        fun onFinish()
    }

    private var listener : FinishDialogListener? = null
    private lateinit var planePage: SubscriptionPages

    companion object {

        fun newInstance(planePage: SubscriptionPages): FinishDialogFragment {
            return FinishDialogFragment().apply {
                arguments = bundleOf(
                    "CURRENT_PAGE" to planePage
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FinishDialogListener) {
            listener = context
        } else {
            // Fails at attach time, so a misconfigured host is caught before any button can be
            // pressed.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        planePage = requireArguments().getSerializable("CURRENT_PAGE") as SubscriptionPages
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before the dialog receives its content. The view
        // returned here is set on the dialog only afterwards.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(R.layout.fragment_cancel_subscription_finish_dialog, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Formats the page title into the cancelled message. planePage is already set by onCreate
        // at this point.
        requireView().findViewById<TextView>(R.id.tvFinishTitle).text = getString(R.string.subscription_your_s_has_been_cancelled, planePage.title)

        requireView().findViewById<Button>(R.id.bCloseDialog).setOnClickListener(::onCloseClicked)
        requireView().findViewById<Button>(R.id.bFinish).setOnClickListener(::onFinishClicked)
    }

    private fun onCloseClicked(view: View) {
        listener?.close()
    }

    private fun onFinishClicked(view: View) {
        listener?.onFinish()
    }
}
