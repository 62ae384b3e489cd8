/*
 * Provides the screen for adding, editing or deleting a vessel's open position: a ship (picked
 * here when no vessel id is passed in), a port or region, opening and closing dates, preferred
 * cargo, terms and status. onCreate copies the intent extras into EditPositionViewModel, wires the
 * pickers and both spinners, and registers LiveData observers. The view model does the requests
 * and reports back through showProgress, errorMessage, messageResult, currentPort, myVessels and
 * selectedVessel. Menu actions run validateForm before calling createPosition or saveChanges. A
 * success message and the "position already exists" error both close the screen with result code
 * 9.
 */
package com.bribevan.features.vessel_details.edit_positions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.VesselPosition
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.UserGroups
import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import app.base.ServiceBoundActivity
import app.cargo.freight.Port
import app.common.AppLogger
import app.common.hide
import app.common.putParcelableExtra
import app.common.show
import app.contracts.Refreshable
import app.util.FormValidator
import app.util.ViewUtils
import dagger.android.AndroidInjection
import kotlinx.android.synthetic.main.activity_edit_position.*
import java.io.IOException
import javax.inject.Inject

/**
 * Through Refreshable, onRefreshed shows vProgressGroup and reset hides it.
 */
class EditPositionActivity : ServiceBoundActivity(R.layout.activity_edit_position), Refreshable {
  /**
   * KEY_VESSEL_ID and KEY_VESSEL_DWT serve both as intent extra keys and as saved-state keys in
   * onSaveInstanceState.
   */
  companion object IntentFactory {
    private const val KEY_VESSEL_ID = "KEY_VESSEL_ID"
    private const val KEY_VESSEL_POSITION = "KEY_VESSEL_POSITION"
    private const val KEY_VESSEL_DWT = "KEY_VESSEL_DWT"
    private const val KEY_VESSEL_USER_GROUPS = "KEY_VESSEL_USER_GROUPS"
    private const val KEY_POSITION_NEW = "KEY_POSITION_NEW"

    /**
     * REQUEST_CODE_SELECT_SHIP is never passed to startActivityForResult; shipPickerLauncher uses
     * it only to route its result into the private onActivityResult overload.
     */
    private const val REQUEST_CODE_ADD_VESSEL = 1
    private const val REQUEST_CODE_SELECT_PORT = 2
    private const val REQUEST_CODE_SELECT_SHIP = 3

    /** The request code under which a caller adds a position through this screen. */
    const val REQUEST_CODE_ADDED_POSITION = 4

    /**
     * Every parameter is optional. A null or blank vesselId lets the user pick the ship, a
     * non-null position opens the screen in edit mode, and isNew only changes the title.
     */
    fun createIntent(
      context: Context,
      vesselId: String? = null,
      position: VesselPosition? = null,
      isNew: Boolean? = false,
      groups: UserGroups? = null,
      dwt: Double? = null,
    ): Intent {
      return Intent(context, EditPositionActivity::class.java).apply {
        putExtra(KEY_VESSEL_ID, vesselId)
        putExtra(KEY_VESSEL_POSITION, position)
        putExtra(KEY_POSITION_NEW, isNew)
        putExtra(KEY_VESSEL_DWT, dwt)
        putParcelableExtra(KEY_VESSEL_USER_GROUPS, groups)
      }
    }
  }

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  /**
   * The viewModels delegate is lazy, so viewModelFactory must be injected before the first access
   * to viewModel.
   */
  private val viewModel: EditPositionViewModel by viewModels { viewModelFactory }

  /**
   * Caches the last myVessels emission so it can be handed to the ship selector; it stays null
   * until the first load arrives.
   */
  private var vessels: List<MyVessel>? = null
  /**
   * Holds the index of the last status the user was allowed to pick, or -1 if none yet; disabled
   * picks revert to it.
   */
  private var selectedGroupPosition = -1

  private var canSelectShip = false

  /**
   * The launcher is registered while the activity is being constructed, as the activity result API
   * requires. Its callback forwards every result, whatever the result code, to the private
   * overload.
   */
  private val shipPickerLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    onActivityResult(REQUEST_CODE_SELECT_SHIP, result)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    AppLogger.logDebug(toString())
    // Injection runs before super.onCreate, so the factory is set before anything reads viewModel.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // After recreation the saved id is used, so a ship picked in this session survives a
    // configuration change.
    viewModel.vesselId = if (savedInstanceState == null)
      intent.getStringExtra(KEY_VESSEL_ID)
    else
      savedInstanceState.getString(KEY_VESSEL_ID)
    // featureVersion holds the DWT. A non-null saved bundle always wins, and getDouble returns 0.0
    // when the key is missing; the intent is read only on first creation.
    viewModel.featureVersion = savedInstanceState?.getDouble(KEY_VESSEL_DWT) ?: intent.getDoubleExtra(KEY_VESSEL_DWT, 0.0)
    // The user groups always come from the intent and decide which status entries are disabled.
    viewModel.userGroups = intent.getParcelableExtra(KEY_VESSEL_USER_GROUPS)

