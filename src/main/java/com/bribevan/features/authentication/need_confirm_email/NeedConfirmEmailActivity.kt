/*
 * Shown while the user's e-mail address is not yet confirmed, this screen closes itself as soon as
 * the session reports the address as verified. Each time it starts, it checks the session. If the
 * address is still unverified, it subscribes to session changes and queues a profile sync so the
 * verified flag can be refreshed. It drops that subscription when it stops. The resend button goes
 * through the view model, whose progress, error and response LiveData drive the spinner, an error
 * snackbar with retry, and a toast.
 */
package com.bribevan.features.authentication.need_confirm_email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.SyncWorker
import com.bribevan.data.network.models.responses.MessageResponse
import dagger.android.AndroidInjection
import java.util.Observer
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_need_confirm_email.*

class NeedConfirmEmailActivity : ServiceBoundActivity(R.layout.activity_need_confirm_email), Refreshable {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NeedConfirmEmailActivity::class.java))
        }
    }

    // Created lazily through the injected factory, so it must not be read before injection in
    // onCreate.
    private val viewModel: NeedConfirmEmailViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private fun onResendClicked(view: View) {
        viewModel.resendLinkForConfirmEmail()
    }

    // Leaves the screen as soon as the session reports the e-mail as verified
    private val sessionObserver = Observer { _, _ ->
        if (session.isEmailVerified()) {
            finish()
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { handleError(it) }
    }

    private fun handleError(e: Throwable?) {
        e?.let {
            // The snackbar appears only when handleApiError returns true, and its action retries
            // the resend.
            if (ApiClient.handleApiError(this, e))
                InputUtils.showErrorSnackbarWithAction(vProgressGroup, it) { viewModel.resendLinkForConfirmEmail() }
        }
    }

    private fun observeMessages() {
        viewModel.response.observe(this) { showMessage(it) }
    }

    private fun showMessage(response: MessageResponse?) {
        response?.apply {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
            // Clearing the value stops LiveData from redelivering the same message and showing the
            // toast again when the observer re-subscribes, for example after rotation.
            viewModel.response.value = null
        }
    }

    private fun observeProgress() {
        // The non-null assertion throws if showProgress is ever set to null.
        viewModel.showProgress.observe(this) { updateProgress(it!!) }
    }

    private fun updateProgress(b: Boolean) {
        InputUtils.setProgressVisible(this, b)
    }

    override fun onRefreshed() {
        vProgressGroup.show()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug("$this")

        // Injection must come before super.onCreate and the observers, because session and
        // viewModelFactory are lateinit and throw if read uninitialised.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        observeProgress()
        observeErrors()
        observeMessages()

        btnResendLink.setOnClickListener { onResendClicked(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        AppLogger.logDebug("$this")
    }

    override fun onStart() {
        super.onStart()

        // Checked directly because the observer only reacts to later session changes.
        if (session.isEmailVerified()) {
            finish()
        } else {
            session.addObserver(sessionObserver)
            SyncWorker.enqueueProfileSync(applicationContext)
        }
    }

    override fun onStop() {
        super.onStop()

        // Pairs with addObserver in onStart, so a stopped activity is not finished from session
        // callbacks.
        session.deleteObserver(sessionObserver)
    }

}
