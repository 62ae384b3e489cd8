/*
 * Displays the positions of one vessel in a swipe-refreshable list and opens an editor activity to
 * add or change a position. The fragment is injected on attach and gets its
 * MyVesselPositionsListViewModel through the injected factory. In onViewCreated it wires the add
 * button, the recycler with the injected PositionsAdapter and the swipe layout, then observes
 * progress, errors and the position list. Taps on an item come back through onPositionClick. Both
 * editor launches use request code 1, and a successful result starts a new download whose
 * positions LiveData then refills the adapter.
 */
package vessel.positions

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.VesselPosition
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class MyVesselPositionsListFragment : BaseFragment(R.layout.fragment_my_vessel_positions_list), PositionsAdapter.OnPositionClickListener, Refreshable {

    @Inject
    lateinit var viewModelFactory: MyVesselPositionsListViewModel.ViewModelFactory
    @Inject
    lateinit var positionsAdapter: PositionsAdapter

    private val viewModel: MyVesselPositionsListViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory and positionsAdapter are set
        // before any later lifecycle step reads them; the viewModels delegate reads the factory
        // lazily, on first access.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FloatingActionButton>(ViewIds.fabAddPosition).setOnClickListener { openNewPositionEditor() }
        requireView().findViewById<RecyclerView>(ViewIds.positionsRecycler).addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
        requireView().findViewById<RecyclerView>(ViewIds.positionsRecycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.positionsRecycler).adapter = positionsAdapter
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeResources(R.color.main_deck_green)
        // A pull-to-refresh reloads the list. The spinner is stopped only in reset.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener { viewModel.downloadPositions() }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added afresh on the next onViewCreated instead of piling up on the fragment's own
        // lifecycle.
        observeProgress()
        observeErrors()
        observePositions()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.ship_positions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is used for the position editor; reload once it reports success
        if (resultCode == RESULT_OK && requestCode == 1) viewModel.downloadPositions()
    }

    private fun openNewPositionEditor() {
        startActivityForResult(
            EditPositionActivity.createIntent(requireContext(), viewModel.vesselId, isNew = true),
            1
        )
    }

    private fun observePositions() = viewModel.positions.observe(viewLifecycleOwner) { positionsAdapter.setItems(it) }

    private fun observeErrors() = viewModel.errorMessage.observe(viewLifecycleOwner) {
        // An error is shown only when it is non-null and ApiClient.handleApiError returns true;
        // the snackbar is anchored on the progress group and its action retries the download.
        if (it != null && ApiClient.handleApiError(requireActivity(), it)) {
            ViewUtils.showErrorSnackbarWithAction(requireView().findViewById<View>(ViewIds.vProgressGroup), it) { viewModel.downloadPositions() }
        }
    }

    private fun observeProgress() = viewModel.showProgress.observe(viewLifecycleOwner) {
        // The value is force-unwrapped, so showProgress must never emit null or this observer
        // throws.
        ViewUtils.setProgressVisible(this, it!!)
    }

    /**
     * Refreshable contract: onRefreshed shows the progress group, and reset hides it and stops the
     * swipe spinner.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun reset() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        requireView().findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    companion object {

        /**
         * Builds the fragment with the vessel id stored in its arguments under "KEY_VESSEL_ID";
         * arguments survive fragment recreation by the system.
         */
        fun newInstance(vesselId: String): MyVesselPositionsListFragment {
            return MyVesselPositionsListFragment().apply {
                arguments = Bundle().apply { putString("KEY_VESSEL_ID", vesselId) }
            }
        }
    }

    /**
     * Opens the editor for an existing position with the same request code 1 as the add button, so
     * a saved edit also reloads the list through onActivityResult.
     */
    override fun onPositionClick(position: VesselPosition) {
        startActivityForResult(
            EditPositionActivity.createIntent(requireContext(), viewModel.vesselId, position),
            1
        )

    }
}
