/*
 * Lets the user search for a port, or also regions, and hands the chosen one back to the caller as
 * a serializable result, with a distance for ordinary ports. Callers build the launch intent with
 * newIntent and read the reply with getResult. The intent flags are copied onto the view model,
 * which runs the searches; its items, progress and error streams are observed back into the list
 * and views. Typing triggers debounced searches. Picking an area parent finishes at once, while
 * picking any other port fills the search field and waits for the confirm button. The selected
 * port survives recreation through the saved state.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region_with_distance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.ServiceBoundActivity
import app.cargo.freight.Port
import app.common.AppLogger
import app.common.DebouncedTextWatcher
import app.common.ModelMapper.toPortOrRegion
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils.getTextTrimmed
import app.util.ViewUtils.moveCursorToEnd
import app.util.ViewUtils.setProgressVisible
import app.util.ViewUtils.showErrorSnackbar
import app.util.ViewUtils.showErrorSnackbarWithAction
import app.util.ViewUtils.textViewToDouble

import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter
import com.bribevan.features.select_screens.from_network.factories.SelectPortViewModel

import dagger.android.AndroidInjection

import java.io.IOException
import java.io.Serializable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_select_port_or_region_with_distance.*

class SelectPortOrRegionWithDistanceActivity :
	ServiceBoundActivity(R.layout.activity_select_port_or_region_with_distance),
	Refreshable,
	PortAdapter.PortInteractions {


	companion object {
		fun newIntent(
			context: Context,
			defaultText: String? = null,
			withAreas: Boolean = false,
			withDistance: Boolean = false
		): Intent {
			return Intent(
				context,
				SelectPortOrRegionWithDistanceActivity::class.java
			).apply {
				putExtra("KEY_DEFAULT_TEXT", defaultText)
				putExtra("KEY_WITH_AREAS", withAreas)
				putExtra("KEY_WITH_WWR", withDistance)
			}
		}

		fun getResult(intent: Intent?): PortOrRegion? {
			// Returns null when the intent is null or carries no result extra.
			return intent?.getSerializableExtra("KEY_RESULT_OBJECT") as PortOrRegion?
		}
	}

	// Non-null only while the search field shows a picked port. It gates result updates, confirm
	// validation and the text watcher.
	private var selectedPort: Port? = null
	private val hasNoSelection: Boolean
		get() = selectedPort == null

	private val viewModel by viewModels<SelectPortViewModel> { viewModelFactory }

	override fun onCreate(savedInstanceState: Bundle?) {
		AppLogger.logDebug(toString())
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)

		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		intent.extras?.let { extras ->
			viewModel.exactMatch = extras.getBoolean("KEY_WITH_AREAS", false)
			viewModel.activeOnly = extras.getBoolean("KEY_WITH_WWR", false)

			val defaultText = extras.getString("KEY_DEFAULT_TEXT")

			// Runs only on first creation, so a restored selection is not overwritten. The text
			// set on the next line arrives before the watcher exists, so the search is started
			// explicitly.
			if (savedInstanceState == null && !TextUtils.isEmpty(defaultText)) {
				vSearchView.setText(defaultText)
				vSearchView.moveCursorToEnd()
				viewModel.search(defaultText!!)
			}
		}

		setTitle(
			if (viewModel.exactMatch) {
				R.string.title_select_port_or_region
			} else {
				R.string.title_select_port
			}
		)

		// The text watcher is attached only after the first layout pass
		vSearchView.viewTreeObserver.addOnGlobalLayoutListener(object :
			ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				vSearchView.addTextChangedListener(object : DebouncedTextWatcher() {
					override fun afterTextChanged(s: Editable) {
						// When fillSearchFromPort writes the selected port's name, the text equals
						// that name and the change is ignored, so the selection stays and no
						// search starts. Any other edit clears the selection and goes to the base
						// watcher.
						if (hasNoSelection || selectedPort?.name != s.toString()) {
							super.afterTextChanged(s)
							selectedPort = null
						}
					}

					override fun onInputCleared() {
						adapter.clearPorts()
					}

					override fun onTextDebounced(text: String) {
						viewModel.search(text)
					}
				})
				// Removing the listener means the text watcher is added once rather than on every
				// layout pass.
				vSearchView.viewTreeObserver.removeOnGlobalLayoutListener(this)
			}
		})

		// With a null restored port, fillSearchFromPort clears the field instead.
		savedInstanceState?.let { bundle ->
			selectedPort = bundle.getParcelable("selectedPort")
			fillSearchFromPort()
		}

		recyclerView.layoutManager = LinearLayoutManager(this)
		recyclerView.addItemDecoration(
			DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
		)
		recyclerView.setHasFixedSize(true)
		recyclerView.adapter = adapter

		confirmButton.setOnClickListener {
			if (validateSearch()) {
				returnResult()
				finish()
			}
		}

		observeResults()
		observeProgress()
		observeErrors()
	}

	override fun onDestroy() {
		super.onDestroy()
		AppLogger.logDebug(toString())
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (!isFinishing && item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable("selectedPort", selectedPort)
	}

	override fun onRefreshed() {
		vProgressGroup.show()
		vNoMatchesFound.hide()
	}

	override fun reset() {
		vProgressGroup.hide()
	}

	// Area parents are returned without a distance. Other ports only fill the field, so the user
	// can enter a distance before confirming.
	override fun onPortSelected(port: Port) {
		selectedPort = port
		if (port.isAreaParent) {
			returnResult()
			finish()
		} else {
			fillSearchFromPort()
		}
	}

	override fun onPortDetails(port: Port) {
		UiHelper.openPortDetails(this, port)
	}

	private fun fillSearchFromPort() {
		val port = selectedPort
		if (port != null) {
			vSearchView.setText(port.name)
			vSearchView.moveCursorToEnd()
			UiHelper.hideKeyboard(this, vSearchView)
			adapter.clearPorts()
		} else {
			vSearchView.setText(null)
		}
	}

	private fun observeErrors() {
		viewModel.errorMessage.observe(this, Observer { error ->
			if (error == null || !ApiClient.handleApiError(this, error)) {
				return@Observer
			}

			if (error is IOException) {
				// Network failures offer a retry that searches again with the field's current
				// trimmed text.
				vProgressGroup.showErrorSnackbarWithAction(error) {
					viewModel.search(vSearchView.getTextTrimmed())
				}
			} else {
				vProgressGroup.showErrorSnackbar(error)
			}
		})
	}

	private fun observeResults() {
		viewModel.getItems().observe(this, Observer { ports ->
			if (hasNoSelection) {
				adapter.updatePorts(ports)
				if (ports.isNullOrEmpty()) {
					vNoMatchesFound.show()
				}
			}
		})
	}

	private fun observeProgress() {
		viewModel.showProgress.observe(this, Observer { show -> setProgressVisible(show!!) })
	}

	@Inject
	lateinit var adapter: PortAdapter

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	// Passes only when a port is selected. Otherwise the toast tells a blank field apart from
	// typed text with no pick.
	fun validateSearch(): Boolean {
		return when {
			hasNoSelection -> {
				if (vSearchView.getTextTrimmed().isBlank()) {
					Toast.makeText(this, R.string.need_use_search_field, Toast.LENGTH_SHORT).show()
				} else {
					Toast.makeText(this, R.string.need_select_item, Toast.LENGTH_SHORT).show()
				}
				false
			}
			else -> true
		}
	}

	// Needs selectedPort to be non-null, which validateSearch or onPortSelected ensures before
	// calling. It only sets the result, and each caller finishes the activity itself.
	fun returnResult() {
		val cityOrRegion = if (selectedPort!!.isAreaParent) {
			toPortOrRegion(selectedPort!!)
		} else {
			toPortOrRegion(selectedPort!!, distanceView.textViewToDouble())
		}
		val i = Intent()
		i.putExtra("KEY_RESULT_OBJECT", cityOrRegion as Serializable)
		setResult(RESULT_OK, i)
	}
}
