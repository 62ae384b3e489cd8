/*
 * Runs a voyage calculator screen. It gathers a vessel, a list of cargoes and a place of opening,
 * builds an ordered port list from them, and asks the view model for rotations and port prices.
 * The results come back through LiveData observers and are merged into the rotation list. Cargoes
 * and rotations live in two injected adapters, and fuel consumptions, ops cost and totals live in
 * a CalcTotal model that is saved with the instance state. Child activities do the detailed
 * editing; each is started with a request code and merged back in onActivityResult. After each
 * change, updateButtons switches which sections are shown and updateViews recolours inputs and
 * decides whether the hint block stays visible.
 */
package com.bribevan.features.calculator.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseFragment
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.UiHelper
import app.common.formatDecimalOrDefault
import app.common.hide
import app.common.joinCargoNames
import app.common.show
import app.contracts.AreaParentAware
import app.contracts.Refreshable
import com.bribevan.data.network.models.preferences.PortOrRegion
import app.ui.color.FuelType
import app.ui.color.ViewColors
import app.util.ViewUtils as InputUtils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bribevan.R
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.calculator.LegItemRequest
import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import com.bribevan.data.network.models.calculator.PriceByPort
import com.bribevan.data.network.models.calculator.RotationsResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.features.calculator.cargo.CalcCargoActivity
import com.bribevan.features.calculator.cargo.CargoItem2
import com.bribevan.features.calculator.cargo.CargoPort
import com.bribevan.features.calculator.change_route.CalcChangeRouteActivity
import com.bribevan.features.calculator.consumptions.CalcConsumptionsActivity
import com.bribevan.features.calculator.consumptions.FuelPriceConsumption
import com.bribevan.features.calculator.ops_cost.CalcOpsCostActivity
import com.bribevan.features.calculator.ops_cost.OpsCost
import com.bribevan.features.calculator.rotation.CalcRotationActivity
import com.bribevan.features.calculator.rotation.Rotation
import com.bribevan.features.calculator.rotation.RotationPresenter
import com.bribevan.features.calculator.total.CalcTotal
import com.bribevan.features.calculator.total.CalcTotalActivity
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.listeners.TextChangeAdapter

import dagger.android.support.AndroidSupportInjection

import java.util.ArrayList
import java.util.LinkedList

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the click listener for every button. It receives row callbacks from both adapters, and
 * through Refreshable it shows or hides the progress group.
 */