    // canSelectShip is decided from the intent id, not the restored one, so picking a ship does
    // not lock the selector after recreation.
    val vesselId = intent.getStringExtra(KEY_VESSEL_ID)
    canSelectShip = vesselId == null || vesselId.isBlank()

    if (intent.getBooleanExtra(KEY_POSITION_NEW, false)) {
      title = getString(R.string.add_position)
    }

    ViewUtils.setOnClick(vShip) { openShipSelector() }
    vPortOrRegion.setOnClickListener { v -> openPortPicker(v) }
    // The closing minimum follows the opening date. For example, if opening moves to the 10th
    // while closing is on the 8th, closing is cleared to 0.
    vDateOpen.setOnDateChangeListener { date ->
      vDateClose.setMinDate(date)
      // A closing date before the new opening date is cleared
      if (date > vDateClose.getDateInMillis()) {
        vDateClose.setDate(0L)
      }
      FormValidator.clearError(vDateOpenLayout)
    }
    vDateClose.setOnDateChangeListener { FormValidator.clearError(vDateCloseLayout) }

    // Fields and date minimums are set only on first creation.
    if (savedInstanceState == null) {
      val position = intent.getParcelableExtra<VesselPosition>(KEY_VESSEL_POSITION)
      // For a new position, neither date may lie in the past.
      if (position == null) {
        vDateOpen.setMinDate(System.currentTimeMillis())
        vDateClose.setMinDate(System.currentTimeMillis())
      } else {
        populateFields(position)
      }
    }

    observeProgress()
    observeErrors()
    observePortOrRegion()
    observeMessage()

    // Vessel list and selected-vessel observers are registered only in this mode, so with a fixed
    // vessel id, selectedVessel never fills vShip.
    if (canSelectShip) {
      ll_add_ship.visibility = View.VISIBLE
      vAddShip.hide()
      vAddShip.setOnClickListener {
        startAddVessel()
      }

      tv_empty_ships.text = SpannableStringBuilder(getString(R.string.no_ships_in_your_profile))

      observeVessels()
      observeVessel()
    }

    // The item listener is attached lazily on the first touch-up, so the initial selection made
    // when the adapter is set does not recolour the text. performClick keeps the normal click
    // handling and opens the drop-down.
    spinner_terms.setOnTouchListener { v, event ->
      if (event.action == MotionEvent.ACTION_UP) {
        if (spinner_terms.onItemSelectedListener == null)
          spinner_terms.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
              parent: AdapterView<*>,
              view: View?,
              position: Int,
              id: Long,
            ) {
              // Once the user picks a term, the shown item in the closed spinner switches to the
              // main text colour.
              if (parent.getChildAt(0) is TextView)
                (parent.getChildAt(0) as TextView).setTextColor(
                  ContextCompat.getColor(
                    this@EditPositionActivity,
                    R.color.main_deck_text
                  )
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
          }
      }
      v.performClick()
    }

    // Status items come from channel_user_status_set, and addPosition maps their indexes to status
    // strings. Index 1 is disabled for the LINER group. Index 4 is disabled for the PT group or
    // when isLegacyVersion is false. getDropDownView greys these entries and isEnabled blocks
    // taps, so both must keep the same three rules.
    val aa = object : ArrayAdapter<String>(
      this@EditPositionActivity,
      android.R.layout.simple_spinner_item,
      resources.getStringArray(R.array.channel_user_status_set)
    ) {
      override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
      ): View {
        val v = super.getDropDownView(position, convertView, parent)
        (v as TextView).setTextColor(
          ContextCompat.getColor(
            this@EditPositionActivity,
            R.color.text_medium
          )
        )
        // Drop-down rows use 11sp, while the shown selection is set to 13sp once the user picks.
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        val groups = viewModel.userGroups?.groups
        if (groups != null && groups.contains("LINER") && position == 1) {
          v.setTextColor(
            ContextCompat.getColor(
              this@EditPositionActivity,
              R.color.spinner_item_disabled
            )
          )
          v.isEnabled = false
        }
        if (groups != null && groups.contains("PT") && position == 4) {
          v.setTextColor(
            ContextCompat.getColor(
              this@EditPositionActivity,
              R.color.spinner_item_disabled
            )
          )
          v.isEnabled = false
        }
        if (!viewModel.isLegacyVersion && position == 4) {
          v.setTextColor(
            ContextCompat.getColor(
              this@EditPositionActivity,
              R.color.spinner_item_disabled
            )
          )
          v.isEnabled = false
        }
        return v
      }

