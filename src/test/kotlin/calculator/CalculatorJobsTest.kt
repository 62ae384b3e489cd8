/*
 * Covers the ports list and port details, region details, adding a port, and the voyage
 * calculator: its legs and prices, route edits through the route editor, per-row speeds, and the
 * hire figures on the total screen. View models are driven directly where only data matters, and
 * real activities where a flow crosses screens. A screen started for a result is answered by
 * taking the next started intent from the caller's shadow and returning a result through
 * receiveResult. Server work is awaited with waitUntil or await, while the route editor tests
 * advance the main looper by hand so that posted work and animations can run.
 */
package calculator

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.bribevan.features.calculator.change_route.CalcChangeRouteActivity
import com.bribevan.features.calculator.main.CalcMainActivity
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import app.contracts.Identifiable
import app.regions.list.RegionsListViewModel
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.models.calculator.LegItemRequest
import com.bribevan.data.network.models.calculator.LegRequest
import com.bribevan.data.network.models.calculator.LegResponse
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import com.bribevan.data.network.models.requests.AddPortRequest
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import com.bribevan.features.calculator.cargo.CargoItem2
import com.bribevan.features.calculator.cargo.CargoPort
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.calculator.main.CalcMainViewModel
import com.bribevan.features.calculator.rotation.Rotation
import com.bribevan.features.calculator.total.CalcTotal
import com.bribevan.features.calculator.total.CalcTotalActivity
import com.bribevan.features.ports.add_port.AddPortDetailsActivity
import com.bribevan.features.ports.add_port.AddPortViewModel
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.features.ports.list.PortsListViewModel
import com.bribevan.features.regions.details.AreaDetailsActivity
import com.bribevan.features.vessel_details.edit_positions.EditPositionViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.util.Date
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import com.bribevan.app.sendCargoRequest
import com.bribevan.app.rowsOf
import org.junit.Rule

/**
 * One test per job of the ports, regions and calculator screens, through the app's own screens and
 * view models as its component joins them, against the stub server shared by the test run.
 */
