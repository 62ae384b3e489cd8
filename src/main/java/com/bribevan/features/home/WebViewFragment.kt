/*
 * Shows either a remote page or an HTML string in a web view, with an optional HTML-formatted
 * title. newInstance stores the three values in the arguments bundle, onCreate reads them back,
 * onCreateView builds a fresh web view, and onViewCreated loads the link or else the HTML. The
 * webViewReady flag ties access to the view's lifetime. It is set when the web view is created and
 * cleared in onDestroyView before the view is destroyed, so currentWebView returns null outside
 * that window.
 */
package com.bribevan.features.home

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import app.base.BaseFragment
import app.common.AppLogger
import app.common.ExternalLinkWebViewClient

class WebViewFragment : BaseFragment() {
    private var title: String? = null
    private var webView: WebView? = null
    private var webViewReady: Boolean = false
    /**
     * Takes precedence over html when both are non-empty.
     */
    private var linkToOpen: String? = null
    private var html: String? = null

    // The web view is only handed out between onCreateView and onDestroyView
    private fun currentWebView(): WebView? {
        return if (webViewReady) {
            webView
        } else null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(!TextUtils.isEmpty(title)) {
            // Html.fromHtml turns the title's markup into styled text before it is set.
            setTitle2(Html.fromHtml(title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Each containsKey check leaves a field null when its key is absent, but newInstance
        // always puts all three keys, possibly with null values.
        if (arguments != null) {
            if (requireArguments().containsKey(KEY_TITLE)) {
                title = requireArguments().getString(KEY_TITLE)
            }
            if (requireArguments().containsKey(KEY_LINK_TO_OPEN)) {
                linkToOpen = requireArguments().getString(KEY_LINK_TO_OPEN)
            }
            if (requireArguments().containsKey(KEY_HTML)) {
                html = requireArguments().getString(KEY_HTML)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Any earlier web view still held is destroyed before it is replaced, so only one stays
        // alive.
        if (webView != null) {
            webView!!.destroy()
        }
        // Built with the application context rather than the activity, and returned as the
        // fragment's whole root view.
        webView = WebView(requireContext().applicationContext)
        webView!!.settings.defaultTextEncodingName = "utf-8"
        // Compatibility mode lets some insecure content load inside pages served over HTTPS.
        webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView!!.webViewClient = ExternalLinkWebViewClient(requireActivity())
        webViewReady = true
        return webView
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDestroyView() {
        // Cleared before destroying, so currentWebView stops handing out the web view that is
        // being torn down.
        webViewReady = false
        webView?.let {
            it.destroy()
            webView = null
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Relies on onPause running while the view still exists, before onDestroyView clears the
        // flag.
        currentWebView()!!.onPause()
    }

    override fun onResume() {
        // The web view is resumed before the fragment's own resume handling.
        currentWebView()!!.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If both the link and the HTML are empty, nothing is loaded and the web view stays blank.
        if(!TextUtils.isEmpty(linkToOpen)) {
            currentWebView()!!.loadUrl(linkToOpen!!)
        } else if(!TextUtils.isEmpty(html)) {
            // The fixed base URL is the origin that relative links and resources in the HTML
            // resolve against.
            currentWebView()!!.loadDataWithBaseURL("https://app.example", html!!, "text/html; charset=utf-8", "UTF-8", null)
        }
    }

    companion object {
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_LINK_TO_OPEN = "KEY_LINK_TO_OPEN"
        const val KEY_HTML = "KEY_HTML"

        /**
         * Null values are still stored, so all three keys are always present in the arguments.
         */
        fun newInstance(title: String?, linkToOpen: String? = null, html: String? = null): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_LINK_TO_OPEN, linkToOpen)
            args.putString(KEY_HTML, html)
            fragment.arguments = args
            return fragment
        }
    }

}
