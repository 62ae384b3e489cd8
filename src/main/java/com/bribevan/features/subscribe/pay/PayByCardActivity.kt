/*
 * Shows a card payment page as HTML in a WebView. The view model downloads the invoice body, and
 * the activity observes three LiveData streams (progress, error and html) and loads whatever
 * arrives into the WebView. The inner web client shows the progress overlay at each page start,
 * hides it at each page finish, and clears the html stream once a page has loaded. When navigation
 * reaches the subscription settings URL, the client leaves for the main screen. Back and Up are
 * ignored while download progress is showing.
 */
package com.bribevan.features.subscribe.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.activity.viewModels
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.ExternalLinkWebViewClient
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import com.bribevan.features.home.MainActivity
import dagger.android.AndroidInjection
import okhttp3.ResponseBody
import java.io.IOException
import javax.inject.Inject

class PayByCardActivity : ServiceBoundActivity(R.layout.activity_pay_by_card), Refreshable {

    @Inject
    lateinit var viewModelFactory: PayByCardViewModel.PayByCardViewModelFactory

    /**
     * Created lazily on first access, which needs viewModelFactory to be injected already;
     * onCreate injects before any observer touches it.
     */
    private val viewModel: PayByCardViewModel by viewModels {
        viewModelFactory
    }

    companion object Launcher {
        private const val KEY_PAY_PERIOD = "KEY_PAY_PERIOD"

        /**
         * Packs the pay period as a Parcelable extra under KEY_PAY_PERIOD; the activity's own code
         * does not read it back.
         */
        fun createIntent(context: Context, payPeriod: PayPeriod): Intent {
            return Intent(context, PayByCardActivity::class.java).apply {
                putExtra(KEY_PAY_PERIOD, payPeriod as Parcelable)
            }
        }
    }

    private fun handleError(throwable: Throwable?) {
        throwable?.let {
            // Only errors that handleApiError reports as handled are shown, both in the page and
            // as a snackbar whose action retries the download. A throwable with a null message
            // shows an empty page.
            if (ApiClient.handleApiError(this, it)) {
                findViewById<WebView>(ViewIds.webView).loadData(
                    it.message.orEmpty(), "text/html; charset=utf-8", "UTF-8"
                )
                InputUtils.makeSnackbarWithAction(
                    findViewById<View>(ViewIds.vProgressGroup),
                    it
                ) { viewModel.downloadResponse() }
            }
        }
    }

    /**
     * string() reads the body's stream, so one body can be shown only once. A read failure is
     * logged, and its message is shown as the page instead.
     */
    private fun handleHtml(it: ResponseBody?) {
        it?.let {
            try {
                findViewById<WebView>(ViewIds.webView).loadData(
                    it.string(), "text/html; charset=utf-8", "UTF-8"
                )
            } catch (e: IOException) {
                AppLogger.logThrowable(e)
                findViewById<WebView>(ViewIds.webView).loadData(
                    e.message!!,
                    "text/html; charset=utf-8",
                    "UTF-8"
                )
            }
        }
    }

    private fun handleProgress(show: Boolean?) {
        InputUtils.showProgress(this, show!!)
    }

    /**
     * A null progress value counts as idle, so Back and Up work before the first progress update
     * arrives.
     */
    private fun isProgressIdle(): Boolean {
        return viewModel.showProgress.value != true
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, ::handleError)
    }

    private fun observeHtml() {
        viewModel.html.observe(this, ::handleHtml)
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, ::handleProgress)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // The default encoding matches the utf-8 charset passed to every loadData call in this
        // class.
        findViewById<WebView>(ViewIds.webView).settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            setSupportZoom(true)
            displayZoomControls = true
        }
        // The client is an inner class so it can finish this activity and reach the view model's
        // html stream.
        findViewById<WebView>(ViewIds.webView).webViewClient =
            PayByCardWebClient(
                applicationContext
            )
    }

    /**
     * Called from the web client at each page start; reset, called at each page finish, hides the
     * overlay again.
     */
    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
    }

    /**
     * Back is swallowed while progress is showing, so the user cannot leave mid-download.
     */
    override fun onBackPressed() {
        if (isProgressIdle()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate and before any access to viewModel, whose lazy
        // delegate reads the lateinit factory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
        // The WebView gets its settings and client before the observers are attached, so the first
        // loaded body already uses them.
        setupWebView()
        observeProgress()
        observeErrors()
        observeHtml()
    }

    override fun onDestroy() {
        findViewById<WebView>(ViewIds.webView).destroy()
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Up returns true even when it is ignored during progress, so the base class does not act on
     * it either. Once the activity is finishing, every item falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isFinishing) {
            if (item.itemId == android.R.id.home) {
                if (isProgressIdle()) {
                    finish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(ViewIds.webView).onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // WebView history is restored from the same bundle that onSaveInstanceState wrote it into.
        findViewById<WebView>(ViewIds.webView).restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(ViewIds.webView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<WebView>(ViewIds.webView).saveState(outState)
    }

    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
    }

    inner class PayByCardWebClient(context: Context) : ExternalLinkWebViewClient(context) {

        // A redirect to the subscription settings returns to the app's subscription page
        override fun handleUrl(url: String): Boolean {
            AppLogger.logInfo("shouldOverrideUrlLoading() URL : $url")
            return if (url.contains("settings/subscription")) {
                startActivity(Intent(this@PayByCardActivity, MainActivity::class.java).apply {
                    action = "OPEN_SUBSCRIPTION_PAGE"
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                finish()
                true
            } else {
                // Any other URL gets the base client's handling.
                super.handleUrl(url)
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onRefreshed()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            reset()
            // Clearing html makes later observers, such as those attached after recreation,
            // receive null, which handleHtml skips, instead of the already-read body.
            viewModel.html.value = null
        }
    }
}