@RunWith(RobolectricTestRunner::class)
class CalculatorJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /**
     * The query must be set before getPorts is called. The predicate keeps await waiting past null
     * or empty pages, so this helper never returns an empty search; orEmpty only covers a null
     * that comes back anyway.
     */
    private fun portNames(query: String? = null): List<String?> {
        val model = viewModel(PortsListViewModel::class.java)
        model.searchQuery = query
        return await(model.getPorts()) { !it.isNullOrEmpty() }.orEmpty().map { it.name }
    }

    @Test
    fun portsListPagesThePortsAndSearchesThem() {
        // Without a query the four seeded ports come back in this order, and a code fragment that
        // appears in no port name still finds Rotterdam, so the search covers more than the name.
        assertEquals(listOf("Hamburg", "Piraeus", "Rotterdam", "Singapore"), portNames())
        assertEquals(listOf("Rotterdam"), portNames("NLRT"))
    }

    @Test
    fun portScreenShowsThePortDetails() {
        val activity = Robolectric.buildActivity(PortInfoActivity::class.java,
            Intent(app, PortInfoActivity::class.java).putExtra("KEY_PORT_ID", "r0000000000000000000pir1")).setup().get()
        // The details load asynchronously, and an empty name means they have not arrived yet.
        waitUntil { activity.findViewById<TextView>(R.id.vPortName)?.text?.isNotEmpty() == true }

        assertEquals("Piraeus", activity.findViewById<TextView>(R.id.vPortName).text.toString())
        // The coordinates are printed with two decimals each, joined by " / ".
        assertEquals("37.94 / 23.64", activity.findViewById<TextView>(R.id.tvCoords).text.toString())
        assertEquals("GRPIR", activity.findViewById<TextView>(R.id.tvUnLocode).text.toString())
    }

    /**
     * Collects the text of every TextView under a view, depth first; a non-text leaf adds nothing.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun portScreenShowsTheVesselsAndCargoesStoredThere() {
        // The position and the cargo request need a signed-in user, whereas the port and region
        // reading tests here run without signing in.
        signIn()
        val rotterdam = Port("r0000000000000000000rtm1", "Rotterdam")
        val positions = viewModel(EditPositionViewModel::class.java).apply { vesselId = "vs0000000000000000000002" }
        // currentPort is set on the view model before createPosition, which gets dates one day
        // apart (86,400,000 ms).
        positions.currentPort.value = rotterdam
        positions.createPosition(System.currentTimeMillis(), System.currentTimeMillis() + 86_400_000, null, null, "open")
        // messageResult is awaited as the sign that the server has answered the create.
        await(positions.messageResult)
        // The same dates model serves both ends; copied with type POD it becomes the discharge
        // side, so the cargo loads and discharges at Rotterdam.
        val dates = PortAndDatesModel(PortSide.POL, false, rotterdam, null, Date(), Date(System.currentTimeMillis() + 86_400_000))
        val cargo = viewModel(AddCargoRequestViewModel::class.java)
        cargo.sendNewCargoRequest(listOf(dates), listOf(dates.copy(type = PortSide.POD)),
            listOf(CargoDescriptionModel(fields = emptyList(), cargoName = "Steel coils")), LoadingDischargingRateModel(loadingRate = 1000.0, dischargingRate = 800.0),
            TermsDataModel(VoyageContract("v00000000000000000000001", "GENCON 1994"), 2.5, true, arrayListOf(), arrayListOf(), null), null)
        // Waiting for submitted means the cargo is stored before the port screen loads its lists.
        await(cargo.submitted)

        val activity = Robolectric.buildActivity(PortInfoActivity::class.java,
            Intent(app, PortInfoActivity::class.java).putExtra("KEY_PORT_ID", "r0000000000000000000rtm1")).setup().get()
        // The cargo list is on the first tab, and the wait ends once its name appears anywhere
        // under plannedCargoes.
        waitUntil { "Steel coils" in activity.findViewById<View>(R.id.plannedCargoes).texts() }
        // The "Planned" tab counts the vessels bound for the port: the added position and the seeded AS-0002.
        activity.findViewById<ViewPager2>(R.id.vPager).setCurrentItem(1, false)
        // With smooth scrolling off, the page changes at once, and the count text is read only
        // after the switch.
        waitUntil { activity.findViewById<TextView>(R.id.tvVesselCount).text.toString() == "2 vessels" }

        // These restate what the waits saw, so a failure reports the actual values rather than
        // ending in a wait.
        assertTrue("Steel coils" in activity.findViewById<View>(R.id.plannedCargoes).texts())
        assertEquals("2 vessels", activity.findViewById<TextView>(R.id.tvVesselCount).text.toString())
    }

    @Test
    fun newPortJoinsThePortsList() {
        signIn()
        val model = viewModel(AddPortViewModel::class.java)

        model.createPort(AddPortRequest("Thessaloniki", "GRSKG", "c0000000000000000000gr01", arrayOf(22.93, 40.63)))

        // The new port's code comes back on portLiveData once the server has created it.
        assertEquals("GRSKG", await(model.portLiveData)?.unLoCode)
        // The search "thess" is lower-case and only part of the name, yet it finds the new port.
        assertTrue("Thessaloniki" in portNames("thess"))
    }

    @Test
    fun regionScreenListsThePortsInsideTheRegion() {
        // Two public regions are expected in this order, and the North Sea one is picked by its
        // name.
        val regions = await(viewModel(RegionsListViewModel::class.java).publicRegions).orEmpty()
        val northSea = regions.single { it.name == "North Sea" }

        // The cast to Identifiable fixes at compile time which putExtra overload is used for the
        // region.
        val intent = Intent(app, AreaDetailsActivity::class.java).putExtra("KEY_SIMPLE_REGION", northSea as Identifiable)
        val activity = Robolectric.buildActivity(AreaDetailsActivity::class.java, intent).setup().get()
        // The count is asserted only after the adapter fills, and the seed is expected to put two
        // ports inside this region.
        waitUntil { activity.portsAdapter.itemCount > 0 }

        assertEquals(listOf("Mediterranean", "North Sea"), regions.map { it.name })
        assertEquals(2, activity.portsAdapter.itemCount)
    }

    @Test
    fun calculatorGetsTheLegsAndPricesOfTheRoute() {
        val model = viewModel(CalcMainViewModel::class.java)
        // LegRequest holds only the ports and a flag, so the vessel is set on the model before
        // loading.
        model.vesselId = "vs0000000000000000000001"
        val ports = listOf("r0000000000000000000pir1", "r0000000000000000000rtm1")
            .map { LegItemRequest(PortOrCanalResponse(it, it)) }

        model.loadRotationsAndPricesWithDisbursements(LegRequest(ports, true))
        // rotationsLiveData carries the legs and the prices together as one pair, which is
        // destructured here.
        val (rotations, prices) = await(model.rotationsLiveData)!!

        // The first leg is the starting port itself with distance 0, and the second is the 1173.6
        // nm passage.
        assertEquals(listOf(0.0, 1173.6), rotations.legs.map { it.distance })
        // Rotterdam lies in an ECA and Piraeus does not, so half the leg is low-sulphur distance.
        assertEquals(586.8, rotations.legs[1].lsDistance, 0.01)
        // The tc price is read from the first price entry, while pda is found by Rotterdam's id
        // because each price entry carries a portId.
        assertEquals(14000.0, prices.first().tc?.price!!, 0.0)
        assertEquals(8500.0, prices.single { it.portId == "r0000000000000000000rtm1" }.pda?.averagePortCostsUsdDay!!, 0.0)
    }

    /** The screen the calculator started for a result answers it as the user left it. */
    private fun Activity.answer(result: (Intent) -> Intent) {
        // Takes the next intent started for a result, so each answer pairs with the latest
        // startActivityForResult; if nothing was started, the lookup of its intent fails on null.
        val started = shadowOf(this).nextStartedActivityForResult
        // The caller receives RESULT_OK with the intent the lambda builds from the request, as if
        // the started screen had finished with it.
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, result(started.intent))
    }

    /** The user adds a cargo of his own from pol to pod. */
    private fun Activity.addCargo(pol: Port, pod: Port) {
        // The select-cargo button opens a bottom sheet, and its createNew entry starts the cargo
        // editor for a result, which answer fills with a Grain cargo.
        findViewById<View>(R.id.vButtonSelectCargo).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.createNew)!!.performClick()
        answer { Intent().putExtra("KEY_MODEL", CargoItem2("Grain", pol = CargoPort(pol), pod = CargoPort(pod))) }
    }

    @Test
    fun changedRouteGetsLegsOfItsOwn() {
        // The activity is expected to host exactly one CalcMainFragment; single fails if there is
        // none or more than one.
        val activity = Robolectric.buildActivity(CalcMainActivity::class.java).setup().get()
        val calculator = activity.supportFragmentManager.fragments.filterIsInstance<CalcMainFragment>().single()
        activity.addCargo(Port("r0000000000000000000pir1", "Piraeus"), Port("r0000000000000000000rtm1", "Rotterdam"))
        // One cargo from Piraeus to Rotterdam yields two rotation rows, one for each port.
        waitUntil { calculator.rotationsAdapter.itemCount == 2 }

        // The route editor gives back Piraeus, Rotterdam, Hamburg, Suez Canal, Singapore; the user sets Piraeus's speed.
        activity.findViewById<View>(R.id.vEditRoute).performClick()
        // The answer keeps the first two entries of the route the editor was given and appends
        // three more, so the list grows from 2 rows to 5.
        activity.answer { editor ->
            val route = editor.getParcelableArrayListExtra<PortOrCanalResponse>("KEY_ROUTE")!!
            Intent().putParcelableArrayListExtra("KEY_ROUTE", arrayListOf(route[0], route[1], PortOrCanalResponse("r0000000000000000000ham1", "Hamburg"),
                PortOrCanalResponse("k0000000000000000000suez", "Suez Canal"), PortOrCanalResponse("r0000000000000000000sin1", "Singapore")))
        }
        waitUntil { calculator.rotationsAdapter.itemCount == 5 }
        // A click on the first row starts the rotation editor for a result.
        rowsOf(activity.findViewById(R.id.vRotationsList))[0].performClick()
        // Intent(editor) copies the request, so any other extras the row editor was sent come back
        // next to the changed model.
        activity.answer { editor -> Intent(editor).putExtra("KEY_MODEL", editor.getParcelableExtra<Rotation>("KEY_MODEL")!!.apply { speed = 11.0 }) }
        // Singapore's row, index 4, totals 6117.8 nm on the route Hamburg, Suez, Singapore in that
        // order.
        assertEquals(6117.8, calculator.rotationsAdapter.getItems()[4].leg.totalDistance, 0.01)

        // Dragged to Piraeus, Hamburg, Rotterdam, Suez Canal, Singapore: Singapore's row sails from Rotterdam through Suez.
        activity.findViewById<View>(R.id.vEditRoute).performClick()
        // The returned order swaps route[1] and route[2], moving Hamburg ahead of Rotterdam while
        // the canal and Singapore stay last.
        activity.answer { editor ->
            val route = editor.getParcelableArrayListExtra<PortOrCanalResponse>("KEY_ROUTE")!!
            Intent().putParcelableArrayListExtra("KEY_ROUTE", arrayListOf(route[0], route[2], route[1], route[3], route[4]))
        }
        // Rotterdam reaching index 2 shows that the reordered route has been applied.
        waitUntil { calculator.rotationsAdapter.getItems()[2].leg.port.name == "Rotterdam" }

        // Singapore's total grows from 6117.8 to 6216.4 nm now that the row leaves from Rotterdam,
        // and the speed set on the first row survives the reorder.
        assertEquals(6216.4, calculator.rotationsAdapter.getItems()[4].leg.totalDistance, 0.01)
        assertEquals(11.0, calculator.rotationsAdapter.getItems()[0].speed, 0.0)
    }

    /** The route editor opened on Piraeus (the opening), Rotterdam, Hamburg, Singapore, laid out on screen. */
    private fun routeEditor(): RecyclerView {
        // Piraeus is placed first, and the editor is expected to label it as the opening.
        val route = arrayListOf(PortOrCanalResponse("r0000000000000000000pir1", "Piraeus"), PortOrCanalResponse("r0000000000000000000rtm1", "Rotterdam"),
            PortOrCanalResponse("r0000000000000000000ham1", "Hamburg"), PortOrCanalResponse("r0000000000000000000sin1", "Singapore"))
        // The main activity is built only to serve as the context for the editor's intent.
        val caller = Robolectric.buildActivity(CalcMainActivity::class.java).setup().get()
        // visible attaches the window, so the list lays out and its rows get real positions for
        // touches to hit.
        val editor = Robolectric.buildActivity(CalcChangeRouteActivity::class.java,
            CalcChangeRouteActivity.createIntent(caller, route, arrayListOf())).setup().visible().get()
        // Runs the pending main-thread work, so the rows are laid out before their view holders
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        return editor.findViewById(R.id.recyclerRoutes)
    }

    /**
     * Every row needs a view holder, so the whole list must be laid out; otherwise
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun RecyclerView.numberedNames(): List<String> =
        (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.vName).text.toString() }

    @Test
    fun routeEditorRenumbersTheRowsADragPassed() {
        val list = routeEditor()
        val rotterdam = list.findViewHolderForAdapterPosition(1)!!.itemView
        val handle = rotterdam.findViewById<View>(R.id.order)
        // x and y are the centre of the handle in the list's coordinates: the row's offset within
        // the list plus the handle's offset within the row.
        val (x, y) = rotterdam.left + handle.left + handle.width / 2f to rotterdam.top + handle.top + handle.height / 2f

        // The user holds Rotterdam's handle and drags it down one and a half rows, below Hamburg.
        val touch = { action: Int, dy: Float ->
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y + dy, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Each event is dispatched to the list and then followed by 50 ms of main-looper time,
        // giving the drag handling time to react between events.
        touch(MotionEvent.ACTION_DOWN, 0f)
        // The finger moves down in steps of a quarter to a half row, ending 1.5 row heights below
        // where it started.
        listOf(0.25f, 0.75f, 1.25f, 1.5f).forEach { touch(MotionEvent.ACTION_MOVE, it * rotterdam.height) }
        touch(MotionEvent.ACTION_UP, 1.5f * rotterdam.height)
        // A second of looper time lets the drop and the renumbering finish before the labels are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The rows are numbered by their new positions, and only the first keeps the opening mark.
        assertEquals(listOf("1. Piraeus (OPENING)", "2. Hamburg", "3. Rotterdam", "4. Singapore"), list.numberedNames())
    }

    @Test
    fun routeEditorRenumbersTheRowsAfterARemovedPort() {
        val list = routeEditor()

        // The user removes Rotterdam, in the middle of the route, and confirms.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.removeButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A second of looper time after the positive button lets the removal finish before the
        // labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Hamburg moves from 3 to 2 and Singapore from 4 to 3.
        assertEquals(listOf("1. Piraeus (OPENING)", "2. Hamburg", "3. Singapore"), list.numberedNames())
    }

    @Test
    fun routeEditorIgnoresRemoveTappedAgainWhileItsRowIsRemoved() {
        val list = routeEditor()
        val remove = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.removeButton)

        // The user removes Rotterdam and confirms, then taps its Remove again before the list is laid
        // out anew (on a device, while the row fades out).
        remove.performClick()
        // Idling once lets the confirm dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only one queued task runs, leaving the adapter without the row while the row's view is
        // still attached to the list, which is the moment the second tap lands in.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // The button's grandparent is the list only while its row is still attached, and by then
        // the adapter already counts three rows.
        val removedButShown = list.adapter!!.itemCount == 3 && remove.parent.parent === list
        remove.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(removedButShown)
        // The latest dialog is still the first confirm, so the second tap opened no new one, and
        // the list ends with three rows, not two.
        assertTrue(ShadowDialog.getLatestDialog() === confirm)
        assertEquals(listOf("1. Piraeus (OPENING)", "2. Hamburg", "3. Singapore"), list.numberedNames())
    }

    @Test
    fun rowsKeepTheirEditsAndACanalRouteCountsTheSeaUpToTheCanal() {
        val activity = Robolectric.buildActivity(CalcMainActivity::class.java).setup().get()
        val calculator = activity.supportFragmentManager.fragments.filterIsInstance<CalcMainFragment>().single()
        val (hamburg, singapore) = Port("r0000000000000000000ham1", "Hamburg") to Port("r0000000000000000000sin1", "Singapore")
        activity.addCargo(hamburg, singapore)
        // Hamburg to Singapore gives two rows, with Singapore's row at index 1.
        waitUntil { calculator.rotationsAdapter.itemCount == 2 }

        // The user sets the speed on Singapore's row, then adds a cargo from there: the row keeps it.
        rowsOf(activity.findViewById(R.id.vRotationsList))[1].performClick()
        // Speed 11 is set on Singapore's row only.
        activity.answer { editor -> Intent(editor).putExtra("KEY_MODEL", editor.getParcelableExtra<Rotation>("KEY_MODEL")!!.apply { speed = 11.0 }) }
        // A cargo from Singapore to Piraeus adds two rows, making four, and the existing row at
        // index 1 must keep its speed rather than be rebuilt.
        activity.addCargo(singapore, Port("r0000000000000000000pir1", "Piraeus"))
        waitUntil { calculator.rotationsAdapter.itemCount == 4 }
        assertEquals(11.0, calculator.rotationsAdapter.getItems()[1].speed, 0.0)

        // Through Suez, Singapore's row sails Hamburg - Suez (1721.8 nm, half of it in the ECA) and Suez - Singapore (4396.0).
        activity.findViewById<View>(R.id.vEditRoute).performClick()
        // The route comes back as its first entry, the canal and its second entry, dropping the
        // rest, so the list shrinks to three rows.
        activity.answer { editor ->
            val route = editor.getParcelableArrayListExtra<PortOrCanalResponse>("KEY_ROUTE")!!
            Intent().putParcelableArrayListExtra("KEY_ROUTE", arrayListOf(route[0], PortOrCanalResponse("k0000000000000000000suez", "Suez Canal"), route[1]))
        }
        waitUntil { calculator.rotationsAdapter.itemCount == 3 }
        val singaporeRow = calculator.rotationsAdapter.getItems()[2]
        // The row covers 1721.8 + 4396.0 = 6117.8 nm in all, and half of the first passage, 860.9,
        // is low-sulphur, which leaves 6117.8 − 860.9 = 5256.9 as standard distance.
        assertEquals(5256.9, singaporeRow.stDistance, 0.01)
        assertEquals(860.9, singaporeRow.lsDistance, 0.01)
    }

    @Test
    fun totalScreenPricesTheVoyage() {
        // As the main screen prices a leg: a speed, the sea days from it, the work days of the cargo.
        val rotation = Rotation(LegResponse("l1", PortOrCanalResponse("p1", "Port"), 1200.0, 0.0, 1200.0, 0.0)).apply {
            speed = 12.5
            // Called after the speed is set, because the sea days derive from it.
            recalculateDuration()
            cargoValue = 2.0
        }
        val total = CalcTotal(amount = 10000.0, crew = 5.0, cargoes = arrayListOf(CargoItem2("Grain", length = 20000.0, width = 2.5)),
            rotations = arrayListOf(rotation))

        // This activity serves only as a context for createIntent, so create without setup is
        // enough.
        val caller = Robolectric.buildActivity(AddPortDetailsActivity::class.java).create().get()
        val activity = Robolectric.buildActivity(CalcTotalActivity::class.java, CalcTotalActivity.createIntent(caller, total)).setup().get()

        // 1200 nm at 12.5 kn is 4 days, 4.2 with the 5% sea margin, plus 2 work days: 6.2 days of
        // hire at 10000 a day.
        assertEquals("6.2", activity.findViewById<EditText>(R.id.vHireDays).text.toString())
        // 6.2 days at 10000 a day gives 62000, printed without a fraction.
        assertEquals("62000", activity.findViewById<EditText>(R.id.vHire).text.toString())
        assertEquals("2.5", activity.findViewById<EditText>(R.id.vAverageCom).text.toString())
    }

    @Test
    fun vesselAndCargoPickedFromTheMainDeckReachTheCalculator() {
        signIn()
        sendCargoRequest("Wheat", "r0000000000000000000pir1", "Piraeus")
        val calculator = Robolectric.buildActivity(CalcMainActivity::class.java).setup().visible().get()

        calculator.findViewById<View>(R.id.vButtonSelectVessel).performClick()
        pickFromTheList(calculator, SelectVesselActivity::class.java, rows = 3)
        // The vessel result is waited on before the cargo is picked, so the two results are
        // applied in order.
        waitUntil { calculator.findViewById<TextView>(R.id.vVesselName).text.startsWith("M/V") }
        calculator.findViewById<View>(R.id.vButtonSelectCargo).performClick()
        // fromMainDeck in the cargo bottom sheet starts the cargo picker, unlike createNew, which
        // addCargo uses.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fromMainDeck).performClick()
        pickFromTheList(calculator, SelectCargoActivity::class.java, rows = 3)

        // The vessel rows come newest first: Rotterdam Trader's position was put up last.
        waitUntil { calculator.findViewById<RecyclerView>(R.id.vCargoesList).adapter?.itemCount == 1 }
        assertEquals("M/V Rotterdam Trader", calculator.findViewById<TextView>(R.id.vVesselName).text.toString())
        // The place of opening follows the chosen vessel's position.
        assertEquals("Hamburg", calculator.findViewById<EditText>(R.id.vPlaceOfOpening).text.toString())
        assertEquals(1, calculator.findViewById<RecyclerView>(R.id.vCargoesList).adapter?.itemCount)
    }

    /** Opens the picker the caller started, waits for its rows, selects the first and hands the result back. */
    private fun pickFromTheList(caller: Activity, picker: Class<out Activity>, rows: Int) {
        // The picker is built from the intent the caller started, so it gets the same extras as it
        // would in the app.
        val started = shadowOf(caller).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(picker, started.intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // If the wait ends without reaching that count, the assertion after it reports the actual
        // one.
        waitUntil { list.adapter?.itemCount == rows }
        assertEquals(rows, list.adapter?.itemCount)
        // The select action on the first row on screen sets the picker's result intent.
        rowsOf(list).first().findViewById<View>(R.id.actionSelect).performClick()
        // The picker's own result intent goes back to the caller, as if the picker had finished
        // with it.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }
}
