/*
 * Shows the user's vessel list in a RecyclerView backed by MyVesselsListViewModel. The list
 * reloads on resume, on pull-to-refresh and when an add or edit activity returns RESULT_OK. The
 * spinner, the sort icon and the search field send sort key, sort order and query into the view
 * model and adapter. The adapter reports clicks and selection back through Interactions callbacks,
 * which switch the title and the PDF and remove menu items. PDF export first needs storage
 * permission; the view model then publishes a file name, which the fragment opens and posts as a
 * notification before clearing the selection.
 */
package app.fleet

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.bribevan.BuildConfig
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.maps.VesselsMapsActivity
import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity
import com.bribevan.listeners.QuerySubmitAdapter

import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.Session
import app.common.hide
import app.common.hideSearchKeyboard
import app.common.show
import app.contracts.Refreshable
import app.ui.approval.WaitingForApprovalDialog
import app.util.AttachmentManager
import app.util.ViewUtils as InputUtils

import dagger.android.support.AndroidSupportInjection

import kotlinx.android.synthetic.main.fragment_my_vessels_list.*

import java.io.File

import javax.inject.Inject

/**
 * Implements VesselListAdapter.Interactions so the injected adapter can call back on vessel clicks
 * and on selection changes, and Refreshable for the host's refresh contract.
 */
