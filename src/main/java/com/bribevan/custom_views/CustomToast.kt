/*
 * Shows a message resource in a bottom sheet dialog that closes itself after three seconds and is
 * tied to the activity's lifecycle. show builds an instance, and init does all the work: it
 * registers the lifecycle observer, inflates the dark or light layout, shows the dialog and posts
 * the timeout runnable. Cancelling or dismissing the dialog removes the pending timeout, and
 * ON_STOP removes the timeout, dismisses the dialog and unregisters the observer. The dialog and
 * dismissRunnable fields are set to null once used, so the cleanup methods can run in any order
 * and more than once.
 */
package com.bribevan.custom_views

import android.content.DialogInterface
import android.os.Handler
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bribevan.R

class CustomToast private constructor(
    context: AppCompatActivity,
    messageRes: Int,
    dark: Boolean
) : LifecycleObserver {
    private val lifecycle: Lifecycle = context.lifecycle
    /**
     * Handler() binds to the looper of the constructing thread, so show has to be called on a
     * thread with a looper, normally the main thread.
     */
    private val handler = Handler()

    private var dialog: BottomSheetDialog? = null
    private var dismissRunnable: Runnable? = null

    companion object {
        fun show(
            context: AppCompatActivity,
            messageRes: Int,
            dark: Boolean
        ) {
            // The instance is discarded here; the lifecycle registration, the posted runnable and
            // the dialog listeners still refer to it.
            CustomToast(context, messageRes, dark)
        }

        private fun dismissAfterTimeout(toast: CustomToast) {
            toast.dismissDialog()
        }

        /**
         * Cancel is followed by dismiss, so both listeners may run; cancelTimeout tolerates the
         * second call.
         */
        private fun onDialogCancelled(toast: CustomToast, dialog: DialogInterface) {
            toast.cancelTimeout()
        }

        private fun onDialogDismissed(toast: CustomToast, dialog: DialogInterface) {
            toast.cancelTimeout()
        }
    }

    init {
        // Registered before the dialog is shown so that ON_STOP cleanup covers it from the start.
        lifecycle.addObserver(this)

        val view = View.inflate(
            context,
            if (dark) R.layout.custom_toast_dark else R.layout.custom_toast_light,
            null
        )
        val textView = view.findViewById<TextView>(R.id.text)
        textView.setLinksClickable(true)
        // Set before setText so that email addresses in the message become clickable links when
        // the text is applied.
        textView.autoLinkMask = Linkify.EMAIL_ADDRESSES
        textView.setText(messageRes)

        val dialog = BottomSheetDialog(context, R.style.SheetDialog)
        dialog.setContentView(view)
        dialog.setOnCancelListener { dismissedDialog -> onDialogCancelled(this, dismissedDialog) }
        dialog.setOnDismissListener { dismissedDialog -> onDialogDismissed(this, dismissedDialog) }
        dialog.show()
        this.dialog = dialog

        val dismissRunnable = Runnable { dismissAfterTimeout(this) }
        // When the timeout fires, dismissDialog closes the dialog, and the dismiss listener then
        // clears dismissRunnable.
        handler.postDelayed(dismissRunnable, 3000 /* 3s */)
        this.dismissRunnable = dismissRunnable
    }

    private fun cancelTimeout() {
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable!!)
            dismissRunnable = null
        }
    }

    private fun dismissDialog() {
        // Calling dismiss triggers onDialogDismissed; clearing the field turns later calls, such
        // as the one from ON_STOP, into no-ops.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStopLifecycle() {
        cancelTimeout()
        dismissDialog()
        lifecycle.removeObserver(this)
    }
}
