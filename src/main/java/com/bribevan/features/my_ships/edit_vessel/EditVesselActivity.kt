/*
 * Runs the create-or-edit ship form. It builds the adapters, input filters and per-field checks,
 * mirrors EditVesselViewModel LiveData into the views, and on save turns the fields into a
 * NewVesselRequest passed to viewModel.saveVessel. Data moves two ways: pickers, the port
 * autocomplete, the IMO lookup and populateFields write into view-model LiveData, whose observers
 * write back into the views, while plain numeric fields are read from the views only at save time.
 * onCreate must run its setup steps in order, because the lateinit adapters made in setupAdapters
 * are attached later in setupSpinners. A non-null save or claim result shows the server message,
 * returns RESULT_OK and closes the screen.
 */
package com.bribevan.features.my_ships.edit_vessel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import androidx.core.view.doOnPreDraw
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.cargo.freight.DoublePair
import app.cargo.freight.Port
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.UiHelper
import app.common.formatDecimalOrDefault
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.list.adapters.PortAutoCompleteAdapter
import app.util.FormValidator
import app.util.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputAsyncAutoCompleteTextView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.VesselSmallResponse
import com.bribevan.data.network.models.vessel.Areas
import com.bribevan.data.network.models.vessel.Capacity
import com.bribevan.data.network.models.vessel.Consumption
import com.bribevan.data.network.models.vessel.ConsumptionModel
import com.bribevan.data.network.models.vessel.Dimensions
import com.bribevan.data.network.models.vessel.Dw
import com.bribevan.data.network.models.vessel.Fitted
import com.bribevan.data.network.models.vessel.Flag
import com.bribevan.data.network.models.vessel.GearModel
import com.bribevan.data.network.models.vessel.Gears
import com.bribevan.data.network.models.vessel.HatchModel
import com.bribevan.data.network.models.vessel.Hatches
import com.bribevan.data.network.models.vessel.HoldModel
import com.bribevan.data.network.models.vessel.Holds
import com.bribevan.data.network.models.vessel.HomePort
import com.bribevan.data.network.models.vessel.NewVesselRequest
import com.bribevan.data.network.models.vessel.Rt
import com.bribevan.data.network.models.vessel.Speeds
import com.bribevan.data.network.models.vessel.StackWeight
import com.bribevan.data.network.models.vessel.Strength
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.features.my_ships.edit_vessel.adapters.AttachmentAdapter
import com.bribevan.features.my_ships.edit_vessel.adapters.ConsumptionAdapter
import com.bribevan.features.my_ships.edit_vessel.adapters.GearAdapter
import com.bribevan.features.my_ships.edit_vessel.adapters.HatchSizeAdapter
import com.bribevan.features.my_ships.edit_vessel.adapters.HoldDimsAdapter
import com.bribevan.features.my_ships.edit_vessel.adapters.PhotosAdapter
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.listeners.TextChangeAdapter
import dagger.android.AndroidInjection
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

/**
 * Serves as the one click listener for pickers and links. It is also a Refreshable whose
 * onRefreshed and reset pair locks and unlocks the save item around background work, and the host
 * of QuestionForCloseDialog, whose leavePage callback is the path that finishes the screen after
 * Back.
 */
