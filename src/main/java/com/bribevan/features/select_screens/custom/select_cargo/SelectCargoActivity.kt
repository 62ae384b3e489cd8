/*
 * Lets the user pick a cargo from a paged, filterable, sortable list and hands the choice back to
 * the caller as a RESULT_OK result. onCreate sets up the list and the LiveData observers on
 * CargoViewModel. The options menu then wires filter, search and sort items; each change writes
 * into the view model's filter, cargo-name or sort state and is followed by reloadCargo, which
 * swaps in a fresh paged list. Tapping a row's select action returns the CargoResponse under
 * KEY_SMALL_CARGO. Tapping the row body opens a details screen, and the details it returns are
 * passed on under KEY_CARGO_DETAILS.
 */
package com.bribevan.features.select_screens.custom.select_cargo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils

import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.filters.FiltersActivity
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import com.bribevan.listeners.SearchViewAsyncDelayedQueryTextListener

import dagger.android.AndroidInjection

import javax.inject.Inject

class SelectCargoActivity : ServiceBoundActivity(R.layout.activity_select_cargo),
  SelectCargoPageAdapter.Interactions, Refreshable {

  companion object {
    /**
     * These request codes tell onActivityResult which launched screen is answering.
     */
    private const val REQUEST_CODE_FILTERS = 1
    private const val REQUEST_CODE_CARGO_DETAILS = 2

    /**
     * These are the keys callers read from the result Intent: KEY_SMALL_CARGO carries a
     * CargoResponse and KEY_CARGO_DETAILS carries a MonitorCargoDetailsResponse.
     */
    const val KEY_SMALL_CARGO = "KEY_SMALL_CARGO"
    const val KEY_CARGO_DETAILS = "KEY_CARGO_DETAILS"
  }

  @Inject
  lateinit var adapter: SelectCargoPageAdapter

  /**
   * This is read only inside setupRecyclerView, so changing it after onCreate does not recolour
   * the list background.
   */
  var darkStyle: Boolean = false

  /**
   * These menu references stay null until onCreateOptionsMenu runs, so the update helpers guard
   * against null before touching them.
   */
  private var searchView: SearchView? = null
  private var filterItem: MenuItem? = null
  private var searchItem: MenuItem? = null
  private var sortItem: MenuItem? = null

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  /**
   * The view model is created lazily with the injected factory, so nothing may read viewModel
   * before AndroidInjection.inject has run in onCreate.
   */
  private val viewModel: CargoViewModel by viewModels { viewModelFactory }

  private fun setupRecyclerView() {
    val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
    val layoutManager = LinearLayoutManager(this)

    findViewById<RecyclerView>(R.id.rv).addItemDecoration(dividerItemDecoration)
    findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
    findViewById<RecyclerView>(R.id.rv).adapter = adapter
    findViewById<RecyclerView>(R.id.rv).setBackgroundResource(if (darkStyle) R.color.main_deck_dark_style_bg else R.color.white)

    // The adapter keeps this layout manager to re-render the visible rows on its periodic timer.
    adapter.layoutManager = layoutManager
  }

  /**
   * Removing the observer first keeps the adapter from receiving the discarded list. observeCargo
   * then attaches to whatever list getPagedList returns after clearPagedList.
   */
  private fun reloadCargo() {
    viewModel.getPagedList().removeObserver(cargoObserver)
    viewModel.clearPagedList()
    observeCargo()
  }

  private fun updateFilterIcon() {
    filterItem?.let {
      // The icon is highlighted only when a filter exists and reports isUnfiltered as false; a
      // null filter counts as unfiltered.
      @ColorRes val colorId = if (viewModel.filterLiveData.getValue()?.isUnfiltered == false) {
        R.color.secondColor
      } else {
        R.color.primaryColor
      }
      ViewUtils.tintMenuIcon(this, it, colorId)
    }
  }

  private fun updateSearchView() {
    // Past this guard, searchItem is non-null because searchView is assigned only when the menu
    // contains the search item.
    searchView ?: return
    val portName = viewModel.filterLiveData.getValue()?.portName
    // A null or empty port name collapses the search view; any other name expands it. Passing
    // false to setQuery fills in the text without submitting it.
    if (TextUtils.isEmpty(portName)) {
      if (searchItem!!.isActionViewExpanded) {
        searchItem!!.collapseActionView()
      }
    } else {
      searchItem!!.expandActionView()
    }
    searchView!!.setQuery(portName, false)
  }

  private fun updateSortIcon() {
    sortItem ?: return
    // The sort icon is highlighted whenever the chosen sort is anything other than
    // sort_status_cargo.
    @ColorRes val colorId = if (viewModel.getSortStatusId() != R.id.sort_status_cargo) {
      R.color.secondColor
    } else {
      R.color.primaryColor
    }
    ViewUtils.tintMenuIcon(this, sortItem!!, colorId)
  }

  private fun returnCargoDetails(details: MonitorCargoDetailsResponse) {
    // Sets RESULT_OK and closes this screen, so the caller receives the details directly.
    val intent = Intent()
    intent.putExtra(KEY_CARGO_DETAILS, details)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  private fun returnSmallCargo(cargoResponse: CargoResponse) {
    // Sets RESULT_OK and closes this screen, so the caller receives the selected row's data.
    val intent = Intent()
    intent.putExtra(KEY_SMALL_CARGO, cargoResponse)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  private fun observeCargo() {
      viewModel.getPagedList().observe(this, cargoObserver)
  }

  /**
   * The submitList callback runs once the new list has been committed, so itemCount already
   * reflects that list when the empty notice is toggled.
   */
  private val cargoObserver = Observer<PagedList<CargoResponse>> { list ->
      adapter.submitList(list) {
          if (adapter.itemCount == 0) {
            findViewById<TextView>(R.id.vEmptyListNotification).show()
          } else {
            findViewById<TextView>(R.id.vEmptyListNotification).hide()
          }
      }
  }

  private fun observeErrors() {
    viewModel.errorMessage.observe(this) { message ->
      if (message != null) {
        // A snackbar appears only when handleApiError returns true; null messages are ignored.
        if (ApiClient.handleApiError(this, message)) {
          ViewUtils.showErrorSnackbar(findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh), message)
        }
      }
    }
  }

  private fun observeFilter() {
    viewModel.filterLiveData.observe(this) { filter -> updateFilterIcon() }
  }

  private fun subscribeUiSearchQueryTextChange() {
    // The query listener is installed on the first global layout, after which this layout listener
    // removes itself so the install happens only once. Each search then sets the cargo-name filter
    // and reloads the list.
    searchView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        searchView!!.setOnQueryTextListener(object : SearchViewAsyncDelayedQueryTextListener(lifecycle) {
          override fun performSearch(query: String) {
            viewModel.setCargoNameFilter(query)
            reloadCargo()
          }
        })

        searchView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    })
  }

  private fun observeProgress() {
    // The !! throws if showProgress ever emits null.
    viewModel.showProgress.observe(this) { show -> ViewUtils.setProgressVisible(this, show!!) }
  }

  private fun observeSort() {
    viewModel.sortStatusLiveData
      .observe(this) { id -> updateSortIcon() }
  }

  override fun reset() {
    // This Refreshable hook hides the progress group. onRefreshed does the opposite: it stops the
    // swipe spinner, shows the progress group and hides the empty notice.
    findViewById<View>(R.id.vProgressGroup).hide()
  }

  override fun onCargoSelected(cargoResponse: CargoResponse) {
    returnSmallCargo(cargoResponse)
  }

  override fun onCargoDetailsRequested(cargoResponse: CargoResponse) {
    // The details screen opens with its chat hidden and a select button shown. Its answer arrives
    // under REQUEST_CODE_CARGO_DETAILS.
    startActivityForResult(
        CargoRequestActivity.newIntent(this, cargoResponse.id, hideChat = true, showSelectButton = true),
        REQUEST_CODE_CARGO_DETAILS
    )
  }

  override fun onRefreshed() {
    findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).isRefreshing = false
    findViewById<View>(R.id.vProgressGroup).show()
    findViewById<TextView>(R.id.vEmptyListNotification).hide()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results other than OK go to super. OK results that carry an unknown request code are
    // dropped.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_CODE_FILTERS -> if (data != null) {
          val filter = data.getParcelableExtra("KEY_FILTER") as MainDeckCargoFilterModel?
          if (filter == null) {
            return
          }
          val oldFilter = viewModel.filterLiveData.getValue()
          // Copying the current port name into the new filter's searchText keeps the search text
          // when a filter is applied.
          filter.searchText = oldFilter?.portName
          // If no filter was set before and the new one filters nothing, there is nothing to
          // reload.
          if (filter.isUnfiltered && oldFilter == null) {
            return
          }
          // A filter equal by == to the current one also skips the reload.
          if (filter == oldFilter) {
            return
          }
          viewModel.filterLiveData.setValue(filter)
          reloadCargo()
        }

        REQUEST_CODE_CARGO_DETAILS -> if (data != null) {
          // The details screen returns its data under "KEY_DETAILS", which is re-published here
          // under KEY_CARGO_DETAILS.
          val details = data.getParcelableExtra<MonitorCargoDetailsResponse>("KEY_DETAILS")
          if (details != null) {
            returnCargoDetails(details)
          }
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onCreate(savedState: Bundle?) {
    AppLogger.logDebug(this.toString())
    // Injection runs before super.onCreate so that the adapter and factory exist before anything
    // uses them.
    AndroidInjection.inject(this)
    super.onCreate(savedState)
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // Each observer is registered once here; reloadCargo later re-attaches only the cargo
    // observer.
    setupRecyclerView()
    observeProgress()
    observeErrors()
    observeCargo()
    observeSort()
    observeFilter()

    findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).setColorSchemeResources(R.color.main_deck_green)
    // Pull-to-refresh simply reloads the cargo list.
    findViewById<SwipeRefreshLayout>(R.id.vSwipeRefresh).setOnRefreshListener { reloadCargo() }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.activity_calc_select_cargo, menu)

    filterItem = menu.findItem(R.id.filter)
    updateFilterIcon()

    searchItem = menu.findItem(R.id.action_search)
    if (null != searchItem) {
      searchView = searchItem!!.actionView as SearchView
      searchView!!.setIconifiedByDefault(false)
      searchView!!.isSubmitButtonEnabled = false
      updateSearchView()
      subscribeUiSearchQueryTextChange()
    }

    sortItem = menu.findItem(R.id.sort)
    // This checks the menu entry whose id matches the stored sort status.
    menu.findItem(viewModel.getSortStatusId()).isChecked = true
    updateSortIcon()

    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    AppLogger.logDebug(this.toString())
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // While the activity is finishing, menu actions fall through to super.
    if (!isFinishing) {
      when (item.itemId) {
        android.R.id.home -> {
          finish()
          return true
        }

        // The done item is consumed without doing anything.
        R.id.done -> return true
        R.id.sort_weight, R.id.sort_volume, R.id.sort_status_cargo, R.id.sort_laycan -> {
          // The tapped item's id becomes the stored sort status, which also re-tints the sort icon
          // through observeSort before the list reloads.
          item.isChecked = !item.isChecked
          viewModel.sortStatusLiveData.setValue(item.itemId)
          reloadCargo()
          return true
        }

        R.id.filter -> {
          // The current filter is passed along so the filters screen opens with it applied.
          startActivityForResult(
            FiltersActivity.createCargoFilterIntent(this, viewModel.filterLiveData.getValue()),
            REQUEST_CODE_FILTERS)
          return true
        }
      }
    }
    return super.onOptionsItemSelected(item)
  }
}
