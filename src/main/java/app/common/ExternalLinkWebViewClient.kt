/*
 * WebView client that keeps link navigation out of the WebView. Mail links go to a mail app, and
 * every other URL opens in a Custom Tab with the app's primary toolbar color. Both
 * shouldOverrideUrlLoading variants funnel into handleUrl, which subclasses may override. HTTP
 * auth requests are answered only for the host of the API client's base URL.
 */
package app.common

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.browser.customtabs.CustomTabsIntent
import com.bribevan.R
import com.bribevan.data.network.ApiClient

open class ExternalLinkWebViewClient(private val context: Context) : WebViewClient() {

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // The credentials are the backend's, so only its own host gets them; any other is refused.
        if (host != null && host.equals(Uri.parse(ApiClient.baseUrl).host, ignoreCase = true)) {
            handler?.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD")
        } else {
            handler?.cancel()
        }
    }

    // shouldOverrideUrlLoading below version N
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return handleUrl(url)
    }

    // shouldOverrideUrlLoading for version N and higher
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        return handleUrl(request.url.toString())
    }

    /**
     * A true return tells the WebView not to load the URL itself. False is returned only for a
     * mail link that no installed app can handle, so the WebView then tries to load it.
     */
    protected open fun handleUrl(url: String): Boolean {
        AppLogger.log2("shouldOverrideUrlLoading() URL : " + url)
        return if (url.startsWith("mailto:")) {
            // Handle mail Urls
            val mailIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (mailIntent.resolveActivity(context.packageManager) == null) {
                return false
            }
            ContextCompat.startActivity(context, mailIntent, null)
            true
        } else {
            // Any non-mail scheme also lands here, so the click is always consumed and the tab
            // gets the default share menu item.
            CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    .setToolbarColor(ContextCompat.getColor(context, R.color.primaryColor))
                    .build()
                    .launchUrl(context, Uri.parse(url))
            true
        }
    }
}
