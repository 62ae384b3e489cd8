/*
 * Lets the user search vessels by text and returns the tapped one to the calling screen. Typing is
 * debounced by 200 ms before the view model searches. Results are observed and handed to
 * ShipListAdapter together with the last query. The view model's progress and error LiveData drive
 * a progress indicator and an error snackbar. createIntent can attach a list of MyVessel entries
 * converted to FoundShip.
 */
package com.bribevan.features.select_screens.custom.select_ship

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.data.network.models.vessel.MyVessel
import app.base.ServiceBoundActivity
import app.common.addDebouncedTextListener
import app.common.hide
import app.common.observeNonNull
import app.common.putParcelableExtra
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_select_ship.*

class SelectShipActivity :
    ServiceBoundActivity(R.layout.activity_select_ship),
    Refreshable,
    ShipListAdapter.ShipClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Created lazily with the injected factory, so it must not be read before
    // AndroidInjection.inject runs.
    private val viewModel: SelectShipViewModel by viewModels { viewModelFactory }
    // Holds the last debounced query; it stays empty until the user types.
    private var searchQuery = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so viewModelFactory is set before anything reads
        // the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.select_ship)

        // The adapter is set before the observers start, so it exists when ships first emit.
        setupRecyclerView()
        observeShips()
        observeProgress()
        observeErrors()

        // Stores the query before searching; the ships observer passes whatever query is latest
        // when results arrive.
        vShip.addDebouncedTextListener(SEARCH_DELAY) {
            searchQuery = it
            viewModel.findShips(it)
        }
    }

    // These Refreshable callbacks pair up: onRefreshed shows the progress group and reset hides
    // it.
    override fun onRefreshed() {
        vProgressGroup.show()
    }

    override fun onShipSelected(ship: FoundShip) {
        val data = Intent()
        data.putParcelableExtra(KEY_SELECTED_SHIP, ship)
        // The ship travels back under KEY_SELECTED_SHIP with result code 3, which the caller has
        // to match.
        setResult(3, data)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isFinishing check stops a repeated Up tap from finishing twice; other items go to
        // the superclass.
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    private fun setupRecyclerView() {
        rvSelectShip.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        rvSelectShip.adapter = ShipListAdapter(this)
        // Runs an empty search at once so the list fills before any typing.
        viewModel.findShips("")
    }

    private fun observeShips() {
        viewModel.ships.observeNonNull(this) {
            // The cast holds because setupRecyclerView sets a ShipListAdapter before this observer
            // is added.
            val adapter = rvSelectShip.adapter as ShipListAdapter
            adapter.updateShips(it, searchQuery)
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observeNonNull(this) {
            // The value is already filtered as non-null, so the assertion cannot fail here.
            ViewUtils.setProgressVisible(this@SelectShipActivity, it!!)
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observeNonNull(this) {
            // The snackbar appears only when handleApiError returns true for this error.
            if (ApiClient.handleApiError(this, it)) {
                ViewUtils.showErrorSnackbar(rvSelectShip, it)
            }
        }
    }

    companion object {
        const val KEY_SELECTED_SHIP = "KEY_SELECTED_SHIP"
        const val KEY_MY_VESSELS = "KEY_MY_VESSELS"
        private const val SEARCH_DELAY = 200L

        fun createIntent(context: Context, ships: List<MyVessel>?): Intent {
            val intent = Intent(context, SelectShipActivity::class.java)
            if (ships != null) {
                val foundShips = ArrayList<FoundShip>()
                ships.forEach {
                    // Each vessel becomes a FoundShip with its id, name, IMO number and dwt, an
                    // empty fourth field and true as the last.
                    foundShips.add(FoundShip(it.id, it.name, it.imoNumber, "", it.dwt, true))
                }
                // A null list leaves KEY_MY_VESSELS absent, while an empty list still adds an
                // empty ArrayList.
                intent.putExtra(KEY_MY_VESSELS, foundShips)
            }
            return intent
        }
    }
}
