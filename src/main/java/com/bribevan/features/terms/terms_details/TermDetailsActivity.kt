/*
 * Shows a terms page fetched through TermDetailsViewModel as HTML in a WebView, and uses the
 * response title as the screen title when it is present. onCreate injects dependencies and
 * registers observers for progress, errors and the response. It then requests the page for the
 * injected termsLink, but only on first creation. A network error offers a retry that reloads the
 * same link, and the Refreshable callbacks show or hide the vProgressGroup view.
 */
package com.bribevan.features.terms.terms_details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.term_details.TermDetailsNewResponse
import dagger.android.AndroidInjection
import java.io.IOException
import javax.inject.Inject

class TermDetailsActivity : ServiceBoundActivity(R.layout.activity_term_details), Refreshable {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: TermDetailsViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var termsLink: String

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { handleError(it) }
    }

    /**
     * A null value from the LiveData is ignored. A snackbar appears only when
     * ApiClient.handleApiError returns true: an IOException gets a retry action that calls
     * loadPage again with the same termsLink, and any other error gets a plain snackbar.
     */
    private fun handleError(error: Throwable?) {
        error ?: return
        if (ApiClient.handleApiError(this, error)) {
            if (error is IOException) {
                InputUtils.showErrorSnackbarWithAction(findViewById(R.id.vProgressGroup), error) {
                    viewModel.loadPage(termsLink)
                }
            } else {
                InputUtils.showErrorSnackbar(findViewById(R.id.vProgressGroup), error)
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { handleProgress(it) }
    }

    private fun handleProgress(loading: Boolean?) {
        InputUtils.setProgressVisible(this, loading!!)
    }

    private fun observeTerms() {
        viewModel.termsResponse.observe(this) { showTerms(it) }
    }

    private fun showTerms(termsResponse: TermDetailsNewResponse?) {
        termsResponse ?: return
        // An empty or null title leaves the current activity title unchanged.
        if (!TextUtils.isEmpty(termsResponse.title)) {
            title = termsResponse.title
        }
        findViewById<WebView>(R.id.web_view).loadData(termsResponse.text!!, "text/html; charset=utf-8", "UTF-8")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection has to run before viewModel is first read, because its lazy delegate uses the
        // injected viewModelFactory, and before termsLink is used.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<View>(R.id.include).findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        observeProgress()
        observeErrors()
        observeTerms()
        // After recreation the ViewModel keeps its LiveData, so the new observers receive the last
        // response again and no second request is made.
        if (savedInstanceState == null) {
            viewModel.loadPage(termsLink)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the screen unless it is already finishing; every other item goes to
        // the superclass.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }

    companion object starter {
        fun start(context: Context, termsLink: String) {
            val intent = Intent(context, TermDetailsActivity::class.java)
            intent.putExtra("KEY_TERM_LINK", termsLink)
            context.startActivity(intent)
        }
    }
}
