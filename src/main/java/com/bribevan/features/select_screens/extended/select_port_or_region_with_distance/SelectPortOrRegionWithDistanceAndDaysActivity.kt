/*
 * Lets the user search for a port or region, pick one and return it to the caller as a
 * PortOrRegion result. Each edit in vSearchView is debounced into viewModel.search, and the view
 * model's item LiveData fills the injected PortAdapter. The adapter calls back through
 * PortInteractions when a port is chosen, which sets selectedPort and puts its name in the search
 * field. A popup menu on eSecondEditText chooses how eDaysEditText is read, and Done validates the
 * choice before returnResult sets the result. selectedPort and selectedType survive recreation
 * through the saved instance state.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region_with_distance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.DebouncedTextWatcher
import app.common.ModelMapper
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.cargo.freight.Port
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter
import com.bribevan.features.select_screens.from_network.factories.SelectPortViewModel
import dagger.android.AndroidInjection
import java.io.IOException
import java.io.Serializable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_select_port_or_region_with_distance_and_days.*

class SelectPortOrRegionWithDistanceAndDaysActivity :
    ServiceBoundActivity(R.layout.activity_select_port_or_region_with_distance_and_days),
    Refreshable, PortAdapter.PortInteractions {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    // Created lazily from the injected factory, so it must not be touched before
    // AndroidInjection.inject runs in onCreate.
    private val viewModel: SelectPortViewModel by viewModels { viewModelFactory }
    // Stays null while the user is still searching; showItems drops search results while it is
    // set.
    private var selectedPort: Port? = null
    private val hasNoPort
        get() = selectedPort == null

    @Inject
    lateinit var adapter: PortAdapter

    private lateinit var popupMenu: PopupMenu
    // Holds the id of the popup menu item last chosen. R.id.days makes returnResult read
    // eDaysEditText as an Int, and any other id reads it as a Double.
    private var selectedType: Int = R.id.days

    companion object {
        private const val KEY_DEFAULT_TEXT = "KEY_DEFAULT_TEXT"
        private const val KEY_WITH_AREAS = "KEY_WITH_AREAS"
        private const val KEY_WITH_WWR = "KEY_WITH_WWR"
        private const val KEY_RESULT_OBJECT = "KEY_RESULT_OBJECT"
        /**
         * withAreas becomes viewModel.exactMatch and withWwr becomes viewModel.activeOnly. A
         * non-empty defaultText fills the field and starts a search on first launch.
         */
        fun createIntent(context: Context, defaultText: String? = null, withAreas: Boolean = false, withWwr: Boolean = false) = Intent(context, SelectPortOrRegionWithDistanceAndDaysActivity::class.java).apply {
            putExtra(KEY_DEFAULT_TEXT, defaultText)
            putExtra(KEY_WITH_AREAS, withAreas)
            putExtra(KEY_WITH_WWR, withWwr)
        }

        /**
         * Yields null when the intent is null or has no result extra.
         */
        fun parseResult(intent: Intent?) = intent?.getSerializableExtra(KEY_RESULT_OBJECT) as PortOrRegion?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // Injection runs before super.onCreate so that viewModelFactory and adapter are set before
        // anything reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        intent.extras?.let {
            viewModel.exactMatch = it.getBoolean(KEY_WITH_AREAS, false)
            viewModel.activeOnly = it.getBoolean(KEY_WITH_WWR, false)
            val defaultText = it.getString(KEY_DEFAULT_TEXT)
            // Runs only on a fresh start, so a recreated screen keeps its restored text. The
            // isEmpty check also rules out null, which makes the later defaultText!! hold.
            if (savedInstanceState == null && !TextUtils.isEmpty(defaultText)) {
                vSearchView.setText(defaultText)
                ViewUtils.moveCursorToEnd(vSearchView)
                viewModel.search(defaultText!!)
            }
        }
        setTitle(if (viewModel.exactMatch) R.string.title_select_port_or_region else R.string.title_select_port)
        // Attach the text watcher once, after the first layout pass
        vSearchView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vSearchView.addTextChangedListener(object : DebouncedTextWatcher() {
                    override fun afterTextChanged(editable: Editable) {
                        // Ignore the change when the text is just the selected port's name
                        (if (hasNoPort || selectedPort?.name != editable.toString()) true else return).also {
                            super.afterTextChanged(editable)
                            selectedPort = null
                        }
                    }
                    // Each debounced text value starts a new network search.
                    override fun onTextDebounced(text: String) = viewModel.search(text)
                    // An emptied field clears the list at once, without a search.
                    override fun onInputCleared() = adapter.clearPorts()
                })
                vSearchView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // This restore calls setText with the port's name. The watcher ignores that value even if
        // it fires, so the restored selection holds.
        if (savedInstanceState != null) {
            selectedPort = savedInstanceState.getParcelable("selectedPort")
            applySelectedPort()
        }
        ePortsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@SelectPortOrRegionWithDistanceAndDaysActivity)
            addItemDecoration(DividerItemDecoration(this@SelectPortOrRegionWithDistanceAndDaysActivity, DividerItemDecoration.VERTICAL))
            setHasFixedSize(true)
            adapter = this@SelectPortOrRegionWithDistanceAndDaysActivity.adapter
        }
        // A fresh start defaults to days. On recreation, only the menu item id is read back from
        // the bundle.
        if (savedInstanceState == null) {
            selectedType = R.id.days
            eSecondEditText.setText(R.string.filter_type_days)
        } else {
            selectedType = savedInstanceState.getInt("selectedType", R.id.days)
        }
        popupMenu = PopupMenu(this, eSecondEditText).apply {
            inflate(R.menu.activity_select_port_or_region_with_distance_and_days)
            setOnMenuItemClickListener { onTypeSelected(it) }
        }
        eSecondEditText.setOnClickListener { showTypeMenu() }
        eDoneImageButton.setOnClickListener { onDoneClicked() }
        observeItems()
        observeProgress()
        observeErrors()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    // The isFinishing check keeps a second Up press from calling finish again.
    override fun onOptionsItemSelected(item: MenuItem) =
        when {
            !isFinishing && item.itemId == android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selectedPort", selectedPort)
        outState.putInt("selectedType", selectedType)
    }

    // A refresh shows the progress group and hides any earlier no-matches label.
    override fun onRefreshed() {
        vProgressGroup.show()
        vNoMatchesFound.hide()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    override fun onPortDetails(port: Port) =
            UiHelper.openPortDetails(this, port)

    // An area parent is returned at once, with no days or other value. Any other port fills the
    // field and waits for Done.
    override fun onPortSelected(port: Port) {
        selectedPort = port
        if (port.isAreaParent) {
            returnResult()
            finish()
        } else
            applySelectedPort()
    }

    private fun onTypeSelected(item: MenuItem): Boolean {
        selectedType = item.itemId
        eSecondEditText.setText(item.title)
        return true
    }

    private fun showTypeMenu() = popupMenu.show()

    private fun onDoneClicked() {
        if (validateSelection()) {
            returnResult()
            finish()
        }
    }

    // Passing null clears the field, so a restored state with no selection shows an empty search
    // box.
    private fun applySelectedPort() {
        if (selectedPort != null) {
            vSearchView.setText(selectedPort?.name)
            ViewUtils.moveCursorToEnd(vSearchView)
            UiHelper.hideKeyboard(this, vSearchView)
            adapter.clearPorts()
        } else {
            vSearchView.setText(null)
        }
    }

    private fun observeErrors() =
        viewModel.errorMessage.observe(this) {
            handleError(it)
        }

    // A snackbar appears only when ApiClient.handleApiError returns true. An IOException gets a
    // retry action that repeats the search with the current trimmed text.
    private fun handleError(err: Throwable?) {
        if (err != null && ApiClient.handleApiError(this, err))
            when (err) {
                is IOException -> ViewUtils.showErrorSnackbarWithAction(vProgressGroup, err) {
                    viewModel.search(ViewUtils.editTextTrimmed(vSearchView))
                }
                else -> ViewUtils.showErrorSnackbar(vProgressGroup, err)
            }
    }

    private fun observeItems() =
        viewModel.getItems().observe(this) {
            showItems(it)
        }

    // Results that arrive after a port is chosen are dropped, so the list cleared by
    // applySelectedPort stays empty. A null or empty list shows the no-matches label.
    private fun showItems(items: List<PortResponse>?) {
        if (hasNoPort) {
            adapter.updatePorts(items)
            if (items.isNullOrEmpty())
                vNoMatchesFound.show()
        }
    }

    private fun observeProgress() =
        viewModel.showProgress.observe(this) {
            // The it!! assumes showProgress never emits null.
            showProgress(it!!)
        }

    private fun showProgress(show: Boolean) =
            ViewUtils.setProgressVisible(this, show)

    // Only checks that a port is chosen; eDaysEditText is not checked here. A blank field and an
    // unselected typed query show different toasts, and both return false.
    fun validateSelection() =
        when {
            hasNoPort ->
                ViewUtils.editTextTrimmed(vSearchView).let {
                    if (it.isBlank())
                        Toast.makeText(this, R.string.need_use_search_field, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(this, R.string.need_select_item, Toast.LENGTH_SHORT).show()
                    false
                }
            else -> true
        }

    fun returnResult() {
        // Requires a non-null selectedPort; both callers reach this only after a port is set. For
        // example, with days selected and "5" in eDaysEditText, this calls toPortOrRegion(port,
        // null, 5). With the other type and "12.5", it calls toPortOrRegion(port, 12.5).
        var result: PortOrRegion = when {
            selectedPort!!.isAreaParent ->
                ModelMapper.toPortOrRegion(selectedPort!!)
            selectedType == R.id.days ->
                ModelMapper.toPortOrRegion(selectedPort!!, null, ViewUtils.textViewToInt(eDaysEditText))
            else ->
                ModelMapper.toPortOrRegion(selectedPort!!, ViewUtils.textViewToDouble(eDaysEditText))
        }

        setResult(Activity.RESULT_OK, Intent().apply {
            // The cast picks the Serializable overload of putExtra, matching getSerializableExtra
            // in parseResult.
            putExtra(KEY_RESULT_OBJECT, result as Serializable)
        })
    }
}