class EditVesselActivity : ServiceBoundActivity(R.layout.activity_edit_vessel), Refreshable,
  View.OnClickListener, QuestionForCloseDialog.Interactions {

  companion object {

    /**
     * Extra key under which newIntent stores the VesselDetails and onCreate reads them back; both
     * sides must use the same key for edit mode to work.
     */
    private const val KEY_VESSEL_DETAILS = "KEY_VESSEL_DETAILS"

    /**
     * Each pair holds the min and max for one field. The pair is used twice: once by that field's
     * own validator on focus loss or an editor action, and again by validateForm on save. Changing
     * a pair therefore changes both checks. For example, a Max SWL of 5 is below 10.0, so both
     * paths flag it.
     */
    private val maxSwlRange = DoublePair(10.0, 2000.0)
    private val dwtSummerRange = DoublePair(500.0, 400_000.0)
    private val dwtTropicalRange = DoublePair(500.0, 400_000.0)
    private val dwccRange = DoublePair(0.0, 500_000.0)
    private val gtRange = DoublePair(500.0, 400_000.0)
    private val ntRange = DoublePair(400.0, 400_000.0)
    private val suezGtRange = DoublePair(500.0, 400_000.0)
    private val suezNtRange = DoublePair(400.0, 400_000.0)
    private val panamaRange = DoublePair(400.0, 400_000.0)
    private val tpcRange = DoublePair(1.0, 999.0)
    private val tpiRange = DoublePair(1.0, 999.0)
    private val draftRange = DoublePair(1.0, 40_000.0)
    private val grainRange = DoublePair(500.0, 600_000.0)
    private val baleRange = DoublePair(500.0, 600_000.0)
    private val teuRange = DoublePair(50.0, 30_000.0)
    private val feuRange = DoublePair(50.0, 30_000.0)
    private val mainDeckRange = DoublePair(10.0, 30_000.0)
    private val tweenDeckRange = DoublePair(10.0, 30_000.0)
    private val weatherDeckRange = DoublePair(10.0, 30_000.0)
    private val totalRange = DoublePair(10.0, 90_000.0)

    /**
     * Builds the launch intent. When details are given they are stored under KEY_VESSEL_DETAILS as
     * a Serializable; onCreate reads them back, passes them to the view model and prefills the
     * form from them.
     */
    fun newIntent(context: Context, details: VesselDetails? = null): Intent {
      val intent = Intent(context, EditVesselActivity::class.java)
      // Without details the screen opens in "create ship" mode
      if (details != null) {
        intent.putExtra(KEY_VESSEL_DETAILS, details as Serializable)
      }
      return intent
    }
  }

  /**
   * Adapters for each repeating section. They are lateinit and must not be touched before
   * setupAdapters runs in onCreate. The two HoldDimsAdapter fields always receive the same row
   * count from updateHoldDims, so lower-hold and tween-deck rows stay paired.
   */
  private lateinit var gearsAdapter: GearAdapter
  private lateinit var loverHoldDimsAdapter: HoldDimsAdapter
  private lateinit var tweenDeckDimsAdapter: HoldDimsAdapter
  private lateinit var hatchSizeAdapter: HatchSizeAdapter
  private lateinit var consLadenAdapter: ConsumptionAdapter
  private lateinit var consBallastAdapter: ConsumptionAdapter
  private lateinit var consEcoAdapter: ConsumptionAdapter
  private lateinit var consPortIdleAdapter: ConsumptionAdapter
  private lateinit var consPortWorkingAdapter: ConsumptionAdapter
  private lateinit var bunkersAdapter: ConsumptionAdapter

  /**
   * Spinner and file-list adapters. They are also created in setupAdapters and attached to their
   * views in setupSpinners.
   */
  private lateinit var photosAdapter: PhotosAdapter
  private lateinit var attachesAdapter: AttachmentAdapter
  private lateinit var yearsAdapter: ArrayAdapter<CharSequence>
  private lateinit var shipTypeAdapter: ArrayAdapter<CharSequence>
  private lateinit var hatchTypeAdapter: ArrayAdapter<CharSequence>
  private lateinit var engineLocationsAdapter: ArrayAdapter<CharSequence>
  private lateinit var iceClassesAdapter: ArrayAdapter<CharSequence>
  private lateinit var windScaleAdapter: ArrayAdapter<CharSequence>

  /**
   * Feeds suggestions to the port-of-registry field. handlePortFocusChange reads its count and
   * first item to resolve typed text into a port.
   */
  private lateinit var autoCompletePortAdapter: PortAutoCompleteAdapter

  /**
   * Maps each validated input to its single-field check. runFieldValidator looks up the view that
   * lost focus or fired an editor action, and views missing from the map are skipped. Keys are
   * view instances, so the map is only valid for the current view hierarchy.
   */
  private val validatorsByView = ArrayMap<TextView, Runnable>()

  /**
   * Assigned in onCreateOptionsMenu. It stays null until the menu is inflated, so any
   * setSaveEnabled call made earlier has no effect.
   */
  private var saveMenuItem: MenuItem? = null

  /**
   * Injected by AndroidInjection at the start of onCreate. The viewModels delegate reads it on
   * first access of viewModel, so no code may touch viewModel before injection.
   */
  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  private val viewModel: EditVesselViewModel by viewModels { viewModelFactory }

  /**
   * Creates every adapter the screen uses. It must run before setupRecyclerViews, whose pre-draw
   * callback uses photosAdapter, and before setupSpinners, which attaches all of these fields.
   */
  private fun setupAdapters() {
    yearsAdapter = ArrayAdapter(this, R.layout.simple_list_item_1)
    // Adds one entry per year from 1960 up to and including the current calendar year. Entries are
    // stored as strings so populateFields can select a year by passing yearOfBuild.toString().
    for (year in 1960..Calendar.getInstance()[Calendar.YEAR]) {
      yearsAdapter.add(year.toString())
    }
    shipTypeAdapter = ArrayAdapter.createFromResource(baseContext, R.array.vessel_types, R.layout.simple_list_item_1)
    hatchTypeAdapter = ArrayAdapter.createFromResource(baseContext, R.array.hatch_types, R.layout.simple_list_item_1)
    engineLocationsAdapter = ArrayAdapter.createFromResource(baseContext, R.array.engine_locations, R.layout.simple_list_item_1)
    iceClassesAdapter = ArrayAdapter.createFromResource(baseContext, R.array.ice_classes, R.layout.simple_list_item_1)
    windScaleAdapter = ArrayAdapter.createFromResource(baseContext, R.array.wind_scales, R.layout.simple_list_item_1)

    // Each search request from the port field is forwarded as criteria to
    // viewModel.searchHomePorts; the adapter supplies whatever results it then holds.
    autoCompletePortAdapter = PortAutoCompleteAdapter(baseContext) { criteria ->
      viewModel.searchHomePorts(criteria)
    }

    gearsAdapter = GearAdapter(baseContext)
    // Both hold adapters get the same three numeric bounds. Each consumption adapter takes a label
    // plus a min and max. For example, port idle allows 0.1 to 100.0, while bunkers allow 1.0 to
    // 10000.0.
    loverHoldDimsAdapter = HoldDimsAdapter(500.0, 500.0, 99.0)
    tweenDeckDimsAdapter = HoldDimsAdapter(500.0, 500.0, 99.0)
    hatchSizeAdapter = HatchSizeAdapter()
    consLadenAdapter = ConsumptionAdapter(baseContext, "Cons laden", 1.0, 500.0)
    consBallastAdapter = ConsumptionAdapter(baseContext, "Cons ballast", 1.0, 500.0)
    consEcoAdapter = ConsumptionAdapter(baseContext, "ECO cons", 1.0, 500.0)
    consPortIdleAdapter = ConsumptionAdapter(baseContext, "Cons at port (idle)", 0.1, 100.0)
    consPortWorkingAdapter = ConsumptionAdapter(baseContext, "Cons at port (working)", 0.1, 200.0)
    bunkersAdapter = ConsumptionAdapter(baseContext, "Quantity, mt", 1.0, 10_000.0)

    photosAdapter = PhotosAdapter(baseContext)
    attachesAdapter = AttachmentAdapter()
  }

  /**
   * Does nothing until the options menu exists, so early calls from onRefreshed or reset before
   * inflation are dropped silently.
   */
  private fun setSaveEnabled(enabled: Boolean) {
    val item = saveMenuItem ?: return
    item.isEnabled = enabled
  }

  /**
   * Every list sits inside the outer NestedScrollView. Nested scrolling is turned off so the whole
   * page scrolls as one, and each list gets its own vertical LinearLayoutManager.
   */
  private fun setupRecyclerViews() {
    findViewById<RecyclerView>(R.id.vGearsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vLowerHoldsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vTweenDeckRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vHatchesRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vLadenConsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vBallastConsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vEcoConsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vPortIdleRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vPortWorkingRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vBunkersRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
    }
    findViewById<RecyclerView>(R.id.vPhotosRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
      addItemDecoration(ItemSpacingDecoration(0, 0, 15, 0))
      // Photo item size depends on the laid-out width of the list
      doOnPreDraw {
        // The width is taken once, just before the first draw, and split into quarters. An 800 px
        // wide list gives each photo 200 px. Later size changes, such as rotation without
        // recreation, do not update it.
        photosAdapter.setViewWidth(it.width / 4)
      }
    }
    findViewById<RecyclerView>(R.id.vAttachmentsRecyclerView).apply {
      isNestedScrollingEnabled = false
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(baseContext)
      // Attachments use the same spacing decoration as photos but have no width-dependent item
      // size.
      addItemDecoration(ItemSpacingDecoration(0, 0, 15, 0))
    }
  }

  /**
   * Reads the hatch count from the quantity field and resizes the hatch list to match. Unlike
   * holds, zero is allowed: it hides the sizes label and leaves no rows. It runs on focus loss or
   * Done in the quantity field.
   */
  private fun updateHatchSizes() {
    val hatchesCount = ViewUtils.editableToInt(findViewById<TextInputEditText>(R.id.vHatchesQuantity).text)

    findViewById<TextView>(R.id.vLabelHatchSizes).visibility = if (hatchesCount > 0) View.VISIBLE else View.GONE

    hatchSizeAdapter.setCount(hatchesCount)
  }

  /**
   * Registers a validator for each form field that has one, then gives all of those fields the
   * same focus and editor-action listeners. Those listeners dispatch back through
   * validatorsByView.
   */
  private fun setupFieldValidation() {
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vName), Runnable { validateName() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vImo), Runnable { validateImo() })
    validatorsByView.put(findViewById<TextInputSpinner>(R.id.vYear), Runnable { validateYear() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vFlag), Runnable { validateFlag() })
    validatorsByView.put(findViewById<TextInputSpinner>(R.id.vTypeGeneral), Runnable { validateShipType() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity), Runnable { validateReeferPlugs() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vMaxSwl), Runnable { validateMaxSwl() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageDwtSummer), Runnable { validateDwtSummer() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageDwtTropical), Runnable { validateDwtTropical() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageDwcc), Runnable { validateDwcc() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageGt), Runnable { validateGt() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageNt), Runnable { validateNt() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageSuezGt), Runnable { validateSuezGt() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageSuezNt), Runnable { validateSuezNt() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnagePanama), Runnable { validatePanama() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageTpc), Runnable { validateTpc() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTonnageTpi), Runnable { validateTpi() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vDraft), Runnable { validateDraft() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vCapacityGrain), Runnable { validateGrain() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vCapacityBale), Runnable { validateBale() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vCapacityTeu), Runnable { validateTeu() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vCapacityFeu), Runnable { validateFeu() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vAreaMainDeck), Runnable { validateMainDeck() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vAreaTweenDeck), Runnable { validateTweenDeck() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vAreaWeatherDeck), Runnable { validateWeatherDeck() })
    validatorsByView.put(findViewById<TextInputEditText>(R.id.vTotal), Runnable { validateTotal() })

    // Both listeners are shared by every mapped field and decide per view. This lets the three
    // deck-area fields also recompute the total after their own check.
    val actionListener = TextView.OnEditorActionListener { v, actionId, event -> handleAreasEditorAction(v, actionId, event) }
    val focusListener = View.OnFocusChangeListener { v, hasFocus -> handleAreasFocusChange(v, hasFocus) }

    // Setting these listeners replaces any focus or editor listener the views had before. A mapped
    // field given another focus listener later would lose its validation.
    for (input in validatorsByView.keys) {
      input.onFocusChangeListener = focusListener
      input.setOnEditorActionListener(actionListener)
    }
  }

  /**
   * The six required-field validators below each pass their layout, their field and false to
   * FormValidator.validateRequiredField. On save, validateForm repeats the same checks through
   * hasRequiredError.
   */
  private fun validateName() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vNameLayout), findViewById<TextInputEditText>(R.id.vName), false
    )
  }

  private fun validateImo() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vImoLayout), findViewById<TextInputEditText>(R.id.vImo), false
    )
  }

  private fun validateYear() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vYearLayout), findViewById<TextInputSpinner>(R.id.vYear), false
    )
  }

  private fun validateFlag() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vFlagLayout), findViewById<TextInputEditText>(R.id.vFlag), false
    )
  }

  private fun validateShipType() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vTypeLayout), findViewById<TextInputSpinner>(R.id.vTypeGeneral), false
    )
  }

  private fun validateReeferPlugs() {
    FormValidator.validateRequiredField(
      findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout),
      findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity),
      false
    )
  }

  /**
   * The range validators below each pass their layout, their field and the matching companion pair
   * to FormValidator.validateRangeRule. validateForm checks the same pairs again through
   * hasRangeError.
   */
  private fun validateMaxSwl() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vMaxSwlLayout), findViewById<TextInputEditText>(R.id.vMaxSwl), maxSwlRange
    )
  }

  private fun validateDwtSummer() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageDwtSummerLayout),
      findViewById<TextInputEditText>(R.id.vTonnageDwtSummer),
      dwtSummerRange
    )
  }

  private fun validateDwtTropical() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageDwtTropicalLayout),
      findViewById<TextInputEditText>(R.id.vTonnageDwtTropical),
      dwtTropicalRange
    )
  }

  private fun validateDwcc() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageDwccLayout), findViewById<TextInputEditText>(R.id.vTonnageDwcc), dwccRange
    )
  }

  private fun validateGt() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageGtLayout), findViewById<TextInputEditText>(R.id.vTonnageGt), gtRange
    )
  }

  private fun validateNt() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageNtLayout), findViewById<TextInputEditText>(R.id.vTonnageNt), ntRange
    )
  }

  private fun validateSuezGt() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageSuezGtLayout),
      findViewById<TextInputEditText>(R.id.vTonnageSuezGt),
      suezGtRange
    )
  }

  private fun validateSuezNt() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageSuezNtLayout),
      findViewById<TextInputEditText>(R.id.vTonnageSuezNt),
      suezNtRange
    )
  }

  private fun validatePanama() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnagePanamaLayout),
      findViewById<TextInputEditText>(R.id.vTonnagePanama),
      panamaRange
    )
  }

  private fun validateTpc() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageTpcLayout), findViewById<TextInputEditText>(R.id.vTonnageTpc), tpcRange
    )
  }

  private fun validateTpi() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTonnageTpiLayout), findViewById<TextInputEditText>(R.id.vTonnageTpi), tpiRange
    )
  }

  private fun validateDraft() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vDraftLayout), findViewById<TextInputEditText>(R.id.vDraft), draftRange
    )
  }

  private fun validateGrain() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vCapacityGrainLayout),
      findViewById<TextInputEditText>(R.id.vCapacityGrain),
      grainRange
    )
  }

  private fun validateBale() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vCapacityBaleLayout), findViewById<TextInputEditText>(R.id.vCapacityBale), baleRange
    )
  }

  private fun validateTeu() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vCapacityTeuLayout), findViewById<TextInputEditText>(R.id.vCapacityTeu), teuRange
    )
  }

  private fun validateFeu() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vCapacityFeuLayout), findViewById<TextInputEditText>(R.id.vCapacityFeu), feuRange
    )
  }

  private fun validateMainDeck() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vAreaMainDeckLayout), findViewById<TextInputEditText>(R.id.vAreaMainDeck), mainDeckRange
    )
  }

  private fun validateTweenDeck() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vAreaTweenDeckLayout),
      findViewById<TextInputEditText>(R.id.vAreaTweenDeck),
      tweenDeckRange
    )
  }

  private fun validateWeatherDeck() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vAreaWeatherDeckLayout),
      findViewById<TextInputEditText>(R.id.vAreaWeatherDeck),
      weatherDeckRange
    )
  }

  private fun validateTotal() {
    FormValidator.validateRangeRule(
      findViewById<TextInputLayout>(R.id.vTotalLayout), findViewById<TextInputEditText>(R.id.vTotal), totalRange
    )
  }

  /**
   * Keeps at least one hold. A count below 1 is replaced by 1 and written back to the field, so
   * entering 0 leaves "1" and one row in each list. Both labels are then shown, and both hold
   * lists get the same count.
   */
  private fun updateHoldDims() {
    var count = ViewUtils.editableToInt(findViewById<TextInputEditText>(R.id.vHoldsQuantity).text)
    if (count < 1) {
      count = 1
      findViewById<TextInputEditText>(R.id.vHoldsQuantity).setText(count.toString())
    }
    findViewById<TextView>(R.id.vLabelLowerHolds).visibility = View.VISIBLE
    findViewById<TextView>(R.id.vLabelTweenDeck).visibility = View.VISIBLE

    loverHoldDimsAdapter.setCount(count)
    tweenDeckDimsAdapter.setCount(count)
  }

  /**
   * Fields built with no arguments use DecimalRangeInputFilter's default bounds and rely on the
   * range validators for limits. Fields with explicit bounds, such as holds 1 to 20 and hatches 0
   * to 40, are limited while typing. Assigning filters replaces any filters set in the layout.
   */
  private fun setupInputFilters() {
    findViewById<TextInputEditText>(R.id.vMaxSwl).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 1000.0))
    findViewById<TextInputEditText>(R.id.vTonnageDwtSummer).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageDwtTropical).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageDwcc).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageGt).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageNt).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageSuezGt).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageSuezNt).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageTpc).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnageTpi).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTonnagePanama).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vDraft).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vDimensionsLoa).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 500.0))
    findViewById<TextInputEditText>(R.id.vDimensionsBeam).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 99.0))
    findViewById<TextInputEditText>(R.id.vDimensionsDepth).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vCapacityGrain).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vCapacityBale).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vCapacityTeu).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vCapacityFeu).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vHoldsQuantity).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 20.0))
    findViewById<TextInputEditText>(R.id.vHatchesQuantity).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 40.0))
    findViewById<TextInputEditText>(R.id.vAreaMainDeck).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vAreaTweenDeck).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vAreaWeatherDeck).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vTotal).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
    findViewById<TextInputEditText>(R.id.vSpeedLaden).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vSpeedBallast).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vEcoSpeed).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vMaxTt).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vMaxTween).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 20.0))
    findViewById<TextInputEditText>(R.id.vMaxWeather).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 50.0))
    findViewById<TextInputEditText>(R.id.vMaxStackHold20).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 1000.0))
    findViewById<TextInputEditText>(R.id.vMaxStackHold40).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 1000.0))
    findViewById<TextInputEditText>(R.id.vMaxStackDeck20).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 1000.0))
    findViewById<TextInputEditText>(R.id.vMaxStackDeck40).filters = arrayOf<InputFilter>(DecimalRangeInputFilter(1.0, 1000.0))
  }

  /**
   * Each observe method below connects one view-model value to the views. Its matching apply
   * method ignores null, so clearing the LiveData leaves the rows already shown in place.
   */
  private fun observeAttachments() {
    viewModel.attachments.observe(this, Observer<ArrayList<RemoteFile>> { applyAttachments(it) })
  }

  private fun applyAttachments(files: ArrayList<RemoteFile>?) {
    if (files != null) {
      attachesAdapter.setFiles(files)
    }
  }

  /**
   * Connects the port field in both directions. A picked suggestion or a focus loss writes
   * viewModel.homePort, and the homePort observer writes the chosen name back into the field.
   */
  private fun setupPortAutocomplete() {
    val portField = findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry) as AutoCompleteTextView
    portField.setAdapter(autoCompletePortAdapter)
    findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry).setOnItemClickListener { parent, view, position, id ->
      onPortSelected(parent, view, position, id)
    }
    findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry).setOnFocusChangeListener { v, hasFocus -> handlePortFocusChange(v, hasFocus) }
    viewModel.homePort.observe(this, Observer<HomePort> { applyPortSelection(it) })
  }

  private fun onPortSelected(
    parent: AdapterView<*>?,
    view: View?,
    position: Int,
    id: Long
  ) {
    // The clicked row is read from the adapter by position. A null item leaves homePort unchanged.
    val port = autoCompletePortAdapter.getItem(position) as Port?

    if (port != null) {
      viewModel.homePort.value = HomePort(port.id, port.name)
    }
  }

  /**
   * Resolves free text when the port field loses focus. Empty text clears the port. Text equal to
   * the chosen port's name keeps it. Any other text is accepted only when the adapter holds
   * exactly one suggestion, which becomes the port. With zero or several suggestions the port is
   * cleared, and applyPortSelection then empties the field. So a partial name with one match is
   * replaced by that match's full name.
   */
  private fun handlePortFocusChange(
    v: View?,
    hasFocus: Boolean
  ) {
    if (!hasFocus) {
      if (!TextUtils.isEmpty(findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry).getText())) {
        val enteredText = ViewUtils.editTextTrimmed(findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry))
        val selectedName = viewModel.homePort.value?.name ?: ""
        if (!TextUtils.equals(enteredText, selectedName)) {
          if (autoCompletePortAdapter.getCount() == 1) {
            val port = autoCompletePortAdapter.getItem(0) as Port?

            if (port != null) {
              viewModel.homePort.value = HomePort(port.id, port.name)
            }
          } else {
            viewModel.homePort.value = null
          }
        }
      } else {
        viewModel.homePort.value = null
      }
    }
  }

  /**
   * Passing false to setText stops the AutoCompleteTextView from filtering, so writing the chosen
   * name back does not reopen the dropdown or start another search. Null clears the field. A real
   * port also moves the cursor to the end and hides the keyboard.
   */
  private fun applyPortSelection(port: HomePort?) {
    if (port == null) {
      findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry).setText(null, false)
    } else {
      findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry).setText(port.name, false)
      ViewUtils.moveCursorToEnd(findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry))
      UiHelper.hideKeyboard(applicationContext, findViewById<TextInputAsyncAutoCompleteTextView>(R.id.vPortOfRegistry))
    }
  }

  private fun observeBunkers() {
    viewModel.bunkers.observe(this, Observer<ArrayList<ConsumptionModel>> { applyBunkers(it) })
  }

  private fun applyBunkers(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      bunkersAdapter.setData(list)
    }
  }

  private fun observeSaveResult() {
    viewModel.saveResult.observe(this, Observer<MessageResponse> { handleSaveResult(it) })
  }

  /**
   * A non-null result means the save succeeded. The message is shown, RESULT_OK goes to the
   * caller, and finish closes the screen directly, without the confirmation dialog that
   * onBackPressed shows.
   */
  private fun handleSaveResult(result: MessageResponse?) {
    if (result != null) {
      Toast.makeText(baseContext, result.message, Toast.LENGTH_LONG).show()
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  private fun observeBallast() {
    viewModel.ballastConsumption.observe(this, Observer<ArrayList<ConsumptionModel>> { applyBallast(it) })
  }

  private fun applyBallast(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      consBallastAdapter.setData(list)
    }
  }

  private fun observeEco() {
    viewModel.ecoConsumption.observe(this, Observer<ArrayList<ConsumptionModel>> { applyEco(it) })
  }

  private fun applyEco(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      consEcoAdapter.setData(list)
    }
  }

  private fun observeLaden() {
    viewModel.ladenConsumption.observe(this, Observer<ArrayList<ConsumptionModel>> { applyLaden(it) })
  }

  private fun applyLaden(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      consLadenAdapter.setData(list)
    }
  }

  private fun observePortIdle() {
    viewModel.portIdleConsumption.observe(this, Observer<ArrayList<ConsumptionModel>> { applyPortIdle(it) })
  }

  private fun applyPortIdle(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      consPortIdleAdapter.setData(list)
    }
  }

  /**
   * IME_NULL covers a hardware Enter, while NEXT and DONE cover soft-keyboard actions. Each one
   * runs the field's validator, and the three deck-area fields also recompute the total. Returning
   * false leaves the action unconsumed, so the keyboard still moves focus or closes as usual.
   */
  private fun handleAreasEditorAction(
    v: TextView?,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    if (actionId == EditorInfo.IME_NULL
      || actionId == EditorInfo.IME_ACTION_NEXT
      || actionId == EditorInfo.IME_ACTION_DONE
    ) {
      runFieldValidator(v)
      if (v == findViewById<TextInputEditText>(R.id.vAreaMainDeck)
        || v == findViewById<TextInputEditText>(R.id.vAreaTweenDeck)
        || v == findViewById<TextInputEditText>(R.id.vAreaWeatherDeck)
      ) {
        updateTotal()
      }
    }
    return false
  }

  private fun observePortWorking() {
    viewModel.portWorkingConsumption.observe(this, Observer<ArrayList<ConsumptionModel>> { applyPortWorking(it) })
  }

  private fun applyPortWorking(list: ArrayList<ConsumptionModel>?) {
    if (list != null) {
      consPortWorkingAdapter.setData(list)
    }
  }

  /**
   * Focus-loss checks are skipped while the activity is finishing, so closing the screen does not
   * paint errors. Only TextInputEditText views are checked here, although validatorsByView also
   * holds the year and type spinners.
   */
  private fun handleAreasFocusChange(v: View?, hasFocus: Boolean) {
    if (!hasFocus && !isFinishing) {
      if (v is TextInputEditText) {
        runFieldValidator(v)
        if (v == findViewById<TextInputEditText>(R.id.vAreaMainDeck)
          || v == findViewById<TextInputEditText>(R.id.vAreaTweenDeck)
          || v == findViewById<TextInputEditText>(R.id.vAreaWeatherDeck)
        ) {
          updateTotal()
        }
      }
    }
  }

  private fun observeErrorMessage() {
    viewModel.errorMessage.observe(this, Observer<Throwable> { handleError(it) })
  }

  /**
   * The snackbar is anchored to the progress group. It is shown only when ApiClient.handleApiError
   * returns true for this throwable.
   */
  private fun handleError(throwable: Throwable?) {
    if (throwable != null) {
      if (ApiClient.handleApiError(this, throwable)) {
        ViewUtils.showErrorSnackbar(findViewById<View>(R.id.vProgressGroup), throwable)
      }
    }
  }

  private fun observeFlag() {
    viewModel.flag.observe(this, Observer<Flag> { applyFlag(it) })
  }

  /**
   * The flag field shows only what viewModel.flag holds. Null clears the text. A flag writes its
   * name and removes any mandatory_autocomplete error left by validateForm.
   */
  private fun applyFlag(flag: Flag?) {
    if (flag == null) {
      findViewById<TextInputEditText>(R.id.vFlag).setText(null)
    } else {
      findViewById<TextInputEditText>(R.id.vFlag).setText(flag.name)
      FormValidator.clearError(findViewById<TextInputLayout>(R.id.vFlagLayout))
    }
  }

  private fun observeGears() {
    viewModel.gears.observe(this, Observer<ArrayList<GearModel>> { applyGears(it) })
  }

  private fun applyGears(list: ArrayList<GearModel>?) {
    if (list != null) {
      gearsAdapter.setData(list)
    }
  }

  private fun observeHatches() {
    viewModel.hatches.observe(this, Observer<ArrayList<HatchModel>> { applyHatchSizes(it) })
  }

  /**
   * Existing hatch rows are replaced through updateData. The row count itself is set separately by
   * updateHatchSizes from the quantity field.
   */
  private fun applyHatchSizes(list: ArrayList<HatchModel>?) {
    if (list != null) {
      hatchSizeAdapter.updateData(list)
    }
  }

  /**
   * Runs every check and has no early return, so every invalid field gets its error in one pass.
   * The invalid flag only collects the outcome, and the method returns its negation. updateTotal
   * runs first, so the total field reflects the three deck areas before its own range is checked.
   */
  private fun validateForm(): Boolean {
    var invalid = false

    updateTotal()

    if (FormValidator.hasRequiredError(
        findViewById<TextInputLayout>(R.id.vNameLayout),
        findViewById<TextInputEditText>(R.id.vName)
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRequiredError(findViewById<TextInputLayout>(R.id.vImoLayout), findViewById<TextInputEditText>(R.id.vImo))) {
      invalid = true
    } else {
      // The IMO must be exactly 7 characters after trimming, so "123456" fails with the 7-digit
      // error. A 7-character value is still rejected when the lookup found an existing vessel. In
      // that case applyImoCheck has already shown the duplicate error, and focus returns to the
      // IMO field.
      val imo = ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vImo)).trim()
      if (imo.length != 7) {
        FormValidator.showLayoutError(
          findViewById<TextInputLayout>(R.id.vImoLayout),
          findViewById<TextInputEditText>(R.id.vImo),
          "Must be 7 digits!",
          true
        )
        invalid = true
      } else {
        if (viewModel.selectedVessel.value != null) {
          findViewById<TextInputEditText>(R.id.vImo).requestFocus()
          invalid = true
        }
      }
    }

    if (FormValidator.hasRequiredError(
        findViewById<TextInputLayout>(R.id.vYearLayout),
        findViewById<TextInputSpinner>(R.id.vYear)
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRequiredError(
        findViewById<TextInputLayout>(R.id.vFlagLayout),
        findViewById<TextInputEditText>(R.id.vFlag)
      )
    ) {
      invalid = true
    } else if (viewModel.flag.value == null) {
      FormValidator.showLayoutError(
        findViewById<TextInputLayout>(R.id.vFlagLayout), findViewById<TextInputEditText>(R.id.vFlag),
        getString(R.string.mandatory_autocomplete), true
      )
      invalid = true
    }

    if (FormValidator.hasRequiredError(
        findViewById<TextInputLayout>(R.id.vTypeLayout),
        findViewById<TextInputSpinner>(R.id.vTypeGeneral)
      )
    ) {
      invalid = true
    }

    val isReeferChecked = findViewById<SwitchCompat>(R.id.vReeferPlugs).isChecked
    // The plug count is required only while the reefer switch is on, and a count that reads as 0
    // gets the "required" error. With the switch off, any earlier error on the count is cleared.
    if (isReeferChecked) {
      val plugs = ViewUtils.textViewToInt(findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity))
      if (plugs == 0) {
        FormValidator.showLayoutError(
          findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout),
          findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity),
          "required",
          true
        )
        invalid = true
      } else {
        FormValidator.clearError(findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout))
      }
    } else {
      FormValidator.clearError(findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout))
    }

    // GearAdapter decides row validity itself. When it fails, the gears list takes focus so the
    // page scrolls toward it.
    if (!gearsAdapter.isValid()) {
      findViewById<RecyclerView>(R.id.vGearsRecyclerView).requestFocus()
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vMaxSwlLayout), findViewById<TextInputEditText>(R.id.vMaxSwl),
        maxSwlRange, false
      )
    ) {
      invalid = true
    }

    // DWT summer is the only range check here that passes true as the last argument to
    // hasRangeError; every other one passes false.
    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageDwtSummerLayout), findViewById<TextInputEditText>(R.id.vTonnageDwtSummer),
        dwtSummerRange, true
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageDwtTropicalLayout), findViewById<TextInputEditText>(R.id.vTonnageDwtTropical),
        dwtTropicalRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageDwccLayout), findViewById<TextInputEditText>(R.id.vTonnageDwcc),
        dwccRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageGtLayout), findViewById<TextInputEditText>(R.id.vTonnageGt),
        gtRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageNtLayout), findViewById<TextInputEditText>(R.id.vTonnageNt),
        ntRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageSuezGtLayout), findViewById<TextInputEditText>(R.id.vTonnageSuezGt),
        suezGtRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageSuezNtLayout), findViewById<TextInputEditText>(R.id.vTonnageSuezNt),
        suezNtRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnagePanamaLayout), findViewById<TextInputEditText>(R.id.vTonnagePanama),
        panamaRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageTpcLayout), findViewById<TextInputEditText>(R.id.vTonnageTpc),
        tpcRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTonnageTpiLayout), findViewById<TextInputEditText>(R.id.vTonnageTpi),
        tpiRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vDraftLayout), findViewById<TextInputEditText>(R.id.vDraft),
        draftRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vCapacityGrainLayout), findViewById<TextInputEditText>(R.id.vCapacityGrain),
        grainRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vCapacityBaleLayout), findViewById<TextInputEditText>(R.id.vCapacityBale),
        baleRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vCapacityTeuLayout), findViewById<TextInputEditText>(R.id.vCapacityTeu),
        teuRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vCapacityFeuLayout), findViewById<TextInputEditText>(R.id.vCapacityFeu),
        feuRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vAreaMainDeckLayout), findViewById<TextInputEditText>(R.id.vAreaMainDeck),
        mainDeckRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vAreaTweenDeckLayout), findViewById<TextInputEditText>(R.id.vAreaTweenDeck),
        tweenDeckRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vAreaWeatherDeckLayout), findViewById<TextInputEditText>(R.id.vAreaWeatherDeck),
        weatherDeckRange, false
      )
    ) {
      invalid = true
    }

    if (FormValidator.hasRangeError(
        findViewById<TextInputLayout>(R.id.vTotalLayout), findViewById<TextInputEditText>(R.id.vTotal),
        totalRange, false
      )
    ) {
      invalid = true
    }

    // Of the consumption lists, only port idle and port working are validated on save. Their
    // adapters judge the rows, and the failing list takes focus.
    if (!consPortIdleAdapter.isValid()) {
      findViewById<RecyclerView>(R.id.vPortIdleRecyclerView).requestFocus()
      invalid = true
    }

    if (!consPortWorkingAdapter.isValid()) {
      findViewById<RecyclerView>(R.id.vPortWorkingRecyclerView).requestFocus()
      invalid = true
    }
    return !invalid
  }

  private fun observeLowerHolds() {
    viewModel.holdList.observe(this, Observer<ArrayList<HoldModel>> { applyLowerHolds(it) })
  }

  private fun applyLowerHolds(list: ArrayList<HoldModel>?) {
    if (list != null) {
      // Only the lower-hold adapter is fed here. Tween-deck rows come from holdListAlt through
      // applyTweenDeck.
      loverHoldDimsAdapter.updateData(list)
    }
  }

  private fun observeManager() {
    viewModel.secondaryCompany.observe(this, Observer<CompanyResponse> { showManagerName(it) })
  }

  private fun showManagerName(response: CompanyResponse?) {
    // The manager field shows the secondaryCompany name. The owner field shows primaryCompany, and
    // saveVessel sends these two ids in that order.
    findViewById<TextInputEditText>(R.id.vManager).setText(ViewUtils.nameOf(response))
  }

  /**
   * Turns the save item off before checking, so repeated taps do nothing while work runs. A failed
   * check turns it back on. A passing check leaves it off until Refreshable.reset re-enables it.
   * Numeric fields are read with textViewToDoubleOrNull and grouped into one request object per
   * section.
   */
  private fun saveVessel() {
    setSaveEnabled(false)
    if (!validateForm()) {
      setSaveEnabled(true)
      return
    }

    val swl = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxSwl))
    // Only gear rows with a positive quantity are sent, together with the max SWL value.
    val gears = Gears(filterValidGears(viewModel.gears), swl)

    val fittedChecked = findViewById<SwitchCompat>(R.id.vFittedSwitch).isChecked()
    // A missing spinner selection gives a null ice class. Hatch type and engine location fall back
    // to an empty string instead.
    val iceClass = findViewById<TextInputSpinner>(R.id.vIceClass).selectedItem?.toString()
    val fitted = Fitted(iceClass, fittedChecked)

    val dwtSummer = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageDwtSummer))
    val dwtTropical = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageDwtTropical))
    val dwcc = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageDwcc))
    val dw = Dw(dwtSummer, dwtTropical, dwcc)

    val gtNow = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageGt))
    val ntNow = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageNt))
    val gtSuez = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageSuezGt))
    val ntSuez = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageSuezNt))
    val ntPanama = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnagePanama))
    // Rt takes its values by position in the order NT, GT, Suez GT, Suez NT, Panama, which differs
    // from the read order above. Keep that order when editing.
    val rt = Rt(ntNow, gtNow, gtSuez, ntSuez, ntPanama)

    val speedLaden = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vSpeedLaden))
    val speedBallast = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vSpeedBallast))
    val speedEco = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vEcoSpeed))
    // Speeds takes eco, ballast and laden, in that order, which is the reverse of how they are
    // read.
    val speeds = Speeds(speedEco, speedBallast, speedLaden)

    val tpc = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageTpc))
    val tpi = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTonnageTpi))
    val windScale = ViewUtils.parseIntegerOrNull(
      findViewById<TextInputSpinner>(R.id.vWindScale).selectedItem?.toString()
    )
    // Each consumption list keeps only rows with a positive value, through
    // filterValidConsumptions.
    val ladenCon = filterValidConsumptions(viewModel.ladenConsumption)
    val ballastCon = filterValidConsumptions(viewModel.ballastConsumption)
    val ecoCon = filterValidConsumptions(viewModel.ecoConsumption)
    val portIdleCon = filterValidConsumptions(viewModel.portIdleConsumption)
    val portWorkingCon = filterValidConsumptions(viewModel.portWorkingConsumption)
    val consumption = Consumption(tpc, tpi, ladenCon, ballastCon, ecoCon, windScale, portIdleCon, portWorkingCon)

    val loa = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vDimensionsLoa))
    val beam = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vDimensionsBeam))
    val depth = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vDimensionsDepth))
    // Dimensions takes depth, beam and LOA, in that positional order.
    val dimensions = Dimensions(depth, beam, loa)

    val grain = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vCapacityGrain))
    val bale = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vCapacityBale))
    val teu = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vCapacityTeu))
    val feu = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vCapacityFeu))
    // Capacity takes TEU, bale, grain and FEU, in that positional order.
    val capacity = Capacity(teu, bale, grain, feu)

    val holdsQuantity = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vHoldsQuantity))
    val lowerHolds = viewModel.holdList.value
    val tweenDecks = viewModel.holdListAlt.value
    // The hold quantity is sent as a number read from the field. Both hold lists go as the view
    // model holds them, with nulls passed through.
    val holds = Holds(holdsQuantity, lowerHolds, tweenDecks)

    val hatchType = findViewById<TextInputSpinner>(R.id.vHatchesType).selectedItem?.toString() ?: ""
    val hatchQuantity = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vHatchesQuantity))
    val hatchSizes = viewModel.hatches.value
    // Hatch sizes are taken from viewModel.hatches as they are. The row count was last set by
    // updateHatchSizes or populateFields.
    val hatches = Hatches(hatchQuantity, hatchType, hatchSizes)

    val mainDeck = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vAreaMainDeck))
    val tweenDeck = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vAreaTweenDeck))
    val weatherDeck = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vAreaWeatherDeck))
    val totalArea = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vTotal))
    // Areas takes total, weather deck, tween deck and main deck, in that positional order. The
    // total was recomputed by validateForm just before.
    val areas = Areas(totalArea, weatherDeck, tweenDeck, mainDeck)

    val maxTt = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxTt))
    val maxTween = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxTween))
    val maxWeather = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxWeather))
    val strength = Strength(maxTt, maxTween, maxWeather)

    val hold20 = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxStackHold20))
    val deck20 = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxStackDeck20))
    val hold40 = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxStackHold40))
    val deck40 = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vMaxStackDeck40))
    // StackWeight takes hold 20, deck 20, hold 40 and deck 40, interleaved rather than grouped by
    // size.
    val stackWeight = StackWeight(hold20, deck20, hold40, deck40)

    val engineLocation = findViewById<TextInputSpinner>(R.id.vEngineLocation).selectedItem?.toString() ?: ""
    val maxDraft = ViewUtils.textViewToDoubleOrNull(findViewById<TextInputEditText>(R.id.vDraft))

    // All arguments are positional. Text fields are trimmed and the year comes from the spinner
    // text. Flag, owner, manager and home port go as ids from the view model. Photos and
    // attachments go as lists of their RemoteFile ids, and bunkers keep only rows with a positive
    // value.
    val vesselRequest = NewVesselRequest(
      ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vName)),
      ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vImo)),
      ViewUtils.parseInt(findViewById<TextInputSpinner>(R.id.vYear).selectedItem?.toString()),
      viewModel.flag.value?.id,
      viewModel.primaryCompany.value?.id,
      viewModel.secondaryCompany.value?.id,
      findViewById<TextInputSpinner>(R.id.vTypeGeneral).selectedItem?.toString(),
      ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vTypeSpecific)),
      viewModel.homePort.value?.id,
      ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vDescription)),
      gears,
      ViewUtils.textViewToInt(findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity)),
      fitted,
      ViewUtils.editTextTrimmed(findViewById<TextInputEditText>(R.id.vCargoExclusions)),
      dw,
      rt,
      speeds,
      consumption,
      dimensions,
      capacity,
      holds,
      hatches,
      areas,
      extractIds(viewModel.remoteFiles.value),
      extractIds(viewModel.attachments.value),
      filterValidConsumptions(viewModel.bunkers),
      strength,
      stackWeight,
      engineLocation,
      maxDraft
    )
    AppLogger.debug("vesselRequest: $vesselRequest")
    // The outcome arrives through viewModel.saveResult or errorMessage, and handleSaveResult
    // closes the screen on success.
    viewModel.saveVessel(vesselRequest)
  }

  private fun observeOwner() {
    viewModel.primaryCompany.observe(this, Observer<CompanyResponse> { showOwnerName(it) })
  }

  /**
   * Every edit clears the IMO error and hides the existing-vessel group. A lookup starts only when
   * the trimmed text is exactly 7 characters, so typing the seventh digit calls findVesselByImo.
   * The answer arrives through selectedVessel, which both applyImoCheck and validateForm read.
   */
  private fun setupImoWatcher() {
    findViewById<TextInputEditText>(R.id.vImo).addTextChangedListener(object : TextChangeAdapter() {
      override fun afterTextChanged(editable: Editable) {
        findViewById<TextInputLayout>(R.id.vImoLayout).error = null
        findViewById<LinearLayout>(R.id.vExistingVesselGroup).visibility = View.GONE
        val imoNumberText = ViewUtils.trimmedText(editable).trim().toString()
        if (imoNumberText.length == 7) {
          viewModel.findVesselByImo(imoNumberText)
        }
      }
    })

    viewModel.selectedVessel.observe(this, Observer<VesselSmallResponse> { applyImoCheck(it) })
  }

  private fun showOwnerName(response: CompanyResponse?) {
    findViewById<TextInputEditText>(R.id.vOwner).setText(ViewUtils.nameOf(response))
  }

  /**
   * Null hides the duplicate warning. A found vessel sets the IMO error and shows the group
   * holding the open-existing and claim links.
   */
  private fun applyImoCheck(vessel: VesselSmallResponse?) {
    if (vessel == null) {
      findViewById<TextInputLayout>(R.id.vImoLayout).error = null
      findViewById<LinearLayout>(R.id.vExistingVesselGroup).visibility = View.GONE
    } else {
      findViewById<TextInputLayout>(R.id.vImoLayout).error = "A ship with such number already exists in the database"
      findViewById<LinearLayout>(R.id.vExistingVesselGroup).visibility = View.VISIBLE
    }
  }

  private fun observePhotos() {
    viewModel.remoteFiles.observe(this, Observer<ArrayList<RemoteFile>> { applyPhotos(it) })
  }

  private fun openDocumentPicker() {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.setType("*/*")
    intent.putExtra(
      Intent.EXTRA_MIME_TYPES, arrayOf(
        "image/jpeg",
        "image/png",
        "text/plain",
        "text/comma-separated-values",
        "text/rtf",
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
      )
    )
    try {
      startActivityForResult(intent, 105)
    } catch (ex: ActivityNotFoundException) {
      Toast.makeText(applicationContext, "No suitable File Manager was found.", Toast.LENGTH_SHORT)
        .show()
    }
  }

  private fun applyPhotos(photos: ArrayList<RemoteFile>?) {
    if (photos != null) {
      photosAdapter.updatePhotos(photos)
    }
  }

  /**
   * Same flow as the document picker, limited to images. The result returns under request code 104
   * and goes to handleImageResult.
   */
  private fun openImagePicker() {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.setType("image/*")
    try {
      startActivityForResult(intent, 104)
    } catch (ex: ActivityNotFoundException) {
      Toast.makeText(applicationContext, "No suitable File Manager was found.", Toast.LENGTH_SHORT)
        .show()
    }
  }

  /**
   * Observes viewModel.claimResult. A non-null value is handled like a save: the message is shown,
   * RESULT_OK is set and the screen closes.
   */
  private fun observeUploadResult() {
    viewModel.claimResult.observe(this, Observer<MessageResponse> { handleUploadResult(it) })
  }

  /**
   * The picked URI is passed to viewModel.uploadFile. A null intent or a null URI is ignored.
   */
  private fun handleDocumentResult(data: Intent?) {
    AppLogger.debug("Attach: $data")
    if (data != null) {
      val uri = data.data
      if (uri != null) {
        viewModel.uploadFile(uri)
      }
    }
  }

  private fun handleUploadResult(result: MessageResponse?) {
    if (result != null) {
      Toast.makeText(applicationContext, result.message, Toast.LENGTH_LONG).show()
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  /**
   * The picked image URI is passed to viewModel.uploadPhoto. The photo list then updates through
   * remoteFiles and applyPhotos.
   */
  private fun handleImageResult(data: Intent?) {
    AppLogger.debug("Photo: $data")
    if (data != null) {
      val uri = data.data
      if (uri != null) {
        viewModel.uploadPhoto(uri)
      }
    }
  }

  private fun observeProgress() {
    viewModel.showProgress.observe(this, Observer<Boolean> { applyProgress(it) })
  }

  /**
   * The total is recomputed from the three deck areas and written into vTotal. For example, 1200 +
   * 300 + 450 gives 1950, formatted by formatDecimalOrDefault with no minimum fraction digits. A
   * value typed directly into the total is overwritten on the next recompute.
   */
  private fun updateTotal() {
    val mainDeck = ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vAreaMainDeck))
    val tweenDeck = ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vAreaTweenDeck))
    val coverDeck = ViewUtils.textViewToDouble(findViewById<TextInputEditText>(R.id.vAreaWeatherDeck))
    val total = mainDeck + tweenDeck + coverDeck
    findViewById<TextInputEditText>(R.id.vTotal).setText(formatDecimalOrDefault(total, minFractionDigits = 0))
  }

  /**
   * Fills the form from existing details. Plain numeric fields are written directly into the
   * views. Lists, companies, flag, port, photos and attachments are pushed into view-model
   * LiveData instead, so their observers render them. A null section is skipped and its fields
   * keep their defaults.
   */
  private fun populateFields(vessel: VesselDetails) {
    val rt = vessel.rt
    if (rt != null) {
      findViewById<TextInputEditText>(R.id.vTonnageGt).setText(formatDecimalOrDefault(rt.gt, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vTonnageNt).setText(formatDecimalOrDefault(rt.nt, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vTonnageSuezGt).setText(formatDecimalOrDefault(rt.suezGt, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vTonnageSuezNt).setText(formatDecimalOrDefault(rt.suezNt, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vTonnagePanama).setText(formatDecimalOrDefault(rt.panamaNt, minFractionDigits = 0))
    }

    val dimensions = vessel.dimensions
    if (dimensions != null) {
      findViewById<TextInputEditText>(R.id.vDimensionsLoa).setText(formatDecimalOrDefault(dimensions.loa, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vDimensionsBeam).setText(formatDecimalOrDefault(dimensions.beam, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vDimensionsDepth).setText(formatDecimalOrDefault(dimensions.depth, minFractionDigits = 0))
    }

    val capacity = vessel.capacityV2
    if (capacity != null) {
      findViewById<TextInputEditText>(R.id.vCapacityGrain).setText(formatDecimalOrDefault(capacity.grain, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vCapacityBale).setText(formatDecimalOrDefault(capacity.bale, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vCapacityTeu).setText(formatDecimalOrDefault(capacity.teu, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vCapacityFeu).setText(formatDecimalOrDefault(capacity.feu, minFractionDigits = 0))
    }

    val holds = vessel.holds
    if (holds != null) {
      // The count is the quantity cut to Int, so 4.0 becomes 4. A null quantity gives 0, and then
      // no hold lists are published.
      val count = holds.quantity?.toInt() ?: 0
      // setText does not trigger updateHoldDims, which listens only for focus loss and Done, so
      // the lists are sized and published here directly.
      findViewById<TextInputEditText>(R.id.vHoldsQuantity).setText(count.toString())
      if (count > 0) {
        var lowerDims = holds.lowerDims
        if (lowerDims == null) {
          lowerDims = ArrayList()
        }
        // Stored dims are resized to the stated count before publishing. For example, quantity 5
        // with 3 saved entries calls resize on that list with 5, so the rows match the quantity
        // field. Tween decks and hatch sizes below follow the same pattern.
        if (count != lowerDims.size) {
          HoldDimsAdapter.resize(lowerDims, count)
        }
        viewModel.holdList.value = lowerDims

        var tweenDims = holds.tweenDims
        if (tweenDims == null) {
          tweenDims = ArrayList()
        }
        if (count != tweenDims.size) {
          HoldDimsAdapter.resize(tweenDims, count)
        }
        viewModel.holdListAlt.value = tweenDims
      }
    }

    val hatches = vessel.hatches
    if (hatches != null) {
      // The hatch type is selected by its stored value in the spinner.
      findViewById<TextInputSpinner>(R.id.vHatchesType).selectedItem = hatches.hatchType
      val count = hatches.quantity?.toInt() ?: 0
      findViewById<TextInputEditText>(R.id.vHatchesQuantity).setText(count.toString())
      if (count > 0) {
        var size = hatches.size
        if (size == null) {
          size = ArrayList()
        }
        if (count != size.size) {
          HatchSizeAdapter.resize(size, count)
        }
        viewModel.hatches.value = size
      }
    }

    val areas = vessel.areas
    if (areas != null) {
      findViewById<TextInputEditText>(R.id.vAreaMainDeck).setText(formatDecimalOrDefault(areas.mainDeck, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vAreaTweenDeck).setText(formatDecimalOrDefault(areas.tweenDeck, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vAreaWeatherDeck).setText(formatDecimalOrDefault(areas.weatherDeck, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vTotal).setText(formatDecimalOrDefault(areas.total, minFractionDigits = 0))
    }

    val photos = vessel.images
    // A null or empty photo or attachment list leaves the view-model value unchanged.
    if (photos != null && !photos.isEmpty()) {
      viewModel.remoteFiles.value = photos
    }

    val attachments = vessel.attachments
    if (attachments != null && !attachments.isEmpty()) {
      viewModel.attachments.value = attachments
    }

    val strength = vessel.strength
    if (strength != null) {
      findViewById<TextInputEditText>(R.id.vMaxTt).setText(formatDecimalOrDefault(strength.maxTt, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vMaxTween).setText(formatDecimalOrDefault(strength.maxTween, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vMaxWeather).setText(formatDecimalOrDefault(strength.maxWeather, minFractionDigits = 0))
    }

    val stack = vessel.stackWeight
    if (stack != null) {
      findViewById<TextInputEditText>(R.id.vMaxStackHold20).setText(formatDecimalOrDefault(stack.hold20, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vMaxStackDeck20).setText(formatDecimalOrDefault(stack.deck20, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vMaxStackHold40).setText(formatDecimalOrDefault(stack.hold40, minFractionDigits = 0))
      findViewById<TextInputEditText>(R.id.vMaxStackDeck40).setText(formatDecimalOrDefault(stack.deck40, minFractionDigits = 0))
    }

    // Owner, manager and home port are published only when present, so their fields keep any
    // earlier value otherwise.
    val owner = vessel.owner
    if (owner != null) {
      viewModel.primaryCompany.value = owner
    }
    val manager = vessel.manager
    if (manager != null) {
      viewModel.secondaryCompany.value = manager
    }
    val homePort = vessel.homePort
    if (homePort != null) {
      viewModel.homePort.value = homePort
    }

    // Bunkers are published only when the list is non-empty, through setIfNotEmpty.
    setIfNotEmpty(vessel.bunkers, viewModel.bunkers)

    findViewById<TextInputEditText>(R.id.vName).setText(vessel.name)
    findViewById<TextInputEditText>(R.id.vImo).setText(vessel.imoNumber)

    // The year is selected by its string form, which must match an entry in yearsAdapter.
    findViewById<TextInputSpinner>(R.id.vYear).selectedItem = vessel.yearOfBuild.toString()
    // The flag is published even when null. applyFlag then clears the field rather than keeping
    // old text.
    viewModel.flag.value = vessel.flag
    findViewById<TextInputEditText>(R.id.vCargoExclusions).setText(vessel.cargoExclusions)
    findViewById<TextInputSpinner>(R.id.vEngineLocation).selectedItem = vessel.engineLocation
  }

  private fun applyProgress(visible: Boolean?) {
    ViewUtils.setProgressVisible(this, visible!!)
  }

  /**
   * Null in gives null out. Otherwise the result holds one id per file, in the list's order.
   */
  private fun extractIds(files: List<RemoteFile>?): List<String>? {
    return files?.map { it.id }
  }

  /**
   * A null or empty source leaves the target LiveData as it was, so the adapter keeps its current
   * rows.
   */
  private fun setIfNotEmpty(
    src: ArrayList<ConsumptionModel>?,
    target: MutableLiveData<ArrayList<ConsumptionModel>>
  ) {
    if (src != null && !src.isEmpty()) {
      target.value = src
    }
  }

  private fun observeTweenDeck() {
    viewModel.holdListAlt.observe(this, Observer<ArrayList<HoldModel>> { applyTweenDeck(it) })
  }

  /**
   * Looks up the check registered for the view in validatorsByView. Views without an entry, or a
   * null view, do nothing.
   */
  private fun runFieldValidator(v: TextView?) {
    val runnable = validatorsByView.get(v) ?: return
    runnable.run()
  }

  private fun applyTweenDeck(list: ArrayList<HoldModel>?) {
    if (list != null) {
      tweenDeckDimsAdapter.updateData(list)
    }
  }

  /**
   * Attaches the spinner and recycler adapters made in setupAdapters, so it must follow that call.
   * It then wires clicks, the reefer switch, the two count fields and the underlined labels.
   * Picking a year or ship type clears that field's error immediately.
   */
  private fun setupSpinners() {
    findViewById<TextInputSpinner>(R.id.vYear).apply {
      adapter = yearsAdapter
      itemSelectedListener = {
        FormValidator.clearError(this@EditVesselActivity.findViewById<TextInputLayout>(R.id.vYearLayout))
      }
    }
    findViewById<TextInputSpinner>(R.id.vTypeGeneral).apply {
      adapter = shipTypeAdapter
      itemSelectedListener = {
        FormValidator.clearError(this@EditVesselActivity.findViewById<TextInputLayout>(R.id.vTypeLayout))
      }
    }

    findViewById<TextInputSpinner>(R.id.vEngineLocation).adapter = engineLocationsAdapter
    findViewById<TextInputSpinner>(R.id.vIceClass).adapter = iceClassesAdapter
    findViewById<TextInputSpinner>(R.id.vHatchesType).adapter = hatchTypeAdapter
    findViewById<TextInputSpinner>(R.id.vWindScale).adapter = windScaleAdapter

    findViewById<RecyclerView>(R.id.vGearsRecyclerView).adapter = gearsAdapter
    findViewById<RecyclerView>(R.id.vLowerHoldsRecyclerView).adapter = loverHoldDimsAdapter
    findViewById<RecyclerView>(R.id.vTweenDeckRecyclerView).adapter = tweenDeckDimsAdapter
    findViewById<RecyclerView>(R.id.vHatchesRecyclerView).adapter = hatchSizeAdapter
    findViewById<RecyclerView>(R.id.vLadenConsRecyclerView).adapter = consLadenAdapter
    findViewById<RecyclerView>(R.id.vBallastConsRecyclerView).adapter = consBallastAdapter
    findViewById<RecyclerView>(R.id.vEcoConsRecyclerView).adapter = consEcoAdapter
    findViewById<RecyclerView>(R.id.vPortIdleRecyclerView).adapter = consPortIdleAdapter
    findViewById<RecyclerView>(R.id.vPortWorkingRecyclerView).adapter = consPortWorkingAdapter
    findViewById<RecyclerView>(R.id.vBunkersRecyclerView).adapter = bunkersAdapter

    findViewById<RecyclerView>(R.id.vPhotosRecyclerView).adapter = photosAdapter
    findViewById<RecyclerView>(R.id.vAttachmentsRecyclerView).adapter = attachesAdapter

    // All of these views report to onClick, which tells them apart by comparing against each view.
    findViewById<TextView>(R.id.vOpenExistingVessel).setOnClickListener(this)
    findViewById<TextView>(R.id.vClaimRights).setOnClickListener(this)
    findViewById<TextInputEditText>(R.id.vFlag).setOnClickListener(this)
    findViewById<TextInputEditText>(R.id.vOwner).setOnClickListener(this)
    findViewById<TextInputEditText>(R.id.vManager).setOnClickListener(this)
    findViewById<TextView>(R.id.vAttachPhoto).setOnClickListener(this)
    findViewById<TextView>(R.id.vAttachFile).setOnClickListener(this)

    findViewById<SwitchCompat>(R.id.vReeferPlugs).setOnCheckedChangeListener { buttonView, isChecked -> handleReeferToggle(buttonView, isChecked) }

    // Focus loss and Done on the holds count rebuild the hold rows. The hatches count below works
    // the same way for hatch rows.
    val holdsCountField = findViewById<TextInputEditText>(R.id.vHoldsQuantity)
    holdsCountField.setOnFocusChangeListener { v, hasFocus -> handleHoldsFocusChange(v, hasFocus) }
    holdsCountField.setOnEditorActionListener { v, actionId, event -> handleHoldsEditorAction(v, actionId, event) }

    val hatchesCountField = findViewById<TextInputEditText>(R.id.vHatchesQuantity)
    hatchesCountField.setOnFocusChangeListener { v, hasFocus -> handleHatchesFocusChange(v, hasFocus) }
    hatchesCountField.setOnEditorActionListener { v, actionId, event -> handleHatchesEditorAction(v, actionId, event) }

    // The label's current text is wrapped in a single underline span covering its full length. The
    // attach-file label gets the same treatment below.
    val photosLabel = SpannableStringBuilder(findViewById<TextView>(R.id.vAttachPhoto).text)
    photosLabel.setSpan(UnderlineSpan(), 0, photosLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    findViewById<TextView>(R.id.vAttachPhoto).text = photosLabel

    val attachLabel = SpannableStringBuilder(findViewById<TextView>(R.id.vAttachFile).text)
    attachLabel.setSpan(UnderlineSpan(), 0, attachLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    findViewById<TextView>(R.id.vAttachFile).text = attachLabel
  }

  /**
   * Re-derives state that depends on other fields without rebuilding any list. The plug count is
   * enabled only with the reefer switch on, and each label shows only for a count above 0. It runs
   * after the first fill and after state restore.
   */
  private fun updateVisibility() {
    findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout).isEnabled = findViewById<SwitchCompat>(R.id.vReeferPlugs).isChecked

    val totalHolds = ViewUtils.editableToInt(findViewById<TextInputEditText>(R.id.vHoldsQuantity).text)
    findViewById<TextView>(R.id.vLabelLowerHolds).visibility = if (totalHolds > 0) View.VISIBLE else View.GONE
    findViewById<TextView>(R.id.vLabelTweenDeck).visibility = if (totalHolds > 0) View.VISIBLE else View.GONE

    val hatchesCount = ViewUtils.editableToInt(findViewById<TextInputEditText>(R.id.vHatchesQuantity).text)
    findViewById<TextView>(R.id.vLabelHatchSizes).visibility = if (hatchesCount > 0) View.VISIBLE else View.GONE
  }

  /**
   * Keeps rows whose value is non-null and positive. For example, values 0.0, null and 12.5 leave
   * one row, 12.5. A null list gives an empty list rather than null.
   */
  private fun filterValidConsumptions(data: MutableLiveData<ArrayList<ConsumptionModel>>): ArrayList<ConsumptionModel> {
    val list = data.value ?: return ArrayList()
    val result = ArrayList<ConsumptionModel>()
    for (item in list) {
      val value = item.value
      if (value != null && value > 0.0) {
        result.add(item)
      }
    }
    return result
  }

  /**
   * Turning the switch off also clears the typed plug count, so a stale number is not kept in the
   * field.
   */
  private fun handleReeferToggle(buttonView: CompoundButton, isChecked: Boolean) {
    findViewById<TextInputLayout>(R.id.vReeferPlugsQuantityLayout).isEnabled = isChecked
    if (!isChecked) {
      findViewById<TextInputEditText>(R.id.vReeferPlugsQuantity).setText(null)
    }
  }

  /**
   * Keeps gear rows with a non-null, positive quantity, so a row with quantity 0 is dropped. A
   * null list gives an empty list.
   */
  private fun filterValidGears(data: MutableLiveData<ArrayList<GearModel>>): ArrayList<GearModel> {
    val list = data.value ?: return ArrayList()
    val result = ArrayList<GearModel>()
    for (gear in list) {
      val quantity = gear.quantity
      if (quantity != null && quantity > 0) {
        result.add(gear)
      }
    }
    return result
  }

  private fun handleHoldsFocusChange(v: View?, hasFocus: Boolean) {
    if (!hasFocus) {
      updateHoldDims()
    }
  }

  /**
   * Only IME_ACTION_DONE rebuilds rows here; NEXT relies on the focus-loss listener instead.
   * Returning false keeps the keyboard's default handling.
   */
  private fun handleHoldsEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      updateHoldDims()
    }
    return false
  }

  private fun handleHatchesFocusChange(v: View?, hasFocus: Boolean) {
    if (!hasFocus) {
      updateHatchSizes()
    }
  }

  private fun handleHatchesEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      updateHatchSizes()
    }
    return false
  }

  /**
   * Called by QuestionForCloseDialog after the user confirms. This is the route by which Back
   * closes the screen.
   */
  override fun leavePage() {
    finish()
  }

  /**
   * Locks saving and shows the progress overlay while the refresh runs. reset undoes both.
   */
  override fun onRefreshed() {
    setSaveEnabled(false)

    val progressLayout = findViewById<View>(R.id.vProgressGroup)
    progressLayout.show()
  }

  override fun reset() {
    val progressLayout = findViewById<View>(R.id.vProgressGroup)
    progressLayout.hide()

    setSaveEnabled(true)
  }

  /**
   * Results are routed by request code: 101 is the flag country, 102 the owner company, 103 the
   * manager company, 104 a photo and 105 a document. Results that are not RESULT_OK, and unknown
   * codes, go to super, so the view model keeps its previous values.
   */
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        101 -> {
          val country = SelectCountryActivity.parseResult(data)!!
          // The country becomes a Flag with its id and name. Setting viewModel.flag then fills the
          // field through applyFlag.
          val selectedFlag = Flag(country.id, country.name)
          viewModel.flag.value = selectedFlag
        }
        102 -> {
          // Owner and manager both use the company picker, told apart only by request code 102 or
          // 103. Each result goes into its own LiveData.
          val ownerCompany = SelectCompanyActivity.getResultObject(data)
          viewModel.primaryCompany.value = ownerCompany
        }
        103 -> {
          val managerCompany = SelectCompanyActivity.getResultObject(data)
          viewModel.secondaryCompany.value = managerCompany
        }
        104 -> handleImageResult(data)
        105 -> handleDocumentResult(data)
        else -> super.onActivityResult(requestCode, resultCode, data)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Back always asks for confirmation. Only leavePage, called by the dialog, actually finishes
   * the screen.
   */
  public override fun onBackPressed() {
    val dialog = QuestionForCloseDialog.newInstance()
    dialog.show(supportFragmentManager, "QuestionForCloseDialog")
  }

  override fun onClick(view: View) {
    if (view == findViewById<TextInputEditText>(R.id.vFlag)) {
      val intent = Intent(baseContext, SelectCountryActivity::class.java)
      startActivityForResult(intent, 101)
    } else if (view == findViewById<TextInputEditText>(R.id.vOwner)) {
      val intent = Intent(baseContext, SelectCompanyActivity::class.java)
      startActivityForResult(intent, 102)
    } else if (view == findViewById<TextInputEditText>(R.id.vManager)) {
      val intent = Intent(baseContext, SelectCompanyActivity::class.java)
      startActivityForResult(intent, 103)
    } else if (view == findViewById<TextView>(R.id.vOpenExistingVessel)) {
      val vessel = viewModel.selectedVessel.value
      if (vessel != null) {
        // Opens the vessel found by the IMO lookup by its id. Nothing happens when no vessel is
        // held.
        VesselDetailsActivity.start(this, vessel.id, null)
      }
    } else if (view == findViewById<TextView>(R.id.vClaimRights)) {
      viewModel.claimRights()
    } else if (view == findViewById<TextView>(R.id.vAttachPhoto)) {
      openImagePicker()
    } else if (view == findViewById<TextView>(R.id.vAttachFile)) {
      openDocumentPicker()
    }
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    AppLogger.trace(toString())

    // Injection must come before super.onCreate and before any use of viewModel, which depends on
    // viewModelFactory.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)
    val appBar = findViewById<View>(R.id.appBar)
    setSupportActionBar(appBar.findViewById<Toolbar>(R.id.toolbar))
    val bar = supportActionBar
    bar?.setDisplayHomeAsUpEnabled(true)

    // Order matters: adapters first, then the lists and spinners that attach them, then filters.
    // Validation setup comes after the views are configured.
    setupAdapters()
    setupRecyclerViews()
    setupSpinners()
    setupInputFilters()

    val containerLayout = findViewById<NestedScrollView>(R.id.vNestedScrollView)
    UiHelper.enableFocusClearing(containerLayout)

    setupFieldValidation()

    // Observers are registered here. LiveData delivers to them once the activity is started, so
    // values set by populateFields below reach the views then.
    observeProgress()
    observeErrorMessage()

    observeFlag()
    observeOwner()
    observeManager()
    setupPortAutocomplete()
    observeGears()
    observeLowerHolds()
    observeTweenDeck()
    observeHatches()
    observeLaden()
    observeBallast()
    observeEco()
    observePortIdle()
    observePortWorking()
    observeBunkers()
    observePhotos()
    observeAttachments()
    observeSaveResult()

    setupImoWatcher()

    observeUploadResult()

    var details: VesselDetails? = null
    // The view model receives the details on every creation that has the extra, including
    // recreation. The form itself is filled only on the first creation.
    if (intent.hasExtra(KEY_VESSEL_DETAILS)) {
      details = intent.getSerializableExtra(KEY_VESSEL_DETAILS) as VesselDetails?
      viewModel.setVesselDetails(details)
    }
    // On recreation, views restore their own text, and onRestoreInstanceState re-runs
    // updateVisibility. populateFields is therefore skipped so it does not overwrite the user's
    // edits.
    if (savedInstanceState == null) {
      if (details != null) {
        populateFields(details)
      }
      updateVisibility()
    }

    // The default title stays in edit mode. Only create mode switches to the create-ship title.
    if (details == null) {
      title = getString(R.string.title_create_ship)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.activity_edit_vessel, menu)
    // Keeps the save item so setSaveEnabled can toggle it during validation and refresh.
    saveMenuItem = menu.findItem(R.id.save)
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    AppLogger.trace(toString())
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // While finishing, menu taps go straight to super, so no save starts on a closing screen. Up
    // goes through onBackPressed and gets the same confirmation dialog as Back.
    if (isFinishing) {
      return super.onOptionsItemSelected(item)
    }
    val itemId = item.itemId
    if (itemId == android.R.id.home) {
      onBackPressed()
      return true
    }
    if (itemId == R.id.save) {
      saveVessel()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Restored field text does not fire the count listeners, so labels and the reefer layout state
    // are re-derived here.
    updateVisibility()
  }
}
