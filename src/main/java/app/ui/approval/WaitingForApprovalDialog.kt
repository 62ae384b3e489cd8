/*
 * Shows a dialog while the session waits for approval; each of its four buttons dismisses it and
 * calls the host activity's ApprovalActionListener. Between onStart and onStop it observes the
 * injected Session through java.util.Observer and enqueues a profile sync. Whenever the session
 * reports approved, it dismisses itself and calls onProceed. The host activity must implement the
 * listener, or attaching throws.
 */
package app.ui.approval

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.common.AppLogger
import app.common.Session
import com.bribevan.R.id as ViewIds
import com.bribevan.R
import com.bribevan.data.network.SyncWorker
import dagger.android.support.AndroidSupportInjection
import java.util.Observable
import java.util.Observer
import javax.inject.Inject

class WaitingForApprovalDialog : DialogFragment() {
    private var listener: ApprovalActionListener? = null
    @Inject
    lateinit var session: Session

    /**
     * Both Observable arguments are ignored; each notification just rechecks session.isApproved().
     */
    private val sessionObserver = Observer { observable, o -> this.onSessionUpdated(observable, o) }

    private fun bindClicks() {
        (view?.findViewById<View>(ViewIds.vRetry) as TextView).setOnClickListener(::onRetryClick)
        (view?.findViewById<View>(ViewIds.vContact) as TextView).setOnClickListener(::onContactClick)
        (view?.findViewById<View>(ViewIds.vLogout) as TextView).setOnClickListener(::onLogoutClick)
        (view?.findViewById<View>(ViewIds.vHelp) as TextView).setOnClickListener(::onHelpClick)
    }

    /**
     * Each click handler dismisses before notifying, and the call is skipped if the listener is
     * already null after detach.
     */
    private fun onRetryClick(v: View) {
        dismiss()
        listener?.onRetry()
    }

    private fun onContactClick(v: View) {
        dismiss()
        listener?.onContact()
    }

    private fun onLogoutClick(v: View) {
        dismiss()
        listener?.onLogout()
    }

    private fun onHelpClick(v: View) {
        dismiss()
        listener?.onProceed()
    }

    /**
     * Runs on start and on every session notification; nothing happens while the session is not
     * approved.
     */
    private fun refreshOnSessionChange() {
        if (session.isApproved()) {
            dismiss()
            listener?.onProceed()
        }
    }

    private fun onSessionUpdated(observable: Observable?, o: Any?) {
        refreshOnSessionChange()
    }

    @Override
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The host context becomes the listener; any other context makes attach throw a
        // RuntimeException.
        if (context is ApprovalActionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the dialog is built, so the titled dialog style takes effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_DialogFragmentWithTitle)
    }

    @Override
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dialog?.setTitle("WAITING FOR APPROVAL")
        return inflater.inflate(R.layout.fragment_waiting_for_approval_dialog, container, false)
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    @Override
    override fun onDetach() {
        super.onDetach()
        // Cleared so that no button or session callback reaches a detached activity.
        listener = null
    }

    @Override
    override fun onStart() {
        super.onStart()
        // Observing only from onStart to onStop limits session updates to when the dialog is
        // visible.
        session.addObserver(sessionObserver)

        // Checking right after enqueuing the sync lets an already-approved session close the
        // dialog without waiting for a notification.
        SyncWorker.enqueueProfileSync(requireContext())

        refreshOnSessionChange()
    }

    @Override
    override fun onStop() {
        super.onStop()
        session.deleteObserver(sessionObserver)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

    interface ApprovalActionListener {
        fun onRetry()
        fun onContact()
        fun onProceed()
        fun onLogout()
    }

    companion object {
        fun newInstance(): WaitingForApprovalDialog {
            return WaitingForApprovalDialog()
        }
    }
}
