/*
 * Asks whether to leave a page with unsaved data and reports a confirmed leave to an Interactions
 * listener found when the dialog attaches.
 */
package app.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bribevan.R

class QuestionForCloseDialog : DialogFragment() {

    companion object Factory {
        fun newInstance(): QuestionForCloseDialog {
            return QuestionForCloseDialog()
        }
    }

    /**
     * Set in onAttach, which runs before onCreateDialog, so the button handler can use it.
     */
    private lateinit var listener: Interactions

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle(R.string.data_is_not_saved)
                .setCancelable(false)
                .setMessage(R.string.want_to_leave_this_page)
                .setNegativeButton(android.R.string.yes) { _, _ ->
                    listener.leavePage()
                }
                .setPositiveButton(android.R.string.cancel, null)
                .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parentFragment = targetFragment
        // The target fragment wins when it implements Interactions; otherwise the host context is
        // used, and if neither implements it this throws.
        listener = when {
            parentFragment != null && parentFragment is Interactions ->
                parentFragment
            context is Interactions -> context
            else -> {
                throw RuntimeException("$context must implement Interactions")
            }
        }
    }

    interface Interactions {
        fun leavePage()
    }
}