class MyVesselsFragment : MainPagesFragment(R.layout.fragment_my_vessels_list), Refreshable,
  VesselListAdapter.Interactions {

  /**
   * Its own state is written to the fragment's saved-state Bundle in onSaveInstanceState and read
   * back in onViewStateRestored.
   */
  @Inject
  lateinit var myVesselsAdapter: VesselListAdapter

  /**
   * Null until onCreateOptionsMenu runs, so every use goes through a safe call; it is made visible
   * only while at least one vessel is selected.
   */
  private var savePdfItem: MenuItem? = null

  // The menu item for removing selected vessels from the selected list
  private var removeFromSelectedItem: MenuItem? = null

  /**
   * Kept so onDestroyView can unregister the observer added in setupSearch; otherwise each view
   * recreation would add another observer that touches views of a released layout.
   */
  private var adapterDataObserver: RecyclerView.AdapterDataObserver? = null

  @Inject
  lateinit var session: Session

  @Inject
  lateinit var attachmentManager: AttachmentManager

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  /**
   * Created lazily on first access with the injected factory, so it must not be touched before
   * onAttach has run injection.
   */
  private val viewModel: MyVesselsListViewModel by viewModels { viewModelFactory }

  override fun onAttach(context: Context) {
    // Injection runs before super.onAttach so the lateinit fields are set before any lifecycle
    // code reads them.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    AppLogger.logDebug(toString())
    super.onCreate(savedInstanceState)
    // Without this the fragment's onCreateOptionsMenu is not called and both menu item fields stay
    // null.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(
      menu: Menu,
      inflater: MenuInflater
  ) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.fragment_my_vessels_list, menu)
    savePdfItem = menu.findItem(R.id.action_save_pdf)
    removeFromSelectedItem = menu.findItem(R.id.action_remove_from_selected)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ) : View? = inflater.inflate(R.layout.fragment_my_vessels_list, container, false)

  override fun onDestroy() {
    super.onDestroy()
    AppLogger.logDebug(toString())
  }

  override fun onDestroyView() {
    adapterDataObserver?.let { myVesselsAdapter.unregisterAdapterDataObserver(it) }
    adapterDataObserver = null
    super.onDestroyView()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Menu actions are handled only while the fragment is visible; otherwise every item falls
    // through to super.
    if (isVisible) {
      when (item.itemId) {
        R.id.action_remove_from_selected -> {
          // Removal requires a paid product; without one the user is sent to the subscription
          // upgrade screen instead.
          if (!session.hasPaidProduct()) {
            SuggestImproveSubscriptionActivity.start(requireActivity())
          } else {
            // Only the ids of the selected vessels are sent to the view model.
            val selectedVessels = myVesselsAdapter.getSelectedVessels()
            val vesselIds = mutableListOf<String>()
            selectedVessels.forEach {
              vesselIds.add(it.id)
            }
            viewModel.removeVessels(vesselIds)
          }
        }

        R.id.itemPrintWithRate -> {
          // showTcRate is set before the permission check so that, when the export is deferred to
          // onRequestPermissionsResult, it still uses the choice made by this menu item.
          viewModel.showTcRate = true
          // download PDF with rate
          if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this@MyVesselsFragment.requestPermissions(
              arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
              PERMISSIONS_REQUEST_WRITE_STORAGE
            )
          } else {
            Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
            viewModel.exportPdf(myVesselsAdapter.getSelectedVessels())
          }
          return true
        }
        R.id.itemPrintWithoutRate -> {
          viewModel.showTcRate = false
          // download PDF without rate
          if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this@MyVesselsFragment.requestPermissions(
              arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
              PERMISSIONS_REQUEST_WRITE_STORAGE
            )
          } else {
            Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
            viewModel.exportPdf(myVesselsAdapter.getSelectedVessels())
          }
          return true
        }
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    searchView.hideSearchKeyboard(requireActivity())
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) {
    if (requestCode == PERMISSIONS_REQUEST_WRITE_STORAGE) {
      // Received permission result for storage permission.
      AppLogger.logDebug("Received response for WRITE_EXTERNAL_STORAGE permission request.")

      // Check if the only required permission has been granted
      if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
        // Exports whatever the adapter has selected at this moment, using the showTcRate value set
        // before the request.
        viewModel.exportPdf(myVesselsAdapter.getSelectedVessels())
      } else {
        AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
        Snackbar.make(vProgressGroup, R.string.permissions_not_granted,
            Snackbar.LENGTH_SHORT)
            .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green))
            .show()
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }


  override fun onResume() {
    super.onResume()
    // Reloading on every resume also refreshes the list after returning from screens that were not
    // started for a result.
    viewModel.loadVessels()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The adapter stores its own state in the same bundle; onViewStateRestored hands it back.
    myVesselsAdapter.onSaveInstanceState(outState)
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The recycler view gets its adapter before the observers start delivering vessel lists.
    // setupSearch then registers the data observer that keeps layoutNoResults in step with
    // filtering.
    setupRecyclerView()
    observeProgress()
    observeErrors()
    observeVessels()
    setupSearch()
    observeDownloadFile()
    observeRemoval()

    swipeLayout.setColorSchemeResources(R.color.main_deck_green)
    swipeLayout.setOnRefreshListener { viewModel.loadVessels() }

    //spinner initialisation
    fabAddVessel.show()
    // Indexes map to sort keys in onItemSelected: 0 is category, 1 is capacity and any other index
    // is deadweight.
    val sortLabels = listOf(
      "Category", "Capacity", "Deadweight"
    )
    val adapter = PaddedArrayAdapter<String>(requireContext(),
      android.R.layout.simple_spinner_item, sortLabels)
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    spinnerSortType.adapter = adapter


    val listener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
          parent: AdapterView<*>,
          view: View?,
          position: Int,
          id: Long
      ) {
        // The spinner's first child is the collapsed selected view. Its text is rewritten, for
        // example to "Sort (Capacity)", and resized. Sorting is requested only when that child is
        // a TextView.
        if(parent.getChildAt(0) is TextView) {
          val tv = parent.getChildAt(0) as TextView
          tv.text = "Sort (" + tv.text + ")".toString()
          tv.textSize = 14F
          // Example: position 1 gives "capacity"; position 2 falls to else and gives "deadweight".
          viewModel.sortBy(when(position) {
            0 -> "category"
            1 -> "capacity"
            else -> "deadweight"
          } )
        }

      }

      override fun onNothingSelected(parent: AdapterView<*>?) {
      }

    }



    spinnerSortType.onItemSelectedListener = listener

    // Set on click listener
    fabAddVessel.setOnClickListener { view1 -> openAddVessel(view1) }


    // Opens the position editor with no vessel id and starts it directly, without the session
    // checks that onAddPositionClicked applies through startIfAllowed.
    InputUtils.setSafeClickListener(ivAddPosition) {
      val context = requireContext()
      val intent = EditPositionActivity.createIntent(context, null, null, true, null, null)
      startActivity(intent)
    }


    InputUtils.setSafeClickListener(ivSort) {
     // The icon turns half a round on each tap, while toggleSortOrder flips the order in the view
     // model.
     ivSort.animate().rotationBy(180f).start()
      viewModel.toggleSortOrder()
    }

    // Search mode hides every toolbar control except the back arrow; ivBack's handler restores
    // exactly the same set, so the two lists must stay in step.
    InputUtils.setSafeClickListener(ivSearch) {
        ivBack.show()
        ivAddPosition.hide()
        ivFilter.hide()
        ivSort.hide()
        ivSpinnerSelector.hide()
        spinnerSortType.hide()
        ivMap.hide()
        ivSearch.hide()
        //set search edit text visible and focused
        searchView.show()
        // Expands the field and gives it focus.
        searchView.onActionViewExpanded()
    }

    InputUtils.setSafeClickListener(ivBack) {
      ivBack.hide()
      ivAddPosition.show()
      ivFilter.show()
      ivSort.show()
      ivSpinnerSelector.show()
      spinnerSortType.show()
      ivMap.show()
      ivSearch.show()
      //hide and collapse search edit text
      searchView.hide()
      searchView.onActionViewCollapsed()

    }

    InputUtils.setSafeClickListener(ivMap) {
      // Hands the adapter's getAllVessels list to the map screen.
      VesselsMapsActivity.startMap(requireActivity(), myVesselsAdapter.getAllVessels())
    }


  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Runs after the views exist; updateTitle resets the toolbar title to its default, which
    // onSelectionChanged may later replace with a count.
    myVesselsAdapter.onRestoreInstanceState(savedInstanceState)
    updateTitle()
  }

  private fun setupRecyclerView() {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    recyclerView.adapter = myVesselsAdapter
  }

  private fun updateTitle() {
    val appName = getString(R.string.fleet_monitor)
    // The run of tabs pads the subtitle away from the app name, and the span gives the whole
    // padded string, tabs included, the subtitle text size.
    var fleetMonText = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + getString(R.string.my_fleet)
    val subtitleSize = resources.getDimensionPixelSize(R.dimen.toolbar_subtitle_size)
    val span = SpannableString(fleetMonText)
    span.setSpan(AbsoluteSizeSpan(subtitleSize), 0, fleetMonText.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // TextUtils.concat keeps the span, so only the second part is drawn at toolbar_subtitle_size.
    setTitle2(TextUtils.concat(appName, span))
  }

  private fun showWaitingForApprovalDialog() {
    val dialog = WaitingForApprovalDialog.newInstance()
    // Not cancelable, so it cannot be dismissed by back press or an outside tap.
    dialog.isCancelable = false
    dialog.show(parentFragmentManager, "waitingForApprovalDialog")
  }

  /**
   * The first unmet condition decides: no authorization goes home through the callback, an
   * unverified email opens the confirmation screen and no approval shows the dialog. Only a
   * session that passes all three starts the intent.
   */
  private fun startIfAllowed(intent: Intent) {
    if (!session.isAuthorized) {
      getCallback()?.showHome()
    } else if (!session.isEmailVerified()) {
      NeedConfirmEmailActivity.start(requireActivity())
    } else if (!session.isApproved()) {
      showWaitingForApprovalDialog()
    } else {
      startActivity(intent)
    }
  }

  private fun observeDownloadFile() {
    viewModel.fileName.observe(viewLifecycleOwner, { fileName ->
      if (fileName != null) {
        // get downloaded file and open it
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        val uri = FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(uri)
        // The read grant lets the viewing app open the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(intent)
        // The request code comes from the file path, so each downloaded file keeps its own
        // immutable pending intent.
        val pendingIntent = PendingIntent.getActivity(context, file.path.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        // Build a notification for the downloaded file
        val builder = NotificationCompat.Builder(requireContext(), getString(R.string.chanel_downloads))
            .setContentTitle(getString(R.string.title_downloaded))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setPriority(  NotificationCompat.PRIORITY_DEFAULT)
            .setChannelId(getString(R.string.chanel_downloads))
            .setAutoCancel(true)
        val mNotification = builder.build()
        // The same path hash serves as the notification id, so exporting to the same file name
        // again replaces the earlier notification instead of adding another one.
        NotificationManagerCompat.from(requireContext()).notify(file.path.hashCode(), mNotification)

        updateTitle()
        configureActionBar(false)
        resetSelection()
        // Resetting to null consumes the event, so observing again after view recreation does not
        // reopen the file; the null check above skips that delivery.
        viewModel.fileName.value = null
      }
    })
  }


  private fun observeRemoval() {
    // The response content is not read; each emission is treated as a completed removal and clears
    // the selection.
    viewModel.messages.observe(viewLifecycleOwner, { response: MessageResponse ->
      InputUtils.showMessage(this@MyVesselsFragment, R.string.vessels_removed_from_selected)
      resetSelection()
    })
  }

  private fun observeVessels() {
    viewModel.vessels.observe(viewLifecycleOwner, { vessels: List<MyVessel>? ->
      myVesselsAdapter.setVessels(vessels, viewModel.lastQuery)
      // A null list counts as empty for the no-results view.
      val isEmpty = vessels == null || vessels.isEmpty()
      if (isEmpty)
        layoutNoResults.show()
      else
        layoutNoResults.hide()
    })
  }

  private fun observeErrors() {
    viewModel.errorMessage.observe(viewLifecycleOwner, { e: Throwable? ->
      if (e != null) {
        val activity = requireActivity()
        // The retry snackbar is shown only when handleApiError returns true; its action calls
        // loadVessels again.
        if (ApiClient.handleApiError(activity, e)) {
          InputUtils.showErrorSnackbarWithAction(vProgressGroup, e) { viewModel.loadVessels() }
        }
      }
    })
  }

  private fun observeProgress() {
    viewModel.showProgress.observe(viewLifecycleOwner, { show ->
      InputUtils.setProgressVisible(this@MyVesselsFragment, show!!)
    })
  }

  private fun setupSearch() {
    // The query listener is attached on the first global layout, and the layout listener then
    // removes itself, so the query listener is set once per view.
    searchView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        searchView.setOnQueryTextListener(
            object : QuerySubmitAdapter(), SearchView.OnQueryTextListener {
          override fun onQueryTextChange(newText: String): Boolean {
            // Filtering runs through the adapter's Filter; lastQuery is kept in the view model and
            // passed along again whenever observeVessels receives a new list.
            myVesselsAdapter.filter.filter(newText)
            viewModel.lastQuery = newText
            return true
          }
        })
        searchView.viewTreeObserver.removeOnGlobalLayoutListener(this)
      }
    })
    myVesselsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      // Only whole-data-set change notifications reach onChanged, so an empty filtered result
      // shows layoutNoResults even when vessels are loaded.
      override fun onChanged() {
        super.onChanged()
        val itemCount = myVesselsAdapter.itemCount
        if (itemCount == 0) layoutNoResults.show() else layoutNoResults.hide()
      }
    }.also { adapterDataObserver = it })
  }

  override fun onVesselClicked(myVessel: MyVessel) {
    val context = requireContext()
    // Null when positions is null or empty, or when the first position has no open position.
    val openPosition: OpenPosition? = myVessel.positions?.firstOrNull()?.openPosition
    // Editing is turned off for vessels with a rights claim and for vessels not yet confirmed.
    val canEdit = !(myVessel.isClaimRights || myVessel.notConfirmed())
    val intent = VesselDetailsActivity.newDetailsIntent(context, myVessel, openPosition, canEdit, true)
    // Started for a result, so a RESULT_OK return reloads the list in onActivityResult.
    startActivityForResult(intent, REQUEST_EDIT_VESSEL)
  }

  override fun onCalculateClicked(myVessel: MyVessel) {
    // Does nothing when no host callback is present; otherwise this page is replaced by the
    // calculator for the vessel's id and name.
    val callback = getCallback()
    if (callback != null) {
      val calcFragment = CalcMainFragment.newInstanceForVessel(myVessel.id, myVessel.name)
      callback.replaceFragment(calcFragment, true)
    }
  }

  /**
   * Called after a file download and after a removal. It clears the adapter selection and hides
   * both selection menu items.
   */
  fun resetSelection() {
    myVesselsAdapter.clearSelection()
    savePdfItem?.setVisible(false)
    removeFromSelectedItem?.setVisible(false)
  }

  /**
   * Stops the swipe spinner and shows vProgressGroup; reset hides it again.
   */
  public override fun onRefreshed() {
    swipeLayout.setRefreshing(false)
    vProgressGroup.visibility = View.VISIBLE
  }

  override fun reset() {
    vProgressGroup.visibility = View.GONE
  }

  override fun onSelectionChanged(vessels: List<MyVessel>) {
    // A non-empty selection puts the action bar into its selected mode and sets the title to the
    // count: three selected vessels give "3". An empty selection restores the default title and
    // hides both menu items.
    configureActionBar(!vessels.isEmpty())
    if (!vessels.isEmpty()) {
      setTitle2(vessels.size.toString())

      savePdfItem?.setVisible(true)
      removeFromSelectedItem?.setVisible(true)

        } else {
      updateTitle()

      savePdfItem?.setVisible(false)
      removeFromSelectedItem?.setVisible(false)

        }
  }

  override fun onAddPositionClicked(myVessel: MyVessel) {
    val activity = requireActivity()
    val intent = EditPositionActivity.createIntent(activity, myVessel.id, null, true, null, null)
    // Goes through startIfAllowed, so adding a position to a listed vessel needs authorization, a
    // verified email and approval.
    startIfAllowed(intent)
  }

  private fun openAddVessel(view: View) {
    val activity = requireActivity()
    startActivityForResult(EditVesselActivity.newIntent(activity), REQUEST_EDIT_VESSEL)
  }

  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    // Only RESULT_OK results are handled here, and REQUEST_EDIT_VESSEL reloads the list. Any other
    // request code with RESULT_OK is dropped without reaching super, while results that are not OK
    // go to super.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_EDIT_VESSEL -> viewModel.loadVessels()
      }
    } else super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Request codes that tell apart the results arriving in onActivityResult and
   * onRequestPermissionsResult.
   */
  companion object {
    const val REQUEST_EDIT_VESSEL = 3001
    const val PERMISSIONS_REQUEST_WRITE_STORAGE = 321
  }
}