      // Example: with groups ["PT"], position 4 returns false, whatever the version.
      override fun isEnabled(position: Int): Boolean {
        val groups = viewModel.userGroups?.groups
        if (groups != null && groups.contains("LINER") && position == 1)
          return false
        if (groups != null && groups.contains("PT") && position == 4)
          return false
        if (!viewModel.isLegacyVersion && position == 4)
          return false
        return true
      }
    }
    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    spinner_status.adapter = aa
    // The status listener is attached lazily on the first touch-up, as for the terms spinner.
    spinner_status.setOnTouchListener { v, event ->
      if (event.action == MotionEvent.ACTION_UP) {
        if (spinner_status.onItemSelectedListener == null)
          spinner_status.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
              parent: AdapterView<*>,
              view: View?,
              position: Int,
              id: Long,
            ) {
              // The revert runs only while the first child is a TextView. A disabled index returns
              // to selectedGroupPosition, or, if none was stored, resetting the adapter puts the
              // selection back on the first item.
              if (parent.getChildAt(0) is TextView) {
                (parent.getChildAt(0) as TextView).apply {
                  setTextColor(
                    ContextCompat.getColor(
                      this@EditPositionActivity,
                      R.color.main_deck_text
                    )
                  )
                  setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                }
                // Disabled items revert to the last allowed selection
                val groups = viewModel.userGroups?.groups
                if (groups != null && groups.contains("LINER") && position == 1) {
                  if (selectedGroupPosition >= 0)
                    spinner_status.setSelection(selectedGroupPosition)
                  else
                    spinner_status.adapter = aa
                } else if (groups != null && groups.contains("PT") && position == 4) {
                  if (selectedGroupPosition >= 0)
                    spinner_status.setSelection(selectedGroupPosition)
                  else
                    spinner_status.adapter = aa
                } else if (!viewModel.isLegacyVersion && position == 4) {
                  if (selectedGroupPosition >= 0)
                    spinner_status.setSelection(selectedGroupPosition)
                  else
                    spinner_status.adapter = aa
                } else
                  selectedGroupPosition = position
              }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
          }
      }
      v.performClick()
    }
  }

  /**
   * Storing selectedPosition switches the menu to save and delete. Posting the Port built from the
   * open id and name lets observePortOrRegion fill the port field. The closing minimum is the
   * later of now and the opening date; an opening date three days ago gives now.
   */
  private fun populateFields(position: VesselPosition) {
    viewModel.selectedPosition = position

    val port = Port(
      position.open.id,
      position.open.name,
      null,
      false
    )

    viewModel.currentPort.value = port

    position.apply {
      vDateOpen.setDate(open.from)
      vDateOpen.setMinDate(System.currentTimeMillis())
      vDateClose.setDate(open.until)
      vDateClose.setMinDate(maxOf(System.currentTimeMillis(), open.from.time))
      et_preferred_cargo.setText(preferredCargo)
    }
  }

  /**
   * Without selectedPosition only addPosition shows; with it, save and delete show. This relies on
   * populateFields running in onCreate before the menu is built, and the retained view model keeps
   * the value across configuration changes.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.activity_edit_position, menu)
    if (viewModel.selectedPosition == null) {
      menu.findItem(R.id.save).isVisible = false
      menu.findItem(R.id.delete).isVisible = false
    } else {
      menu.findItem(R.id.addPosition).isVisible = false
    }
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    AppLogger.logDebug(toString())
  }

  /**
   * Menu actions are ignored while the activity is finishing or progress is shown, which blocks
   * double submits; a null progress value counts as hidden. Unhandled items fall through to super.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val isProgressVisible = viewModel.showProgress.value ?: false

    if (!isFinishing && !isProgressVisible) {
      when (item.itemId) {
        android.R.id.home -> {
          onBackPressed()
          return true
        }
        R.id.addPosition -> {
          addPosition()
          return true
        }
        R.id.save -> {
          savePosition()
          return true
        }
        R.id.delete -> {
          showDeleteDialog()
          return true
        }
      }
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Clears previous errors and checks the vessel, the port or region and both dates.
   * Returns true if all fields are valid; false otherwise.
   */
  private fun validateForm(): Boolean {
    // Each check below shows its own error again if it still fails.
    FormValidator.clearError(vShipLayout)
    FormValidator.clearError(vPortOrRegionLayout)
    FormValidator.clearError(vDateOpenLayout)
    FormValidator.clearError(vDateCloseLayout)

    // valid collects the results. Each check is written on the left of "&& valid", so it always
    // runs and every error shows at once.
    var valid = true

    // Vessel selection validation: Toast message if no vessel is selected (independent of TextInputLayout)
    if (viewModel.vesselId.isNullOrBlank()) {
      Toast.makeText(applicationContext, R.string.alert_vessel_not_selected, Toast.LENGTH_SHORT).show()
      valid = false
    }

    // Vessel selection validation: TextInputLayout error for claim rights / not confirmed (independent of Toast message)
    viewModel.selectedVessel.value?.let { vessel ->
      if (vessel.isClaimRights) {
        FormValidator.showLayoutError(
          vShipLayout,
          vShip,
          getString(R.string.alert_vessel_claim_rights),
          false
        )
        valid = false
      } else if (vessel.notConfirmed()) {
        FormValidator.showLayoutError(
          vShipLayout,
          vShip,
          getString(R.string.alert_vessel_waiting_for_approval),
          false
        )
        valid = false
      }
    }

    // Port/Region validation (required; validates against currentPort LiveData)
    valid = !FormValidator.isSelectionMissing(
      vPortOrRegionLayout,
      vPortOrRegion,
      viewModel.currentPort
    ) && valid

    // Both dates are required
    valid = !FormValidator.isDateMissing(
      vDateOpenLayout,
      vDateOpen
    ) && valid
    valid = !FormValidator.isDateMissing(
      vDateCloseLayout,
      vDateClose
    ) && valid

    return valid
  }

  /**
   * Terms index 0 maps to null and indexes 1–3 to the ex codes. Status index 0 or any unmapped
   * index maps to "open". Example: status index 3 sends "voyage".
   */
  private fun addPosition() {
    if (validateForm()) {
      val terms = when (spinner_terms.selectedItemPosition) {
        1 -> "exdd"
        2 -> "exss"
        3 -> "exddss"
        else -> null
      }
      val status = when (spinner_status.selectedItemPosition) {
        1 -> "period"
        2 -> "time_charter"
        3 -> "voyage"
        4 -> "part_cargo"
        else -> "open"
      }
      viewModel.createPosition(
        vDateOpen.getDateInMillis(),
        vDateClose.getDateInMillis(),
        ViewUtils.getText(et_preferred_cargo),
        terms,
        status
      )
    }
  }

  /**
   * Only the two dates and the preferred cargo are sent; the terms and status spinners are not
   * passed to saveChanges.
   */
  private fun savePosition() {
    if (validateForm())
      viewModel.saveChanges(
        vDateOpen.getDateInMillis(),
        vDateClose.getDateInMillis(),
        ViewUtils.getText(et_preferred_cargo)
      )
  }

  /**
   * If ApiClient.handleApiError returns false, nothing more is shown. An IOException gets a
   * snackbar whose action retries the last request. The exact duplicate-position message closes
   * the screen with code 9, like a success. Any other error gets a plain snackbar.
   */
  private fun observeErrors() {
    viewModel.errorMessage.observe(this) { error ->
      error?.let {
        if (!ApiClient.handleApiError(this, it)) return@let

        when {
          it is IOException ->
            ViewUtils.showErrorSnackbarWithAction(
              vProgressGroup,
              it
            ) { viewModel.retryLastRequest() }
          it.message == "request with open position already exists" -> {
            setResult(9, Intent())
            finish()
          }
          else ->
            ViewUtils.showErrorSnackbar(vProgressGroup, it)
        }
      }
    }
  }

  /**
   * Each emission replaces the cache and refreshes which vessel views are visible.
   */
  private fun observeVessels() {
    viewModel.myVessels.observe(this) { vessels ->
      this.vessels = vessels
      updateEmptyState()
    }
  }

  /**
   * Passes the cached vessel list to the ship selector, which may be null before the first load.
   */
  private fun openShipSelector() =
    shipPickerLauncher.launch(SelectShipActivity.createIntent(this, this.vessels))

  /**
   * On RESULT_OK, the legacy onActivityResult reloads the vessel list so the new ship can be
   * picked.
   */
  private fun startAddVessel() =
    startActivityForResult(
      EditVesselActivity.newIntent(this),
      REQUEST_CODE_ADD_VESSEL
    )

  /**
   * Only RESULT_OK results are handled here; any other result code goes to super. A port result
   * replaces currentPort, whose observer writes the port field.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == RESULT_OK) {
      when (requestCode) {
        REQUEST_CODE_ADD_VESSEL -> viewModel.downloadMyVessels()
        REQUEST_CODE_SELECT_PORT -> {
          SelectPortOrRegionActivity.getResult(data)!!.let {
            viewModel.currentPort.value = it
          }
        }
      }
    }
    else super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Handles the ship selection result:
   * shows the selected ship name and stores its id and DWT in the view model.
   *
   * @param res The ActivityResult returned from the ship selector.
   */
  private fun onActivityResult(requestCode: Int, res: ActivityResult) {
    // The result code is not checked. If the data lacks the KEY_SELECTED_SHIP extra, ship is null
    // and nothing changes. A ship without DWT stores 0.0.
    val data = res.data
    if (requestCode == REQUEST_CODE_SELECT_SHIP) {
      val ship = data?.getSerializableExtra("KEY_SELECTED_SHIP") as FoundShip?
      ship?.let {
        vShip.setText(it.name.toString())
        viewModel.vesselId = ship.id
        viewModel.featureVersion = ship.dwt ?: 0.0
      }
    }
  }

  /**
   * The ship name turns red for the same two states that make validateForm fail, claim rights and
   * not confirmed.
   */
  private fun observeVessel() {
    viewModel.selectedVessel.observe(this) { myVessel ->
      vShip.setText(myVessel?.name)
      if (myVessel != null && (myVessel.isClaimRights || myVessel.notConfirmed()))
        vShip.setTextColor(ContextCompat.getColor(this, R.color.red))
      else
        vShip.setTextColor(ContextCompat.getColor(this, R.color.primary_text_gray))
    }
  }

  /**
   * Any port change, from the picker or from populateFields, rewrites the field and clears its
   * error.
   */
  private fun observePortOrRegion() {
    viewModel.currentPort.observe(this) { port ->
      vPortOrRegion.setText(port?.toString())
      FormValidator.clearError(vPortOrRegionLayout)
    }
  }

  /**
   * A message means the request succeeded. The toast is shown and the screen closes with code 9,
   * the same code used for the duplicate-position error.
   */
  private fun observeMessage() {
    viewModel.messageResult.observe(this) {
      it?.let {
        Toast.makeText(applicationContext, it.message, Toast.LENGTH_LONG).show()
        setResult(9, Intent())
        finish()
      }
    }
  }

  /**
   * The current field text is passed to the picker along with true, and the result comes back
   * through onActivityResult under REQUEST_CODE_SELECT_PORT.
   */
  private fun openPortPicker(tv: View) {
    startActivityForResult(
      SelectPortOrRegionActivity.createIntent(
        this,
        vPortOrRegion.text?.toString(),
        true
      ),
      REQUEST_CODE_SELECT_PORT
    )
  }

  private fun observeProgress() {
    viewModel.showProgress.observe(this) {
        ViewUtils.setProgressVisible(this, it!!)
    }
  }

  /**
   * When a ship can be picked, an empty or missing list shows only the empty message and hides the
   * vessel field and the add row; otherwise both are shown. With a fixed ship, the field shows
   * without the add row.
   */
  private fun updateEmptyState() {
    if (canSelectShip) {
      if (vessels.isNullOrEmpty()) {
        tv_empty_ships.visibility = View.VISIBLE
        layout_vessel.visibility = View.GONE
        ll_add_ship.visibility = View.GONE
      } else {
        tv_empty_ships.visibility = View.GONE
        layout_vessel.visibility = View.VISIBLE
        ll_add_ship.visibility = View.VISIBLE
      }
    } else {
      tv_empty_ships.visibility = View.GONE
      layout_vessel.visibility = View.VISIBLE
      ll_add_ship.visibility = View.GONE
    }
  }

  /**
   * Saves the vessel id and DWT that onCreate reads back; the user groups are read again from the
   * intent.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putString(KEY_VESSEL_ID, viewModel.vesselId)
    outState.putDouble(KEY_VESSEL_DWT, viewModel.featureVersion)
  }

  override fun onRefreshed() {
    vProgressGroup.show()
  }

  override fun reset() {
    vProgressGroup.hide()
  }

  /**
   * selectedPosition is non-null here because the delete item is visible only in edit mode.
   * Confirming calls deletePosition, whose result comes back through the observers.
   */
  private fun showDeleteDialog() {
    val position = viewModel.selectedPosition!!

    AlertDialog.Builder(this)
      .setTitle("Delete Ref: ${position.refNo}")
      .setMessage("Are you sure that you want to delete this position ?")
      .setPositiveButton(android.R.string.yes) { _, _ ->
        viewModel.deletePosition()
      }
      .setNegativeButton(android.R.string.no, null)
      .show()
  }
}
