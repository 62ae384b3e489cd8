/*
 * Shows HTML content from GraphqlViewModel in a WebView and lets the host step back through the
 * web history. onViewCreated installs the client and three observers. Progress and error LiveData
 * drive the progress display and an error snackbar with retry, and content is drawn with
 * loadDataWithBaseURL. Page start shows the progress group. Page finish hides it and clears the
 * view model's content, which is why onViewCreated may load again. The title is saved in the
 * instance state and set again on restore.
 */
package com.bribevan.features.graphql

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.ExternalLinkWebViewClient
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.contracts.Selectable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.term_details.GraphqlResponse
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class GraphqlFragment : BaseFragment(R.layout.fragment_graphql), Refreshable, Selectable {

    companion object {

        /**
         * Arguments outlive recreation, so the framework rebuilds the fragment with the same path.
         */
        fun create(path: String): GraphqlFragment {
            return GraphqlFragment().apply {
                arguments = bundleOf("KEY_PATH" to path)
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: GraphqlViewModel.GraphqlViewModelFactory
    /**
     * Created lazily on first access through the factory. It must not be touched before onAttach
     * has injected viewModelFactory.
     */
    private val viewModel by viewModels<GraphqlViewModel> { viewModelFactory }

    // Steps the web view back through its history; returns true when it did
    override fun isSelected(): Boolean {
        if (view?.findViewById<WebView>(ViewIds.webView)!!.canGoBack()) {
            view?.findViewById<WebView>(ViewIds.webView)!!.goBack()
            return true
        }
        return false
    }

    private inner class GraphqlWebViewClient(activity: FragmentActivity) :
        ExternalLinkWebViewClient(activity) {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onRefreshed()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Once content is cleared, an observer added later has nothing to render.
            // onViewCreated checks for that before it reloads.
            reset()
            viewModel.clearContent()
        }

    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            handleError(it)
        }
    }

    private fun handleError(error: Throwable?) {
        error?.let {
            // The snackbar, whose action reloads the page, appears only when handleApiError
            // returns true.
            if (ApiClient.handleApiError(requireActivity(), it)) {
                ViewUtils.showErrorSnackbarWithAction(
                    view?.findViewById<View>(ViewIds.progressGroup)!!,
                    it
                ) { viewModel.loadPage() }
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            applyProgress(it)
        }
    }

    private fun applyProgress(visible: Boolean) {
        ViewUtils.setProgressVisible(this, visible)
    }

    private fun observeContent() {
        viewModel.getContent().observe(viewLifecycleOwner) {
            renderContent(it)
        }
    }

    private fun renderContent(content: GraphqlResponse.ContentResponse?) {
        content?.let {
            setTitle2(it.title)
            // The base URL gives relative links and resources in the HTML a host to resolve
            // against. The content field is asserted non-null here.
            view?.findViewById<WebView>(ViewIds.webView)!!.loadDataWithBaseURL(
                "https://portal.example",
                it.content!!,
                "text/html; charset=utf-8",
                "UTF-8",
                null
            )
        }
    }

    override fun onRefreshed() {
        view?.findViewById<View>(ViewIds.progressGroup)!!.show()
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onPause() {
        super.onPause()
        // Pauses the web view while the fragment is in the background. onResume resumes it before
        // the fragment's own resume runs.
        view?.findViewById<WebView>(ViewIds.webView)!!.onPause()
    }

    override fun onResume() {
        view?.findViewById<WebView>(ViewIds.webView)!!.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under "title", the key that onViewStateRestored reads back to set the title again
        // after recreation.
        outState.putCharSequence("title", getActivityTitle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<WebView>(ViewIds.webView)!!.apply {
            webViewClient = GraphqlWebViewClient(requireActivity())
        }
        // The observers are bound to viewLifecycleOwner, so they end with this view and are
        // registered again for each new one.
        observeProgress()
        observeErrors()
        observeContent()
        // onPageFinished clears the content, so a view made after the page loaded once (rotation,
        // return from the back stack) loads it again unless a load is still running.
        if (viewModel.getContent().value == null && viewModel.showProgress.value != true) viewModel.loadPage()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.apply {
            getCharSequence("title")?.apply {
                setTitle2(this)
            }
        }
    }

    override fun reset() {
        // reset and onRefreshed are the only places here that toggle progressGroup directly.
        // applyProgress goes through ViewUtils instead.
        view?.findViewById<View>(ViewIds.progressGroup)!!.hide()
    }

}
