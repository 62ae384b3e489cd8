/*
 * Lets the user search for a port, or a region when areas are allowed, and returns the chosen Port
 * as an activity result. Callers build the launch intent with createIntent and read the answer
 * with getResult, which share the private extra keys. In onCreate the extras configure the view
 * model, and an optional default text runs a first search. After that, a debounced text watcher
 * triggers searches. The view model's item, progress and error LiveData drive the injected
 * PortAdapter, the progress indicator and snackbars. Taps come back through PortInteractions to
 * finish with a result or open port details.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DebouncedTextWatcher
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.cargo.freight.Port
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.features.select_screens.from_network.factories.SelectPortViewModel
import dagger.android.AndroidInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_select_port_or_region.*

class SelectPortOrRegionActivity : ServiceBoundActivity(R.layout.activity_select_port_or_region), Refreshable, PortAdapter.PortInteractions {

    companion object {
        private const val KEY_DEFAULT_TEXT = "KEY_DEFAULT_TEXT"
        private const val KEY_WITH_AREAS = "KEY_WITH_AREAS"
        private const val KEY_WITH_WWR = "KEY_WITH_WWR"

        private const val KEY_RESULT_OBJECT = "KEY_RESULT_OBJECT"
        private const val KEY_TITLE = "KEY_TITLE"

        /**
         * allowAreas becomes the view model's exactMatch flag and activeOnly becomes its
         * activeOnly flag. An empty title keeps the title chosen in onCreate.
         */
        fun createIntent(context: Context, defaultValue: String? = null, allowAreas: Boolean = false, activeOnly: Boolean = false, title: String= ""): Intent =
            Intent(context, SelectPortOrRegionActivity::class.java)
                .putExtra(KEY_DEFAULT_TEXT, defaultValue)
                .putExtra(KEY_WITH_AREAS, allowAreas)
                .putExtra(KEY_WITH_WWR, activeOnly)
                .putExtra(KEY_TITLE, title)

        /**
         * Returns null when data is null or holds no port, as happens when the screen was closed
         * without a choice.
         */
        fun getResult(data: Intent?): Port? =
            data?.getParcelableExtra(KEY_RESULT_OBJECT)
    }

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var adapter: PortAdapter

    private val viewModel: SelectPortViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate and before viewModel is first read, because the
        // viewModels delegate needs viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val extras = intent.extras
        extras?.let {
            viewModel.exactMatch = it.getBoolean(KEY_WITH_AREAS, false)
            viewModel.activeOnly = it.getBoolean(KEY_WITH_WWR, false)

            val defaultValue = it.getString(KEY_DEFAULT_TEXT)
            // The default search runs only on first creation, so a recreated screen does not
            // search again.
            if ((savedInstanceState == null) && !TextUtils.isEmpty(defaultValue)) {
                vSearchView.setText(defaultValue)
                InputUtils.moveCursorToEnd(vSearchView)
                viewModel.search(defaultValue!!)
            }
            val title = it.getString(KEY_TITLE, "")
            if (title.isNotEmpty()){
                supportActionBar?.title = title
            }
        }

        // This line comes after the extras block, because the title choice depends on the
        // exactMatch value set there.
        setTitle(if (viewModel.exactMatch) R.string.title_select_port_or_region else R.string.title_select_port)

        // The watcher is attached after the first layout, and the listener then removes itself, so
        // only one watcher is added. The default text set above exists before the watcher, so it
        // does not trigger a second search.
        vSearchView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                vSearchView.addTextChangedListener(
                    object : DebouncedTextWatcher() {
                        override fun onInputCleared() {
                            adapter.clearPorts()
                        }

                        override fun onTextDebounced(text: String) {
                            viewModel.search(text)
                        }
                    })
                vSearchView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        vList.setLayoutManager(LinearLayoutManager(this))
        vList.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        vList.setHasFixedSize(true)
        vList.adapter = adapter

        // Manual observers
        observePorts()
        observeProgress()
        observeErrors()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow finishes without setResult, so the caller receives RESULT_CANCELED and
        // getResult gives null.
        return if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    // The no-matches label is hidden at each refresh; only handlePorts shows it again.
    override fun onRefreshed() {
        vProgressGroup.show()
        vNoMatchesFound.hide()
    }

    // region PortAdapter.PortInteractions

    override fun onPortSelected(port: Port) {
        val result = Intent()

        result.putExtra(KEY_RESULT_OBJECT, port)

        // The result extra is read back by getResult under the same key.
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onPortDetails(port: Port) {
        UiHelper.openPortDetails(this, port)
    }

    // endregion PortAdapter.PortInteractions

    // region Observers

    private fun observePorts() {
        viewModel.getItems().observe(this) { ports: Collection<PortResponse>? ->
            handlePorts(ports)
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { showProgress: Boolean? ->
            handleProgress(showProgress!!)
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { throwable: Throwable? ->
            handleError(throwable)
        }
    }

    // endregion Observers

    // region Utilities

    private fun handlePorts(ports: Collection<PortResponse>?) {
        adapter.updatePorts(ports)
        // A null or empty result shows the no-matches label; a non-empty result leaves the label
        // alone, since onRefreshed already hid it.
        if (ports.isNullOrEmpty()) {
            vNoMatchesFound.show()
        }
    }

    private fun handleProgress(showProgress: Boolean) {
        InputUtils.setProgressVisible(this, showProgress)
    }

    private fun handleError(throwable: Throwable?) {
        // Only errors that ApiClient.handleApiError returns true for get a snackbar here.
        // IOExceptions offer a retry that searches the current trimmed text again.
        if (throwable != null && ApiClient.handleApiError(this, throwable)) {
            if (throwable is IOException) {
                InputUtils.showErrorSnackbarWithAction(vProgressGroup, throwable) { viewModel.search(InputUtils.editTextTrimmed(vSearchView)) }
            } else {
                InputUtils.showErrorSnackbar(vProgressGroup, throwable)
            }
        }
    }

    // endregion Utilities
}
