/*
 * Builds a simple message dialog whose title and message travel in the fragment arguments.
 */
package app.base

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bribevan.R

class MessageDialog : DialogFragment() {

    companion object Factory {
        /**
         * Passing the text through arguments rather than fields lets it survive the fragment being
         * recreated.
         */
        fun newInstance(title: String, message: String): MessageDialog {
            val messageDialog = MessageDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            messageDialog.arguments = bundle
            return messageDialog
        }

        fun newMessage(message: String): MessageDialog {
            return newInstance("Attention", message)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments fall back to empty strings instead of failing.
        val title = arguments?.getString("title") ?: ""
        val message = arguments?.getString("message") ?: ""

        return AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create()
    }
}
