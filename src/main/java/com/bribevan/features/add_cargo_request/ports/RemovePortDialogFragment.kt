/*
 * Shows a cancelable confirmation dialog about removing a port and calls onRemovePort on a
 * listener when the user confirms. onAttach picks the listener before the dialog can be shown, so
 * the button callback can use it without a null check.
 */
package com.bribevan.features.add_cargo_request.ports

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bribevan.R

class RemovePortDialogFragment : DialogFragment() {

    /**
     * Assigned in onAttach, which runs before onCreateDialog, so it is initialized by the time the
     * confirm button can be pressed.
     */
    private lateinit var listener: RemovePortListener

    interface RemovePortListener {
        fun onRemovePort()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.question_dialog_remove_port_title)
            .setCancelable(true)
            .setMessage(R.string.question_dialog_remove_port_text)
            // The confirming "yes" action is placed on the negative button
            .setNegativeButton(android.R.string.yes) { _, _ -> listener.onRemovePort() }
            .setPositiveButton(android.R.string.cancel, null)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The target fragment is tried first and the host context second; if neither implements
        // RemovePortListener, attaching throws.
        listener = when {
            targetFragment != null && targetFragment is RemovePortListener -> targetFragment as RemovePortListener
            context is RemovePortListener -> context
            else -> throw RuntimeException("$context must implement Interactions")
        }
    }

    companion object {
        fun newInstance() = RemovePortDialogFragment()
    }
}