class CalcMainFragment : BaseFragment(R.layout.fragment_calc_main),
    View.OnClickListener, CalculatorMainPresenter.CargoInteraction, RotationPresenter.RotationInteraction, Refreshable {
    /**
     * Injected in onAttach, before onCreate first touches viewModel, which needs this factory.
     */
    @set:Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily on first access. It holds the vessel and cargo ids, the loaded vessel
     * details, and the LiveData this fragment observes.
     */
    private val viewModel: CalcMainViewModel by viewModels { viewModelFactory }

    /**
     * Holds the working list of cargoes while the screen lives. The list is copied into totalModel
     * only on calculate and when saving state.
     */
    @set:Inject
    lateinit var cargoesAdapter: CalculatorMainPresenter

    /**
     * Holds the working list of rotations. Like the cargo list, it is copied into totalModel only
     * on calculate and when saving state.
     */
    @set:Inject
    lateinit var rotationsAdapter: RotationPresenter

    /**
     * Assigned in restoreState during onCreate, so no code may read it before then. It is replaced
     * wholesale when the totals screen returns a model.
     */
    private lateinit var totalModel: CalcTotal
    /**
     * When set, this becomes the first point of every leg request. Vessel loads and new cargo
     * details trigger a leg request only while it is non-null.
     */
    private var placeOfOpening: AreaParentAware? = null
    /**
     * Shown in the header as "M/V name". It is saved and restored separately from the vessel
     * details.
     */
    private var vesselName: String? = null

    /**
     * The position travels to the editor and comes back with the result, so REQUEST_CARGO_EDIT can
     * replace the same row.
     */
    override fun onItemSelected(position: Int, cargoModel: CargoItem2) {
        val intent = CalcCargoActivity.createIntent(requireActivity(), cargoModel, position)
        startActivityForResult(intent, REQUEST_CARGO_EDIT)
    }

    /**
     * The progress group shown here is hidden again by reset.
     */
    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).show()
    }

    /**
     * The position is returned by the editor and used by REQUEST_ROTATION_EDIT to replace the same
     * row.
     */
    override fun onRowClick(position: Int, rotationModel: Rotation) {
        val intent = CalcRotationActivity.createIntent(requireActivity(), rotationModel, position)
        startActivityForResult(intent, REQUEST_ROTATION_EDIT)
    }

    /**
     * Asks for confirmation first. The literal "this cargo" is used when the cargo has no name.
     */
    override fun onItemRemoved(position: Int, cargoModel: CargoItem2) {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.attention)
            .setMessage(
                String.format(
                    getString(R.string.are_you_sure_that_you_want_to_delete),
                    if (TextUtils.isEmpty(cargoModel.cargoName)) "this cargo" else cargoModel.cargoName
                )
            )
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ ->
                cargoesAdapter.removeItem(position)
                // The cargo ports feed the leg list, so removal must rebuild the legs. When the
                // last cargo is gone, requestLegs clears the rotations instead of sending a
                // request.
                updateButtons()
                updateViews()
                requestLegs()
            }
            .show()
    }

    /**
     * On a fresh start this reads the arguments and picks which details to download. For example,
     * a vessel id plus a cargo id loads both, and a vessel id alone loads only the vessel. On a
     * restore it reloads the saved state into the adapters and the view model.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            totalModel = CalcTotal()
            val args = arguments
            if (args != null) {
                // requireArguments cannot throw here because args was just checked to be non-null.
                vesselName = requireArguments().getString(ARG_VESSEL_NAME)
                val openPosition = requireArguments().getParcelable<OpenPosition>(ARG_OPEN_POSITION)
                // Only a concrete port is accepted as the place of opening; an area parent is
                // ignored.
                if (openPosition != null && !openPosition.isAreaParent && placeOfOpening == null) {
                    placeOfOpening = openPosition
                }
                val vesselId = requireArguments().getString(ARG_VESSEL_ID)
                val cargoId = requireArguments().getString(ARG_CARGO_ID)
                viewModel.vesselId = vesselId
                viewModel.cargoId = cargoId
                if (!TextUtils.isEmpty(vesselId) && !TextUtils.isEmpty(cargoId)) {
                    viewModel.downloadCargoAndVesselDetails()
                } else if (!TextUtils.isEmpty(vesselId)) {
                    viewModel.downloadVesselDetails()
                } else if (!TextUtils.isEmpty(cargoId)) {
                    viewModel.downloadCargoDetail()
                }
            }

        } else {
            // onSaveInstanceState always writes this key, so a restored bundle is expected to
            // contain it.
            totalModel = savedInstanceState.getParcelable<CalcTotal>(KEY_TOTAL_MODEL)!!
            placeOfOpening = savedInstanceState.getParcelable(KEY_PLACE_OF_OPENING)
            // The view model gets the vessel details back from the bundle, so updateButtons and
            // updateViews see the vessel as chosen.
            viewModel.vesselDetails = savedInstanceState.getSerializable("vesselDetails") as VesselDetails?
            vesselName = savedInstanceState.getString("vesselName")
            // These lists were copied from the adapters in onSaveInstanceState, so the rows return
            // in the same order.
            cargoesAdapter.setItems(totalModel.cargoes)
            rotationsAdapter.setItems(totalModel.rotations)
        }
    }

    /**
     * Applies a newly downloaded vessel. If a place of opening exists, it also requests legs so
     * the rotations reflect the new vessel.
     */
    private fun observeVessel() {
        viewModel.vesselDetailsLiveData.observe(viewLifecycleOwner) { details: VesselDetails? ->
            if (details != null) {
                (view!!.findViewById<View>(R.id.vTce) as EditText).setText(null)
                applyVessel(details)
                if (placeOfOpening != null) {
                    requestLegs()
                }
                // Consuming the value stops it from being applied again when a recreated view
                // observes the LiveData anew.
                viewModel.vesselDetailsLiveData.value = null
            }
        }
    }

    /**
     * applyCargoDetails sets this LiveData back to null itself, so each cargo is added only once.
     */
    private fun observeCargoDetails() {
        viewModel.cargoDetailsLiveData.observe(viewLifecycleOwner) { details: MonitorCargoDetailsResponse? ->
            if (details != null) {
                applyCargoDetails(details)
            }
        }
    }

    /**
     * Prices are applied before rotations because applyPrices may fill cargo port volumes.
     * applyRotations then copies those volumes into the rotations through matchCargoToRotations.
     */
    private fun observeRotations() {
        viewModel.rotationsLiveData.observe(viewLifecycleOwner) { result: Pair<RotationsResponse, ArrayList<PriceByPort>>? ->
            if (result != null) {
                applyPrices(result.second)
                applyRotations(result.first)
                viewModel.rotationsLiveData.value = null
            }
        }
    }

    /**
     * Mirrors the view model's progress flag onto the screen's progress indicator.
     */
    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {visible: Boolean? ->
            InputUtils.setProgressVisible(this, visible!!)
        }
    }

    /**
     * The retry snackbar appears only when ApiClient.handleApiError returns true. Its action
     * replays the view model's last request.
     */
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorText: Throwable? ->
            if (errorText != null) {
                if (ApiClient.handleApiError(requireActivity(), errorText)) {
                    InputUtils.showErrorSnackbarWithAction(view!!.findViewById(R.id.vNestedScrollView), errorText) {viewModel.retryLastRequest()}
                }
            }
        }
    }

    /**
     * Both lists share one decoration instance. Nested scrolling is turned off on each list
     * because they sit inside vNestedScrollView.
     */
    private fun setupRecyclerViews() {
        val decoration = ItemSpacingDecoration(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.small_padding),
            0
        )
        requireView().findViewById<RecyclerView>(R.id.vCargoesList).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.vCargoesList).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.vCargoesList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vCargoesList).adapter = cargoesAdapter
        requireView().findViewById<RecyclerView>(R.id.vRotationsList).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.vRotationsList).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.vRotationsList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vRotationsList).adapter = rotationsAdapter
    }

    /**
     * Every button and the place-of-opening field route to onClick. Edits to TCE and freight tax
     * re-run updateViews, because both values decide whether the hint block shows.
     */
    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.vButtonCalculate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vButtonSelectVessel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vButtonSelectCargo).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.vPlaceOfOpening).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vConsumptions).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vEditRoute).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vOpsCost).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.vTce).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                updateViews()
            }
        })
        requireView().findViewById<EditText>(R.id.vFreightTax).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                updateViews()
            }
        })
    }

    /**
     * Builds an ordered port list: the place of opening first, then the pol and pod of each cargo
     * in adapter order. For example, opening A with cargoes B→C and D→E gives [A, B, C, D, E].
     */
    private fun requestLegs() {
        if (cargoesAdapter.itemCount == 0) {
            rotationsAdapter.clear()
            return
        }
        val ports = ArrayList<LegItemRequest>()
        if (placeOfOpening != null) {
            ports.add(LegItemRequest(placeOfOpening!!))
        }
        for (c in cargoesAdapter.getItems()) {
            val pol = c.pol.port
            val pod = c.pod.port
            if (pol == null || pol.isAreaParent ||
                pod == null || pod.isAreaParent
            ) {
                // If any cargo lacks a concrete loading or discharge port, no request is sent and
                // the current rotations stay as they are.
                return
            }
            ports.add(LegItemRequest(pol))
            ports.add(LegItemRequest(pod))
        }
        // The flag is true here and false in requestRoute, which sends a route the user edited by
        // hand.
        viewModel.loadRotationsAndPricesWithDisbursements(LegRequest(ports, true))
    }

    /**
     * Builds the new rotation list from the returned legs, keeping any rotation whose leg is equal
     * to a new one. For example, old legs [X, Y] and new legs [Y, Z] keep Y's rotation, with its
     * speed and edits, and create a fresh one for Z.
     */
    private fun applyRotations(rotationsResponse: RotationsResponse) {
        val newLegs = rotationsResponse.legs
        val oldRotations: ArrayList<Rotation> = rotationsAdapter.getItems()
        val newRotations = ArrayList<Rotation>(newLegs.size)

        // Reuse an existing rotation for a leg that is still present, otherwise create a new one
        for (leg in newLegs) {
            var r: Rotation? = null
            val it = oldRotations.iterator()
            while (it.hasNext()) {
                val rotation = it.next()
                if (leg == rotation.leg) {
                    r = rotation
                    // Removing the match means one old rotation can be reused for at most one new
                    // leg, even if legs repeat.
                    it.remove()
                    break
                }
            }
            if (r == null) {
                r = Rotation(leg)
            }
            newRotations.add(r)
        }

        // Order matters here. matchCargoToRotations zeroes the speed when a leg switches between
        // ballast and laden, and computeSpeeds only fills speeds that are 0.0.
        matchCargoToRotations(newRotations)
        computeSpeeds(newRotations)

        rotationsAdapter.setItems(newRotations)
        updateViews()
    }

    /**
     * Walks the rotations in order while tracking which cargoes are on board. A rotation is marked
     * ballast when nothing is on board as it is reached. At a non-canal port, cargoes whose pod
     * matches are unloaded and cargoes whose pol matches are loaded. Example: rotations [A, B, C]
     * with one cargo B→C. A and B are ballast, because loading at B happens after the check. The
     * cargo is loaded at B, and C is laden and unloads it.
     */
    private fun matchCargoToRotations(rotations: ArrayList<Rotation>) {
        for (r in rotations) {
            // Values and volumes are rebuilt from scratch on every call, so repeated calls do not
            // add up.
            r.cargoValue = 0.0
            r.volume = 0.0
        }
        // These are copies, so removing entries never changes the adapter's list. The CargoItem2
        // objects themselves are shared with the adapter.
        val availableCargoes = LinkedList(cargoesAdapter.getItems())
        val cargoesOnBoard = LinkedList<CargoItem2>()
        for (rotation in rotations) {
            val port = rotation.leg.port
            if (cargoesOnBoard.isEmpty()) {
                // The speed is zeroed only when the ballast flag actually changes, so a speed the
                // user set on an unchanged leg is kept.
                if (!rotation.isBallast) {
                    rotation.speed = 0.0
                }
                rotation.isBallast = true
            } else {
                if (rotation.isBallast) {
                    rotation.speed = 0.0
                }
                rotation.isBallast = false
                // Canals never load or unload cargo.
                if (!port.isCanal) {
                    val it = cargoesOnBoard.iterator()
                    while (it.hasNext()) {
                        val cargo = it.next().pod
                        // Matching is done by id through idOf. TextUtils.equals treats two nulls
                        // as equal.
                        if (TextUtils.equals(InputUtils.idOf(cargo.port), InputUtils.idOf(port))) {
                            applyCargoToRotation(rotation, cargo)
                            it.remove()
                        }
                    }
                }
            }

            // Loading is checked on every non-canal rotation, ballast ones included. This is how
            // the first cargo gets on board.
            if (!port.isCanal && !availableCargoes.isEmpty()) {
                val it = availableCargoes.iterator()
                while (it.hasNext()) {
                    val cargo = it.next()
                    val pol = cargo.pol
                    if (TextUtils.equals(InputUtils.idOf(pol.port), InputUtils.idOf(port))) {
                        cargoesOnBoard.add(cargo)
                        applyCargoToRotation(rotation, pol)
                        it.remove()
                    }
                }
            }
        }
        // Any cargoes left in either list had ports that never appeared in the rotations; they are
        // only logged.
        AppLogger.logDebug("availableCargoes size: " + availableCargoes.size)
        AppLogger.logDebug("cargoesOnBoard size: " + cargoesOnBoard.size)
    }

    /**
     * Value accumulates, but volume is overwritten by the last port applied. For example, two
     * cargoes loaded at one port with values 10 and 5 give cargoValue 15 and the second cargo's
     * volume.
     */
    private fun applyCargoToRotation(rotationModel: Rotation, cargo: CargoPort) {
        rotationModel.cargoValue = rotationModel.cargoValue + cargo.value
        rotationModel.volume = cargo.volume
    }

    /**
     * Only rotations with speed 0.0 get the default of 14.0. A canal with a positive speedLimit
     * caps that default; for example, a limit of 8.0 gives 8.0. Every rotation, including one
     * whose speed was kept, then has its duration and costs recalculated.
     */
    private fun computeSpeeds(rotationList: ArrayList<Rotation>) {
        for (rotation in rotationList) {
            if (rotation.speed == 0.0) {
                if (rotation.isBallast) {
                    rotation.speed = 14.0
                } else {
                    rotation.speed = 14.0
                }
                val port = rotation.leg.port
                // Canals may limit the speed
                if (port.isCanal && port.speedLimit > 0.0) {
                    rotation.speed = min(rotation.speed, port.speedLimit)
                }
            }
            rotation.recalculateDuration()
            rotation.recalculateCosts()
        }
    }

    /**
     * Changing the place of opening changes the first leg, so the field is refreshed and the legs
     * are requested again.
     */
    private fun setPlaceOfOpening(openPosition: AreaParentAware) {
        placeOfOpening = openPosition
        updatePlaceOfOpeningField()
        requestLegs()
    }

    /**
     * Only the first PriceByPort entry supplies the TCE and fuel prices, and each is written only
     * when the current value is zero. The steaming fuel oil price is chosen by fuel type: IFO_180
     * or IFO_380, otherwise 0.0. The diesel price is taken only for MGO. Every entry carrying a
     * PDA then fills cargo port volumes at its port.
     */
    private fun applyPrices(priceData: ArrayList<PriceByPort>) {
        // getOrNull avoids an exception when the price list is empty.
        val priceByPort = priceData.getOrNull(0)

        if (priceByPort != null) {
            if (InputUtils.textViewToDouble(requireView().findViewById(R.id.vTce)) == 0.0) {
                requireView().findViewById<EditText>(R.id.vTce).setText(formatDecimalOrDefault(priceByPort.tc?.price))
            }
            val fuel = priceByPort.fuel?.fuel
            if (fuel != null) {
                val consumptions = (totalModel.consumptions)
                if (consumptions.priceStFo.price == 0.0) consumptions.priceStFo.price =
                    when (consumptions.priceStFo.fuelType) {

                        FuelType.IFO_180 -> fuel.ifo180 ?: 0.0

                        FuelType.IFO_380 -> fuel.ifo380 ?: 0.0

                        else -> 0.0
                    }
                if (consumptions.priceStDo.price == 0.0 && consumptions.priceStDo.fuelType == FuelType.MGO) {
                    consumptions.priceStDo.price = fuel.mgo ?: 0.0
                }
            }
        }
        val cargoes = cargoesAdapter.getItems()
        // Despite its name, each element here is a PriceByPort entry matched to cargoes by portId.
        for (cargo in priceData) {
            if (cargo.pda != null) {
                var portCargoesList = ArrayList<CargoItem2>()
                for (item: CargoItem2 in cargoes) {
                    if ((item.pol.port?.id  == cargo.portId)){
                        portCargoesList.add(item)
                    }
                }
                // The list is a new one, but it holds the same CargoPort objects as the adapter's
                // cargoes, so applyPda changes those cargoes.
                applyPda(ArrayList(portCargoesList.map{cargoItem: CargoItem2 ->cargoItem.pol}), cargo.pda!!)

                // This repeats the match for cargoes discharging at the same port, so a port can
                // fill both pol and pod volumes.
                portCargoesList = ArrayList<CargoItem2>()
                for (item: CargoItem2 in cargoes) {
                    if ((item.pod.port?.id  == cargo.portId)){
                        portCargoesList.add(item)
                    }
                }
                applyPda(ArrayList(portCargoesList.map { cargoItem: CargoItem2 ->cargoItem.pod }), cargo.pda!!)

            }
        }
    }

    /**
     * Fills only volumes that are still 0.0, so a value entered by the user is never overwritten.
     * A null average becomes 0.0.
     */
    private fun applyPda(cargoList: ArrayList<CargoPort>, pda: PriceByPort.Pda) {
        for (cargo in cargoList) {
            if (cargo.volume == 0.0) {
                cargo.volume = pda.averagePortCostsUsdDay ?: 0.0
            }
        }
    }

    /**
     * Stores the vessel, resets every rotation speed to 0.0 so computeSpeeds assigns fresh
     * defaults, and resets the fuel consumptions. Callers that need the hint block refreshed must
     * call updateViews themselves.
     */
    private fun applyVessel(details: VesselDetails) {
        viewModel.vesselDetails = details
        vesselName = details.name
        updateVesselName()
        if (rotationsAdapter.itemCount > 0) {
            val rotations = rotationsAdapter.getItems()
            for (rotationModel in rotations) rotationModel.speed = 0.0

            computeSpeeds(rotations)
        }
        clearConsumptions(details)
        updateButtons()
    }

    /**
     * Resets the consumptions held in totalModel, so they must be entered again for the new
     * vessel.
     */
    private fun clearConsumptions(details: VesselDetails) {
        val consumptions = (totalModel.consumptions)
        consumptions.reset()
    }

    /**
     * Turns downloaded cargo details into an editable cargo. Weight is divided by 1000, and length
     * takes the larger of volume and that result; for example, volume 500 and weight 2,000,000
     * give weight 2000 and length 2000. The ports may come back null, in which case requestLegs
     * will not send until they are set.
     */
    private fun buildCargoModel(details: MonitorCargoDetailsResponse): CargoItem2 {
        val totalValues = details.totalValues
        val cargo = CargoItem2()
        cargo.cargoName = joinCargoNames(details.cargo)
        cargo.volume = totalValues.volume
        cargo.weight = totalValues.weight / 1000
        cargo.length = max(cargo.volume, cargo.weight)
        cargo.width = details.comm
        cargo.pol.port = findPort(details.loadingPorts)
        cargo.pod.port = findPort(details.unloadingPorts)
        return cargo
    }

    // First concrete (non-area) port of the first multi-port entry
    private fun findPort(ports: ArrayList<MultiPortResponse>): AreaParentAware? {
        val multiPort = ports.getOrNull(0) ?: return null
        val oneOf = multiPort.oneOf ?: return null
        return oneOf.firstOrNull { it.port != null && !it.port!!.isAreaParent }?.port
    }

    /**
     * Falls back to the "select ship" text when no name is known.
     */
    private fun updateVesselName() {
        if (TextUtils.isEmpty(vesselName)) {
            requireView().findViewById<TextView>(R.id.vVesselName).setText(R.string.select_ship)
        } else {
            requireView().findViewById<TextView>(R.id.vVesselName).text = java.lang.String.format(
                    "M/V %s",
                    vesselName
                )
        }
    }

    /**
     * Shows the vessel and cargo sections according to what is chosen. editMode is true while the
     * vessel or every cargo is missing. In that case the calculation controls hide, the empty
     * layout shows, and route editing is disabled. Example: a vessel is chosen but there are no
     * cargoes, so editMode is true.
     */
    private fun updateButtons() {
        if (viewModel.vesselDetails == null) {
            requireView().findViewById<Button>(R.id.vButtonSelectVessel).setText(R.string.select)
            requireView().findViewById<LinearLayout>(R.id.vVesselSettingsButtons).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.vButtonSelectVessel).setText(R.string.change)
            requireView().findViewById<LinearLayout>(R.id.vVesselSettingsButtons).visibility = View.VISIBLE
        }
        if (cargoesAdapter.itemCount == 0) {
            requireView().findViewById<Button>(R.id.vButtonSelectCargo).setText(R.string.select )
            requireView().findViewById<RecyclerView>(R.id.vCargoesList).setVisibility(
                View.GONE
            )
            requireView().findViewById<View>(R.id.vButtonsLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.vButtonSelectCargo).setText(R.string.add)
            requireView().findViewById<RecyclerView>(R.id.vCargoesList).setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<View>(R.id.vButtonsLayout).visibility = View.GONE
        }
        // editMode is false only when both a vessel and at least one cargo exist.
        val editMode = !(viewModel.vesselDetails != null && cargoesAdapter.itemCount != 0)
        requireView().findViewById<View>(R.id.vVesselEmptyLayout).visibility = if (editMode) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.vOtherSettingsLayout).visibility =
            if (editMode) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vPlaceOfOpeningLayout)
            .setVisibility(if (editMode) View.GONE else View.VISIBLE)

        requireView().findViewById<LinearLayout>(R.id.vVesselSpeedLayout).setVisibility(
            if (editMode) View.GONE else View.VISIBLE
        )
        requireView().findViewById<RecyclerView>(R.id.vRotationsList).visibility =
            if (editMode) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.vConsumptions).visibility =
            if (editMode) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.vButtonCalculate)
            .setVisibility(if (editMode) View.GONE else View.VISIBLE)

        requireView().findViewById<Button>(R.id.vEditRoute).isEnabled = !editMode
    }

    /**
     * Returns early when the fragment has no context. The TCE and freight tax fields are always
     * recoloured, but the remaining checks run only once both a vessel and a cargo exist.
     */
    private fun updateViews() {
        if (context == null) return

        ViewColors.setBackgroundByState(requireView().findViewById<EditText>(R.id.vTce))
        ViewColors.setBackgroundByState(requireView().findViewById<EditText>(R.id.vFreightTax))

        if (viewModel.vesselDetails == null || cargoesAdapter.itemCount == 0) {
            requireView().findViewById<View>(R.id.vButtonsAfterCalculation).visibility = View.GONE
            return
        }
        // The three readiness checks each come from another part of the screen: the consumptions
        // model, the rotation adapter and the cargo adapter.
        val isConsumptionsSet = totalModel.consumptions.isComplete()
        val isRotationsChecked = rotationsAdapter.allItemsValid()
        val isCargoChecked = cargoesAdapter.allItemsChecked()

        // The place-of-opening field is recoloured only in this branch, once a vessel and cargo
        // exist.
        ViewColors.setBackgroundByState(requireView().findViewById<EditText>(R.id.vPlaceOfOpening))

        // The consumptions button stays yellow until the consumption data is complete.
        requireView().findViewById<Button>(R.id.vConsumptions).setBackgroundColor(
            if (isConsumptionsSet) ContextCompat.getColor(
                requireContext(),
                R.color.primary_gray
            ) else ContextCompat.getColor(
                requireContext(),
                R.color.yellow
            )
        )

        // The hint block hides only when all six conditions hold: consumptions complete, rotations
        // valid, cargoes checked, TCE above 0, freight tax above 0, and a place of opening set. If
        // any one fails, it stays visible.
        requireView().findViewById<View>(R.id.vButtonsAfterCalculation)
            .setVisibility(if (isConsumptionsSet && isRotationsChecked && isCargoChecked && InputUtils.textViewToDouble(requireView().findViewById<TextView>(
                    R.id.vTce
                )) > 0.0 && InputUtils.textViewToDouble(requireView().findViewById<TextView>(R.id.vFreightTax)) > 0.0 && placeOfOpening != null)
                View.GONE else View.VISIBLE)
    }

    /**
     * Taps are ignored while a request shows progress, so no child screen opens on half-loaded
     * data.
     */
    override fun onClick(v: View) {
        if (viewModel.showProgress.value == true) return
        when (v.id) {
            // The current field text is passed as the search text for the port picker.
            R.id.vPlaceOfOpening -> {
                val name =
                    InputUtils.editTextTrimmed(requireView().findViewById(R.id.vPlaceOfOpening))
                val intent = SelectPortOrRegionActivity.createIntent(
                    requireActivity(),
                    name,
                    false,
                    false
                )
                startActivityForResult(intent, REQUEST_PLACE_CHOOSE)
            }

            R.id.vButtonSelectVessel -> {
                val intent = Intent(activity, SelectVesselActivity::class.java)
                startActivityForResult(intent, REQUEST_VESSEL_CHOOSE)
            }

            R.id.vButtonSelectCargo -> showAddCargoDialog()

            // Copies the TCE into amount and the freight tax into crew, then puts the adapters'
            // current lists into totalModel, so the totals screen sees the latest state.
            R.id.vButtonCalculate -> {
                totalModel.amount =
                    InputUtils.textViewToDouble(requireView().findViewById<TextView>(R.id.vTce))
                totalModel.crew =
                    InputUtils.textViewToDouble(requireView().findViewById<TextView>(R.id.vFreightTax))
                totalModel.cargoes = cargoesAdapter.getItems()
                totalModel.rotations = rotationsAdapter.getItems()
                val intent = CalcTotalActivity.createIntent(requireActivity(), totalModel)
                startActivityForResult(intent, REQUEST_CALCULATOR_TOTAL)
            }

            R.id.vConsumptions -> {
                val intent =
                    CalcConsumptionsActivity.createIntent(requireActivity(), totalModel.consumptions)
                startActivityForResult(intent, REQUEST_FUEL_CONSUMPTIONS)
            }

            // With no rotations, a toast explains why: either the place of opening is missing or
            // the route is empty. Otherwise the route editor gets the current ports in rotation
            // order plus a set of candidate ports.
            R.id.vEditRoute -> {
                if (rotationsAdapter.getItems().isEmpty()) {
                    if (placeOfOpening == null) {
                        Toast.makeText(context, R.string.fill_place_of_opening, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, R.string.rotations_is_empty, Toast.LENGTH_SHORT).show()
                    }
                } else {

                    // This list comes from a HashSet, so its order is not defined.
                    val rotations = ArrayList(collectPorts())
                    // Keeps the current route order by taking each rotation's port in turn.
                    val inputRotations: ArrayList<PortOrCanalResponse> = ArrayList(
                        rotationsAdapter.getItems().mapTo(ArrayList(10)) { it.leg.port }
                    )

                    startActivityForResult(
                        CalcChangeRouteActivity.createIntent(
                            requireActivity(),
                            inputRotations,
                            rotations
                        ), REQUEST_CHANGE_ROUTE
                    )
                }
            }

            R.id.vOpsCost -> {
                val intent = CalcOpsCostActivity.createIntent(requireActivity(), totalModel.opsCost)
                startActivityForResult(intent, REQUEST_OPS_COST)
            }
        }
    }

    /**
     * Collects the place of opening and every cargo port into a set through PortOrRegion.from.
     * Duplicates collapse only as far as PortOrRegion's equals and hashCode allow.
     */
    private fun collectPorts(): HashSet<AreaParentAware> {
        val marks = HashSet<AreaParentAware>()
        if (placeOfOpening != null) {
            marks.add(PortOrRegion.from(placeOfOpening!!))
        }
        for (c in cargoesAdapter.getItems()) {
            val pol = c.pol.port
            if (pol != null) marks.add(PortOrRegion.from(pol))
            val pod = c.pod.port
            if (pod != null) marks.add(PortOrRegion.from(pod))
        }
        return marks
    }

    /**
     * Offers two paths: pick an existing cargo (REQUEST_CARGO_CHOOSE) or create a new one in the
     * cargo editor (REQUEST_CARGO_ADD). The sheet is dismissed before either activity starts.
     */
    private fun showAddCargoDialog() {
        if (activity == null) {
            return
        }
        val dialog = BottomSheetDialog(requireActivity())
        val dialogView = View.inflate(context, R.layout.fragment_calc_main_add_cargo_dialog, null)
        dialogView.findViewById<View>(R.id.fromMainDeck).setOnClickListener {
            dialog.dismiss()
            startActivityForResult(
                Intent(
                    activity,
                    SelectCargoActivity::class.java
                ), REQUEST_CARGO_CHOOSE
            )
        }
        dialogView.findViewById<View>(R.id.createNew).setOnClickListener {
            dialog.dismiss()
            startActivityForResult(
                Intent(
                    activity,
                    CalcCargoActivity::class.java
                ), REQUEST_CARGO_ADD
            )
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Results other than RESULT_OK go to super and change nothing. Each request code below merges
     * its returned model into the adapters, totalModel or the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val b = data!!.extras
        when (requestCode) {
            // Full vessel details are applied directly, and a concrete open position then becomes
            // the place of opening, which requests legs. A short vessel result instead sets the
            // position and starts a download, which observeVessel applies later.
            REQUEST_VESSEL_CHOOSE -> if (b != null && b.containsKey("KEY_VESSEL_DETAILS")) {
                val details = b.getSerializable("KEY_VESSEL_DETAILS") as VesselDetails?
                val openPosition = b.getParcelable<OpenPosition>("KEY_OPEN_POSITION")
                if (details !=null) {
                    applyVessel(details)
                    if (openPosition != null && !openPosition.isAreaParent) {
                        setPlaceOfOpening(openPosition)
                    }
                }
            } else if (b != null && b.containsKey("KEY_SMALL_VESSEL")) {
                val vesselResponse = b.getParcelable<VesselResponse>("KEY_SMALL_VESSEL")
                if (vesselResponse != null) {
                    val openPosition = vesselResponse.open
                    if (openPosition != null && !openPosition.isAreaParent) {
                        setPlaceOfOpening(openPosition)
                    }
                    viewModel.vesselId = vesselResponse.vesselId!!
                    viewModel.downloadVesselDetails()
                }
            }

            // A new cargo changes the port list, so the legs are requested again after the buttons
            // and views refresh.
            REQUEST_CARGO_ADD -> {
                val cargoModel =
                    data.getParcelableExtra<Parcelable>("KEY_MODEL") as CargoItem2?
                if (cargoModel != null) {
                    cargoesAdapter.addItem(cargoModel)
                    updateButtons()
                    updateViews()
                    requestLegs()
                }
            }

            // If both port ids are unchanged, the cargo is only matched again to the existing
            // rotations, with no network call. For example, editing only the value takes this
            // path, while changing the pod requests new legs.
            REQUEST_CARGO_EDIT -> {
                val edittedPosition = data.getIntExtra("KEY_MODEL_POSITION", -1)
                val edittedModel = data.getParcelableExtra<Parcelable>("KEY_MODEL") as CargoItem2?
                val modelBeforeEdit = cargoesAdapter.getItem(edittedPosition)
                if (edittedModel != null) {
                    cargoesAdapter.updateItem(edittedModel, edittedPosition)
                    val newPod = edittedModel.pod.port
                    val newPol = edittedModel.pol.port
                    val oldPod = modelBeforeEdit.pod.port
                    val oldPol = modelBeforeEdit.pol.port
                    if (TextUtils.equals(InputUtils.idOf(newPod), InputUtils.idOf(oldPod)) && TextUtils.equals(InputUtils.idOf(newPol), InputUtils.idOf(oldPol))) {
                        matchCargoToRotations(rotationsAdapter.getItems())
                        rotationsAdapter.notifyDataSetChanged()
                        updateViews()
                    } else {
                        requestLegs()
                    }
                }
            }

            // Full cargo details are added at once. A short cargo result only stores the id and
            // downloads the details, which observeCargoDetails adds later.
            REQUEST_CARGO_CHOOSE -> {
                if (b != null && b.containsKey("KEY_CARGO_DETAILS")) {
                    b.getParcelable<Parcelable>("KEY_CARGO_DETAILS")?.let {
                        applyCargoDetails(
                            it as MonitorCargoDetailsResponse)
                    }
                } else if (b != null && b.containsKey("KEY_SMALL_CARGO")) {
                    val cargoResponse = b.getParcelable<CargoResponse>("KEY_SMALL_CARGO")
                    if (cargoResponse != null) {
                        viewModel.cargoId = cargoResponse.id
                        viewModel.downloadCargoDetail()
                    }
                }
            }

            REQUEST_PLACE_CHOOSE -> {
                val openPosition = SelectPortOrRegionActivity.getResult(data)
                // Nothing happens when the id is unchanged, so picking the same port does not
                // trigger a leg request.
                if (!TextUtils.equals(InputUtils.idOf(openPosition), InputUtils.idOf(placeOfOpening))) {
                    setPlaceOfOpening(openPosition!!)
                }
            }

            // The edited rotation replaces the row in place; cargo matching and speeds are not
            // recomputed.
            REQUEST_ROTATION_EDIT -> {
                val model = data.getParcelableExtra<Parcelable>("KEY_MODEL") as Rotation?
                if (model != null) {
                    val position = data.getIntExtra("KEY_MODEL_POSITION", -1)
                    rotationsAdapter.updateItem(model, position)
                    updateViews()
                }
            }

            // A hand-edited route is sent in the user's order, without the place of opening or
            // cargo ports being added.
            REQUEST_CHANGE_ROUTE -> {
                val newList = data.getParcelableArrayListExtra<PortOrCanalResponse>(
                    "KEY_ROUTE"
                )
                if (newList != null) {
                    requestRoute(newList)
                }
            }

            // Only stored in totalModel; nothing on screen depends on it, so no refresh follows.
            REQUEST_OPS_COST -> {
                val opsCostModel = data.getParcelableExtra<OpsCost>("KEY_MODEL")
                if (opsCostModel != null) {
                    totalModel.opsCost = opsCostModel
                }
            }

            REQUEST_FUEL_CONSUMPTIONS -> {
                val costsModel = data.getParcelableExtra<FuelPriceConsumption>("KEY_MODEL")
                if (costsModel != null) {
                    // The consumptions decide the button colour and the hint block, so updateViews
                    // runs again.
                    totalModel.consumptions = costsModel
                    updateViews()
                }
            }

            // Replaces totalModel with the returned one. The adapters are not reloaded from it
            // here.
            REQUEST_CALCULATOR_TOTAL -> {
                val model = data.getParcelableExtra<CalcTotal>("KEY_MODEL")
                if (model != null) {
                    totalModel = model
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each port becomes one leg item in the given order. The false flag separates this request
     * from requestLegs.
     */
    private fun requestRoute(ports: List<PortOrCanalResponse>) {
        val legItems = ArrayList(ports.map { port -> LegItemRequest(port) })
        val legRequest = LegRequest(legItems, false)
        viewModel.loadRotationsAndPricesWithDisbursements(legRequest)
    }

    /**
     * Shows the name of the current place of opening, taken through nameOf.
     */
    private fun updatePlaceOfOpeningField() {
        requireView().findViewById<EditText>(R.id.vPlaceOfOpening).setText(InputUtils.nameOf(placeOfOpening))
    }

    /**
     * Adds the built cargo, refreshes the screen and consumes the LiveData value. Legs are
     * requested only when a place of opening exists.
     */
    private fun applyCargoDetails(details: MonitorCargoDetailsResponse) {
        val cargo = buildCargoModel(details)
        cargoesAdapter.addItem(cargo)
        updateButtons()
        updateViews()
        viewModel.cargoDetailsLiveData.value = null
        if (placeOfOpening != null) {
            requestLegs()
        }
    }

    /**
     * restoreState runs here, after onAttach has injected the adapters and factory that it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
    }

    /**
     * Listeners and lists are set up before the observers, because any delivered value updates
     * those views. updateButtons and updateViews run last to match the restored state. The TCE
     * field gets a DecimalRangeInputFilter with its defaults; freight tax gets one built with 0.0
     * and 100.0.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setupListeners()
        setupRecyclerViews()
        UiHelper.enableFocusClearing(requireView().findViewById<ViewGroup>(R.id.vNestedScrollView))
        requireView().findViewById<EditText>(R.id.vTce).filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
        requireView().findViewById<EditText>(R.id.vFreightTax).filters = arrayOf<InputFilter>(
            DecimalRangeInputFilter(0.0, 100.0)
        )
        updateVesselName()
        updatePlaceOfOpeningField()
        observeVessel()
        observeCargoDetails()
        observeRotations()
        observeProgress()
        observeErrors()
        updateButtons()
        updateViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the calculator title and takes part in the options menu, which onCreateOptionsMenu
        // empties.
        setTitleRes(R.string.title_calculator)
        setHasOptionsMenu(true)
    }

    /**
     * Copies the adapters' lists into totalModel so that restoreState can refill the adapters from
     * the saved model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        totalModel.cargoes = cargoesAdapter.getItems()
        totalModel.rotations = rotationsAdapter.getItems()
        outState.putParcelable(KEY_PLACE_OF_OPENING, placeOfOpening)
        outState.putParcelable(KEY_TOTAL_MODEL, totalModel)
        outState.putSerializable("vesselDetails", viewModel.vesselDetails)
        outState.putString("vesselName", vesselName)
    }

    /**
     * Hides the progress group that onRefreshed shows.
     */
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    /**
     * Injection must run before super.onAttach and before onCreate reads the injected fields.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item already in the menu, so this screen shows none.
        menu.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * onActivityResult dispatches on these request codes, so each one must stay distinct.
     */
    companion object {
        private const val ARG_VESSEL_NAME = "ARG_VESSEL_NAME"
        private const val ARG_VESSEL_ID = "ARG_VESSEL_ID"
        private const val ARG_OPEN_POSITION = "ARG_OPEN_POSITION"
        private const val ARG_CARGO_ID = "ARG_CARGO_ID"
        private const val KEY_PLACE_OF_OPENING = "placeOfOpening"
        private const val KEY_TOTAL_MODEL = "totalModel"
        private const val REQUEST_VESSEL_CHOOSE = 0
        private const val REQUEST_CARGO_ADD = 1
        private const val REQUEST_CARGO_CHOOSE = 2
        private const val REQUEST_CARGO_EDIT = 3
        private const val REQUEST_PLACE_CHOOSE = 7
        private const val REQUEST_ROTATION_EDIT = 4
        private const val REQUEST_CHANGE_ROUTE = 5
        private const val REQUEST_OPS_COST = 6
        private const val REQUEST_FUEL_CONSUMPTIONS = 8
        private const val REQUEST_CALCULATOR_TOTAL = 9
        /**
         * The open position is stored even when it is an area parent; restoreState filters that
         * case out. The bundle keys must match those read in restoreState.
         */
        fun newInstance(vesselResponse: VesselResponse? = null,
                        cargoId: String? = null
        ): CalcMainFragment {

            val args = Bundle()
            if (vesselResponse != null) {
                args.putString(ARG_VESSEL_ID, vesselResponse.vesselId)
                args.putString(ARG_VESSEL_NAME, vesselResponse.name)
                args.putParcelable(ARG_OPEN_POSITION, vesselResponse.open)
            }
            if (cargoId != null) {
                args.putString(ARG_CARGO_ID, cargoId)
            }
            val fragment = CalcMainFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Starts with a vessel only: no open position and no cargo. restoreState then downloads
         * just the vessel details.
         */
        fun newInstanceForVessel(vesselId: String, vesselName: String?): CalcMainFragment {
            val args = Bundle()
            args.putString(ARG_VESSEL_ID, vesselId)
            args.putString(ARG_VESSEL_NAME, vesselName)
            val cargoFragment = CalcMainFragment()
            cargoFragment.arguments = args
            return cargoFragment
        }
    }
}
