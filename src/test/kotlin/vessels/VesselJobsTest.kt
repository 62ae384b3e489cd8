/*
 * Covers the vessel features end to end: the owner's fleet, vessel details and their sections,
 * comments, the fleet map, freight requests, the main deck, recommendations, attachments and PDF
 * export. Each test signs in, as the owner by default or as the charterer. It then either drives a
 * view model from the viewModel helper and awaits its LiveData, or builds screens with
 * Robolectric, clicks through them and polls with waitUntil. Private helpers share the common
 * routes: detailsScreen, openSection and onDeckScreen. The companion ids name seeded stub records.
 */
package vessels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.vessel.comments.CommentsFragment
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.db.entities.Country2
import com.bribevan.features.home.MainActivity
import com.bribevan.features.main_deck.MainDeckFragment
import com.bribevan.features.main_deck.MainDeckViewModel
import com.bribevan.features.main_deck.VesselListAdapter
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.responses.monitor.VesselStatusResponse
import com.bribevan.features.maps.MapsActivity
import com.bribevan.features.recommendations.cargoes.RecommendedCargoesActivity
import com.bribevan.features.recommendations.vessels.RecommendedVesselsActivity
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.features.splash_screen.SplashScreenViewModel
import com.bribevan.features.vessel_details.channels.OriginalMessageActivity
import com.bribevan.features.vessel_details.details.AttachmentsFragment
import com.bribevan.features.vessel_details.details.VesselDetailsFragment
import com.bribevan.features.vessel_details.details.VesselDetailsFragment2
import com.bribevan.features.vessel_details.details.VesselDetailsViewModel2
import com.bribevan.features.vessel_details.details.VesselPastNamesFragment
import com.bribevan.features.vessel_details.details.VesselStatusFragment
import com.bribevan.features.vessel_details.details.ShipRatingFragmentViewModel
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Date
import app.fleet.MyVesselsListViewModel
import com.bribevan.R
import com.bribevan.data.network.models.vessel.Dw
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.data.network.models.vessel.NewVesselRequest
import com.bribevan.features.maps.VesselsMapsActivity
import com.bribevan.features.my_ships.requests_list.FreightRequestsViewModel
import com.bribevan.features.my_ships.edit_vessel.EditVesselActivity
import com.bribevan.features.my_ships.edit_vessel.EditVesselViewModel
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import com.bribevan.features.vessel_details.edit_positions.EditPositionActivity
import vessel.positions.MyVesselPositionsListFragment
import vessel.positions.MyVesselPositionsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import com.bribevan.app.shownWithText
import com.bribevan.app.sendCargoRequest
import com.bribevan.app.rowsOf
import com.bribevan.app.mainDeck
import org.junit.Rule

/**
 * One test per vessel job, through the app's own screens and view models as its component joins
 * them, against the stub server shared by the test run (its seed puts two vessels in the owner's
 * fleet and one freight request for the first).
 */
@RunWith(RobolectricTestRunner::class)
class VesselJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /**
     * A null result becomes an empty list, so callers' single and none checks see no vessels
     * rather than failing on null.
     */
    private fun myFleet(): List<MyVessel> {
        val model = viewModel(MyVesselsListViewModel::class.java)
        model.loadVessels()
        return await(model.vessels).orEmpty()
    }

    @Test
    fun myFleetListsTheCompanysVessels() {
        signIn()

        val names = myFleet().map { it.name }
        // containsAll tolerates extra vessels in the fleet; the vessel that must not appear is
        // checked on its own.
        assertTrue(names.containsAll(listOf("Aegean Star", "Nordic Breeze")))
        assertTrue("Rotterdam Trader" !in names)
    }

    @Test
    fun fleetVesselKeepsItsDetailsAndStatusThroughAParcel() {
        signIn()
        val vessel = myFleet().single { it.name == "Aegean Star" }

        // The round trip writes the vessel, rewinds to position zero and reads it back with
        // CREATOR; without setDataPosition(0) the read would start after the written data.
        val parcel = Parcel.obtain()
        vessel.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = MyVessel.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals("Aegean Star", restored.name)
        assertEquals("confirmed", restored.status?.name)
        // Positions are compared by count only; the name and status checks cover the scalar
        // fields.
        assertEquals(vessel.positions?.size, restored.positions?.size)
    }

    @Test
    fun newVesselIsSavedIntoTheFleet() {
        signIn()
        val model = viewModel(EditVesselViewModel::class.java)
        // The request gives only the summer deadweight; the saved fleet entry is expected to
        // report it as sDWT and to resolve flagId to a country name.
        model.saveVessel(NewVesselRequest(name = "Cape Horizon", imoNumber = "9311111", yearOfBuild = 2019,
            flagId = "c0000000000000000000gr01", dw = Dw(summer = 34000.0)))
        assertNotNull(await(model.saveResult))

        val saved = myFleet().single { it.name == "Cape Horizon" }
        assertEquals(34000.0, saved.deadWeight?.sDWT)
        assertEquals("Greece", saved.flag?.name)
    }

    @Test
    fun newVesselWithAnImoAlreadyTakenIsRefused() {
        signIn()
        val model = viewModel(EditVesselViewModel::class.java)
        // IMO 9300001 is the number the details screen shows for Aegean Star, so the server
        // refuses the save and the fleet must not gain the vessel.
        model.saveVessel(NewVesselRequest(name = "Second Star", imoNumber = "9300001", yearOfBuild = 2010,
            flagId = "c0000000000000000000gr01", dw = Dw(summer = 20000.0)))

        val error = await(model.errorMessage)
        assertTrue(error?.message.orEmpty().contains("IMO number already exists"))
        assertTrue(myFleet().none { it.name == "Second Star" })
    }

    @Test
    fun vesselDetailsScreenShowsTheVesselItsLocationPhotoAndPastNames() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)

        assertEquals("M/V Aegean Star", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("IMO 9300001", activity.findViewById<TextView>(R.id.imo).text.toString())
        // The map link shows only once the vessel's location has loaded; afterDebounce then lets
        // the click past the screens' debounce.
        waitUntil { activity.findViewById<View>(R.id.tvShowOnMap).isShown }
        afterDebounce()
        activity.findViewById<View>(R.id.tvShowOnMap).performClick()
        assertEquals(MapsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.ivVessel).performClick()
        // The photo viewer intent's URL is expected to end with the file endpoint for the seeded
        // photo id.
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("KEY_PHOTO_URL")!!.endsWith("/api/v1/file/fl0000000000000000000001"))
        // Index 4 opens the past names section, following openSection's index list.
        openSection(activity, 4)
        val pastNames = activity.supportFragmentManager.fragments.filterIsInstance<VesselPastNamesFragment>().single()
        assertEquals(2, pastNames.requireView().findViewById<RecyclerView>(R.id.rvPastNames).adapter?.itemCount)
    }

    @Test
    fun commentsSectionShowsOneControlPerRoleThatWorks() {
        signIn()
        // One public and one private comment, stored through the section's own view model; the section opened again lists them.
        val store = commentsSection().viewModelFactory.create(ShipRatingFragmentViewModel::class.java)
        listOf(false to "Fair winds", true to "Our own note").forEach { (private, text) ->
            store.addComment(AEGEAN_STAR, private, text)
            await(store.getCommentSent()) { it?.text == text }
        }
        val comments = commentsSection().requireView()
        val list = comments.findViewById<RecyclerView>(R.id.rvComments)
        // The section opens filtered to private comments, so the list holds only the private note;
        // opening records the switch state and the shown texts for the assertion at the end.
        waitUntil { list.adapter?.itemCount == 1 }
        val opening = comments.findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked to shown(list, R.id.tvText)
        // The list's own "Public" (the second; the first is the new comment's type).
        shownWithText(comments, "Public").last().performClick()
        // Choosing the list's Public filter is expected to replace the rows with the public
        // comment alone.
        waitUntil { shown(list, R.id.tvText) == listOf("Fair winds") }
        val toggled = shown(list, R.id.tvText)
        comments.findViewById<EditText>(R.id.edComment).setText("Good crew")
        // With text typed, Public and Private each appear twice, once as the new comment's type
        // and once as the list filter, while Clear appears once.
        val shown = listOf("Public", "Private", "Clear").map { shownWithText(comments, it).size }
        // Counts which of the four info icons are shown; the test expects exactly two.
        val infoIcons = listOf(R.id.ivRatingInfo, R.id.ivInfo, R.id.ivCommentInfo, R.id.ivInfoSecondary).count { comments.findViewById<View>(it).isShown }
        // Clear empties the comment field; choosing the list's Private filter afterwards turns the
        // switch back on, as the last two assertions check.
        shownWithText(comments, "Clear").single().performClick()
        // The list's own "Private" (the second; the first is the new comment's type).
        shownWithText(comments, "Private").last().performClick()

        // The values are collected first and asserted together, so every step runs before any
        // check can stop the test.
        assertEquals(true to listOf("Our own note"), opening)
        assertEquals(listOf("Fair winds"), toggled)
        assertEquals(listOf(2, 2, 1), shown)
        assertEquals(2, infoIcons)
        assertEquals("", comments.findViewById<EditText>(R.id.edComment).text.toString())
        assertTrue(comments.findViewById<SwitchCompat>(R.id.switchCommentsFilter).isChecked)
    }

    @Test
    fun commentsListLoadsPastItsFirstPage() {
        signIn()
        // Thirty-one comments are sent one at a time, each awaited before the next, so the list
        // holds more than its first page.
        val store = commentsSection().viewModelFactory.create(ShipRatingFragmentViewModel::class.java)
        (1..31).forEach { n ->
            store.addComment(AEGEAN_STAR, false, "Comment $n")
            await(store.getCommentSent()) { it?.text == "Comment $n" }
        }
        val comments = commentsSection().requireView()
        shownWithText(comments, "Public").last().performClick()
        val list = comments.findViewById<RecyclerView>(R.id.rvComments)
        // rowsOf runs on every poll before the count is read; the wait ends only once all 31
        // comments are in the adapter.
        waitUntil { rowsOf(list); list.adapter?.itemCount == 31 }
        assertEquals(31, list.adapter?.itemCount)
    }

    @Test
    fun fleetMapFitsTheCameraToTheVessels() {
        signIn()
        // Started from a screen, as the fleet list does: the vessels go to the map's cache first.
        val fleetScreen = Robolectric.buildActivity(EditVesselActivity::class.java).create().get()
        // The intent startMap queues is not used; the map screen is built without it and takes the
        // vessels that startMap left for it.
        VesselsMapsActivity.startMap(fleetScreen, myFleet())
        val activity = Robolectric.buildActivity(VesselsMapsActivity::class.java).setup().visible().get()
        // The wait ends once the camera zoom is above 2, which the test takes as the point where
        // the camera has fitted the vessels.
        waitUntil { activity.map.cameraPosition.zoom > 2f }

        // Both seeded vessels lie between Piraeus (37.94 N, 23.64 E) and Hamburg (53.54 N, 9.97 E).
        val target = activity.map.cameraPosition.target
        assertTrue(target.latitude in 37.94..53.54)
        assertTrue(target.longitude in 9.97..23.64)
    }

    @Test
    fun freightOffersListShowsTheRequestsForTheFleet() {
        signIn()
        val model = viewModel(FreightRequestsViewModel::class.java)

        // getPagedRequests may post null or an empty list first; await skips values until one is
        // non-empty.
        val requests = await(model.getPagedRequests()) { !it.isNullOrEmpty() }.orEmpty()

        // single requires exactly one request, the seeded one for Aegean Star.
        val request = requests.single()
        assertEquals("FR-0001", request.refNo)
        assertEquals("Aegean Star", request.name)
        assertEquals("Piraeus", request.cargoRequest.loadingPort?.name)
    }

    @Test
    fun windScalePickedInTheSpeedTableIsKeptBySavesAfterIt() {
        signIn()
        // The vessel's wind scale is stored as Beaufort 1 first, through the details' own view model.
        val stored = detailsOf(AEGEAN_STAR)
        // Saving an empty speed list with scale 1 resets the stored value, so the final check can
        // only pass through the change made below.
        stored.setSpeedConsumptions(arrayListOf(), 1)
        stored.updateVesselSpeedConsumptions(false)
        await(stored.speedConsumptionResult)
        val activity = detailsScreen(AEGEAN_STAR)
        shadowOf(activity).clickMenuItem(R.id.action_edit_speed_consumptions)
        // The menu item opens the speed table, and its wind scale field shows once that section is
        // on screen.
        waitUntil { activity.findViewById<View>(R.id.vWindScale)?.isShown == true }
        // The section header shows Save after an edit and hides it once the server has saved.
        val save = { shownWithText(activity.findViewById(R.id.rvListVessels), activity.getString(R.string.cargo_save)) }
        // Each save waits for the single Save button, clicks it, and waits until it is gone, so
        // the next edit starts only after the server has answered.
        val saveTable = {
            waitUntil { save().size == 1 }
            save().single().performClick()
            waitUntil { save().isEmpty() }
        }

        // Item 3 of the spinner's adapter is picked, and its shown text is captured after the
        // first save.
        activity.findViewById<TextInputSpinner>(R.id.vWindScale).apply { selectItem(adapter!!.getItem(3)) }
        saveTable()
        val shown = activity.findViewById<TextInputSpinner>(R.id.vWindScale).text.toString()
        activity.findViewById<EditText>(R.id.vSpeed).setText("12")
        // The second save changes only the speed; the final check proves it did not put back the
        // wind scale stored earlier.
        saveTable()

        assertEquals("Beaufort 3 (gentle breeze)", shown)
        // detailsOf opens a new details screen, so the value is read from the server and not from
        // the screen that edited it.
        assertEquals(3, detailsOf(AEGEAN_STAR).vesselDetailsWithChannels.value?.vesselDetails?.windScale)
    }

    private fun detailsScreen(vesselId: String): VesselDetailsActivity {
        val activity = Robolectric.buildActivity(VesselDetailsActivity::class.java,
            VesselDetailsActivity.newVesselIdIntent(app, vesselId)).setup().visible().get()
        // setup and visible only start the load; the name field filling in marks the vessel as
        // shown, and every caller relies on that before looking up views.
        waitUntil { activity.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }
        return activity
    }

    /** The comments section of a details screen of Aegean Star. */
    private fun commentsSection(): CommentsFragment {
        val activity = detailsScreen(AEGEAN_STAR)
        openSection(activity, 1)
        // Each call builds a new details screen, so two calls give separate fragments; single
        // fails if the section is missing or was added twice.
        return activity.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().single()
    }

    /** Opens a section of the details screen: 0 status, 1 comments, 2 attachments, 4 past names. */
    private fun openSection(activity: VesselDetailsActivity, index: Int) {
        // Sections are addressed by the child's position in itemsLayout; idling the looper lets
        // the fragment transaction run before the caller looks for the fragment.
        activity.findViewById<ViewGroup>(R.id.itemsLayout).getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The details screen's view model, once the screen shows the vessel. */
    private fun detailsOf(vesselId: String) =
        detailsScreen(vesselId).supportFragmentManager.fragments.filterIsInstance<VesselDetailsFragment2>().single().viewModel

    /** The charterer puts up wheat loading at Piraeus and steel coils at Rotterdam; then the owner signs in. */
    private fun chartererPutsUpTwoCargoRequests() {
        // Both requests are sent as the charterer; signIn() without an argument then switches back
        // to the default user that the assertions expect.
        signIn("charterer@example.com")
        sendCargoRequest("Barley", PIRAEUS, "Piraeus")
        sendCargoRequest("Steel coils", ROTTERDAM, "Rotterdam")
        signIn()
    }

    /** Lets the screens' click debounce (600 ms from the clock's start) pass. */
    private fun afterDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The deck's vessel tab, once it lists the three seeded open positions. */
    private fun vesselTab(main: MainActivity, list: RecyclerView) {
        // The same RecyclerView serves both tabs, so the adapter type and the count together show
        // that the tab switched and its list loaded.
        main.findViewById<View>(R.id.vVessels).performClick()
        waitUntil { list.adapter is VesselListAdapter && list.adapter?.itemCount == 3 }
    }

    /** Opens the deck's screen behind the opener, runs the user's steps there and hands its result back to the deck. */
    private fun onDeckScreen(main: MainActivity, opener: Int, steps: (Activity) -> Unit) {
        main.findViewById<View>(opener).performClick()
        // The opener starts its screen for a result, so the request is taken from the deck's queue
        // of activities started for a result.
        val started = shadowOf(main).nextStartedActivityForResult
        // The class name in the intent picks the activity type, so one helper serves both the
        // sorting screen and the channel screen.
        val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, started.intent).setup().get()
        steps(screen)
        // The screen's result code and data go back under the original intent, which the deck
        // matches to its request.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Reads one text view from each row that rowsOf returns, in row order.
     */
    private fun shown(list: RecyclerView, text: Int) = rowsOf(list).map { it.findViewById<TextView>(text).text.toString() }

    /**
     * Clicks the views in the order given.
     */
    private fun click(screen: Activity, vararg views: Int) = views.forEach { screen.findViewById<View>(it).performClick() }

    @Test
    fun mainDeckListsTheCargoRequestsAndOpenPositionsAndSearchesThem() {
        chartererPutsUpTwoCargoRequests()
        // The two sent and the charterer's two seeded requests.
        val (main, list) = mainDeck(4)
        assertEquals(4, list.adapter?.itemCount)

        vesselTab(main, list)
        // Submitting the query filters the vessel tab, and two positions are expected to match.
        main.findViewById<SearchView>(R.id.searchView).setQuery("rotterdam", true)
        waitUntil { list.adapter?.itemCount == 2 }

        assertEquals(2, list.adapter?.itemCount)
        assertEquals(listOf("M/V Rotterdam Trader", "M/V Aegean Star"), shown(list, R.id.tvVesselName))
    }

    @Test
    fun mainDeckSortsAscendingOnBothTabs() {
        signIn()
        val (main, list) = mainDeck(2)
        // By laycan: NS-0001 (to Rotterdam) is ready in July 2024, NS-0002 (to Hamburg) in March 2025.
        onDeckScreen(main, R.id.tvSorting) { click(it, R.id.sortByLaycan, R.id.ascending); it.onOptionsItemSelected(RoboMenuItem(R.id.actionDone)) }
        // Sorting by laycan in ascending order puts the earlier ready date first, so Rotterdam
        // comes before Hamburg.
        waitUntil { shown(list, R.id.tvPOD) == listOf("POD: Rotterdam", "POD: Hamburg") }
        assertEquals(listOf("POD: Rotterdam", "POD: Hamburg"), shown(list, R.id.tvPOD))

        // By date added: AS-0001, AS-0002, then RT-0001; the deck's default is the newest first.
        vesselTab(main, list)
        // On the vessel tab a single ascending button sets the order; actionDone is passed as a
        // menu item to apply it.
        onDeckScreen(main, R.id.tvSorting) { click(it, R.id.btnOrderCargoAsc); it.onOptionsItemSelected(RoboMenuItem(R.id.actionDone)) }
        // Aegean Star has two positions, so its name appears twice before Rotterdam Trader.
        val oldestFirst = listOf("M/V Aegean Star", "M/V Aegean Star", "M/V Rotterdam Trader")
        waitUntil { shown(list, R.id.tvVesselName) == oldestFirst }
        assertEquals(oldestFirst, shown(list, R.id.tvVesselName))
    }

    @Test
    fun mainDeckChannelsOpenTickedAndUntickingBrokerAndMarketLeavesTheUsersOwn() {
        signIn("charterer@example.com")
        val (main, list) = mainDeck(2)
        // Both cargo requests are the charterer's company's; the positions are AS-0001 (market), AS-0002 (broker), RT-0001 (his).
        onDeckScreen(main, R.id.ivSortMain) { click(it, R.id.broker, R.id.market); it.onBackPressed() }
        // The filter screen is left with back rather than a done action, and the cargo list is
        // expected to keep both of the charterer's requests.
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter?.itemCount)

        vesselTab(main, list)
        // The vessel tab's filter screen uses its own check box ids for the same two channels.
        onDeckScreen(main, R.id.ivSortMain) { click(it, R.id.chkBroker, R.id.chkMarket); it.onBackPressed() }
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(listOf("M/V Rotterdam Trader"), shown(list, R.id.tvVesselName))
    }

    @Test
    fun mainDeckVesselWithABidAndNoFreightShowsAPlaceholderForTheFreight() {
        signIn()
        val (main, list) = mainDeck(2)
        vesselTab(main, list)
        // The view model comes from the deck fragment's store, the instance the list observes, so
        // setting its LiveData redraws the list.
        val deck = ViewModelProvider(main.supportFragmentManager.fragments.filterIsInstance<MainDeckFragment>().single())[MainDeckViewModel::class.java]
        val served = deck.getVesselList().value!!.first { it.refNo == "AS-0001" }
        // A time-charter bid on the position: hire but no freight, to be answered within two hours.
        val bid = VesselStatusResponse(endAt = Date(System.currentTimeMillis() + 7_200_000), status = "bid")
        // The list becomes one copy of AS-0001 that keeps its id, vessel, name, ref and open
        // fields but carries the bid status; 7,200,000 ms is two hours.
        deck.getVesselList().value = mutableListOf(VesselResponse(served.id, served.vesselId, served.name, refNo = served.refNo, open = served.open, status = bid))
        waitUntil { list.adapter?.itemCount == 1 }

        val status = shown(list, R.id.tvStatus).single()
        // The status text must begin with the freight placeholder; the text itself is passed as
        // the failure message.
        assertTrue(status, status.startsWith("--- / "))
    }

    @Test
    fun recommendationsPairCargoRequestsWithOpenPositions() {
        chartererPutsUpTwoCargoRequests()
        val deck = viewModel(MainDeckViewModel::class.java)
        // await skips values until the list holds four requests, the two sent and the two seeded;
        // single then picks the Barley one.
        val barley = await(deck.getCargoList()) { it?.size == 4 }!!.single { it.cargo == listOf("Barley") }
        // Tab 1 is the vessel tab; its first page is loaded by hand because no screen drives this
        // view model.
        deck.setActiveTab(1)
        deck.loadNextVesselPage()
        val aegeanStar = await(deck.getVesselList()) { it?.size == 3 }!!.first { it.refNo == "AS-0001" }
        // The activity only acts as the caller for the start helpers; each queued intent is taken
        // in turn and used to build its screen.
        val caller = Robolectric.buildActivity(EditVesselActivity::class.java).create().get()

        RecommendedCargoesActivity.start(caller, aegeanStar)
        val cargoes = Robolectric.buildActivity(RecommendedCargoesActivity::class.java, shadowOf(caller).nextStartedActivity).setup().visible().get()
        RecommendedVesselsActivity.start(caller, barley)
        val vessels = Robolectric.buildActivity(RecommendedVesselsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().visible().get()

        // All four requests (two of them seeded) load where one of the vessel's positions opens; only AS-0001 opens at Piraeus.
        waitUntil { cargoes.findViewById<RecyclerView>(R.id.rvCargoes).adapter?.itemCount == 4 }
        waitUntil { vessels.findViewById<RecyclerView>(R.id.vesselsList).adapter?.itemCount == 1 }
        assertEquals(4, cargoes.findViewById<RecyclerView>(R.id.rvCargoes).adapter?.itemCount)
        assertEquals(1, vessels.findViewById<RecyclerView>(R.id.vesselsList).adapter?.itemCount)
    }

    @Test
    fun exclusionsEditorLeftBeforeOrJustAfterItLoadsGoesBackToTheDetails() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        val fragments = activity.supportFragmentManager
        // Left at once, before the editor's details load.
        shadowOf(activity).clickMenuItem(R.id.action_edit_exclusions)
        // executePendingTransactions creates the editor fragment before back is pressed.
        fragments.executePendingTransactions()
        activity.onBackPressed()
        // Left again once they load, within the 300 ms before it scrolls to the exclusions.
        shadowOf(activity).clickMenuItem(R.id.action_edit_exclusions)
        fragments.executePendingTransactions()
        val editor = fragments.fragments.filterIsInstance<VesselDetailsFragment>().single()
        // The adapter being set marks the editor's details as loaded, and back is pressed straight
        // after.
        waitUntil { editor.view?.findViewById<RecyclerView>(R.id.rvListVessels)?.adapter != null }
        activity.onBackPressed()
        // Two seconds of looper time let any delayed scroll run after the editor has gone; the
        // screen must end with only the details fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertTrue(fragments.fragments.single() is VesselDetailsFragment2)
    }

    @Test
    fun vesselGroupsAndChannelStatusAreStored() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        openSection(activity, 0)
        // Each child of statusContainer holds one check box; the loop ticks children 1 and 2,
        // leaving child 0.
        val boxes = activity.findViewById<ViewGroup>(R.id.statusContainer)
        val section = ViewModelProvider(activity.supportFragmentManager.fragments.filterIsInstance<VesselStatusFragment>().single())
            .get(VesselDetailsViewModel2::class.java)
        // As a user does, each box is ticked once the answer to the one before has come.
        for (box in 1..2) {
            val answered = section.groupsResult.value
            boxes.getChildAt(box).findViewById<CheckBox>(R.id.statusCheckBox).performClick()
            // Reference inequality catches any newly posted result, even one equal in content,
            // before the next box is clicked.
            waitUntil { section.groupsResult.value !== answered }
        }

        val details = detailsOf(AEGEAN_STAR)
        // The groups are read from a freshly opened details screen, so they reflect what the
        // server stored.
        assertEquals(listOf("IWL", "SF"), details.vesselDetailsWithChannels.value?.vesselDetails?.userGroups?.groups)
        details.setChannelStatus(details.vesselChannels.value!!.first { it.refNo == "AS-0001" }, "fixed")
        await(details.selectedChannel)
        // The status is saved and awaited through selectedChannel, then the details are reloaded;
        // the wait ends when any channel shows fixed, and the assertion ties that to AS-0001.
        details.downloadVesselDetailsWithChannels()
        waitUntil { details.vesselChannels.value?.any { it.userStatus?.status == "fixed" } == true }
        assertEquals("fixed", details.vesselChannels.value!!.first { it.refNo == "AS-0001" }.userStatus?.status)
    }

    @Test
    fun clientRequestChannelShowsItsRoleAndOpensTheOriginalMail() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        val channels = rowsOf(activity.findViewById(R.id.channelsRecyclerView))
        // Rows come back in adapter order: the owner channel first and the received client request
        // second.
        assertEquals(listOf("(owner)", "(received)"), channels.map { it.findViewById<TextView>(R.id.tvRole).text.toString() })

        channels[1].findViewById<View>(R.id.actionMessage).performClick()
        // The activity start does not follow the click at once, so the test peeks until an intent
        // is queued before taking it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = Robolectric.buildActivity(OriginalMessageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Aegean Star open Rotterdam 1-5 April", mail.findViewById<TextView>(R.id.tvSubject).text.toString())
        assertEquals("charterer@example.com", mail.findViewById<TextView>(R.id.tvFrom).text.toString())
    }

    @Test
    fun channelRowReusedAfterABlurredStatusShowsThePlainChannelUnblurred() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        val model = activity.supportFragmentManager.fragments.filterIsInstance<VesselDetailsFragment2>().single().viewModel
        // The first two loaded channels give the blurred row and the copies that follow it.
        val (first, second) = model.vesselChannels.value!!
        // A blurred status first, then enough plain channels that scrolling reuses its row.
        model.vesselChannels.value = listOf(first.copy(userStatusBlurred = true)) + (1..12).map { second.copy(id = "ch$it") }
        val list = activity.findViewById<RecyclerView>(R.id.channelsRecyclerView)
        // An exact 1080 by 400 pixel size fixes how many rows are bound at once, so that scrolling
        // has rows to recycle.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        val ref = "Ref: ${first.refNo}"
        // Scrolled a row at a time, no row but the blurred channel's shows its status or company blurred.
        val blurredOthers = (1..12).sumOf {
            list.scrollBy(0, 250)
            (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tvRefNo).text.toString() != ref }
                .count { row -> listOf(R.id.tvUserStatus, R.id.tvVesselName).any { row.findViewById<TextView>(it).paint.maskFilter != null } }
        }

        assertEquals(0, blurredOthers)
    }

    @Test
    fun positionTappedAsItsListReloadsBeforeTheLayoutIsIgnoredAndOpensOnceLaidOut() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        activity.showSecondaryDetails()
        activity.supportFragmentManager.executePendingTransactions()
        val positions = activity.supportFragmentManager.fragments.filterIsInstance<MyVesselPositionsListFragment>().single()
        val list = activity.findViewById<RecyclerView>(R.id.positionsRecycler)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The row view is captured before the reload, so the tap in the observer hits a view still
        // bound to the old positions.
        val row = rowsOf(list).first()
        val model = ViewModelProvider(positions).get(MyVesselPositionsListViewModel::class.java)
        val loaded = model.positions.value
        // tapped keeps the click's outcome, a value or the thrown exception, so a crash from the
        // early tap shows up in the assertion.
        var tapped: Result<Boolean>? = null
        // Observed after the screen's own observer: the row is tapped once the list holds the reloaded positions, before the next layout pass.
        model.positions.observe(positions.viewLifecycleOwner) { if (it !== loaded) tapped = runCatching { row.performClick() } }
        // The list reloads as after the editor saves.
        positions.onActivityResult(1, Activity.RESULT_OK, null)
        // The wait ends once the observer has seen the reloaded positions and tapped the old row.
        waitUntil { tapped != null }
        // The tap made before layout must queue no activity; a tap on the laid-out row must open
        // EditPositionActivity.
        val early = shadowOf(activity).nextStartedActivity
        rowsOf(list).first().performClick()

        assertEquals(null, tapped?.exceptionOrNull())
        assertEquals(null, early)
        assertEquals(EditPositionActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun longDescriptionExpandedAndOpenedAgainOffersShowMore() {
        signIn()
        val model = viewModel(EditVesselViewModel::class.java)
        model.saveVessel(NewVesselRequest(name = "Cape Horizon", imoNumber = "9311111", yearOfBuild = 2019,
            flagId = "c0000000000000000000gr01", description = (1..12).joinToString("\n") { "Line $it" }))
        await(model.saveResult)
        // The new vessel's id is found in the fleet by name; afterDebounce lets the first click on
        // the screen through.
        val activity = detailsScreen(myFleet().single { it.name == "Cape Horizon" }.id)
        afterDebounce()
        click(activity, R.id.tvVesselParticulars)
        val list = { activity.findViewById<RecyclerView>(R.id.rvListVessels) }
        // row scans the list's current child views and returns the one match, or null when there
        // are none or several.
        val row = { has: (View) -> Boolean -> list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.singleOrNull(has) } }
        val header = { row { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Description" } }
        val showMore = { row { it.findViewById<View>(R.id.vesselDescription) != null }?.findViewById<TextView>(R.id.tvShowMore) }
        waitUntil { header() != null }
        // The first header click opens the section; after Show more is pressed, the next two
        // clicks close it and open it again.
        header()!!.performClick()
        waitUntil { showMore()?.isShown == true }
        showMore()!!.performClick()
        // The section closed and opened again shows the description collapsed.
        header()!!.performClick()
        // Waiting until the animation has ended keeps rows of the closing section from being
        // counted.
        waitUntil { !list().isAnimating && showMore() == null }
        header()!!.performClick()
        waitUntil { !list().isAnimating && showMore()?.isShown == true }

        // Opened again, the row must offer Show more, the collapsed state's label.
        assertEquals("Show more", showMore()!!.text.toString())
    }

    @Test
    fun attachmentPickedOnTheDetailsIsUploadedAndKept() {
        signIn()
        val activity = detailsScreen(AEGEAN_STAR)
        openSection(activity, 2)
        val picked = Uri.parse("content://documents/charter-party.txt")
        // The content resolver shadow serves these bytes for the URI, so the upload reads this
        // text as the picked document.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream("Clause 1".toByteArray()))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AttachmentsFragment>().single()
        // Request code 22 and the picked URI go straight to the fragment, as the file picker's
        // return would deliver them.
        fragment.onActivityResult(22, Activity.RESULT_OK, Intent().setData(picked))
        // The upload, then saveAttachments with the uploaded file, as the fragment's view model answers them.
        await(ViewModelProvider(fragment).get(VesselDetailsViewModel2::class.java).attachmentsResult)

        val details = detailsOf(AEGEAN_STAR)
        waitUntil { details.vesselDetailsWithChannels.value?.vesselDetails?.attachments?.isNotEmpty() == true }
        val file = details.vesselDetailsWithChannels.value!!.vesselDetails.attachments!!.single()
        // The attachment URL is fetched from the stub server and must return the uploaded text.
        assertEquals("Clause 1", URL(file.url).readText())
    }

    @Test
    fun fleetAndVesselPdfsAreDownloaded() {
        signIn()
        // Both PDFs are expected in the app's external downloads directory.
        val downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val fleet = viewModel(MyVesselsListViewModel::class.java)
        fleet.exportPdf(myFleet())
        val fleetPdf = File(downloads, await(fleet.fileName)!!).readText()
        val details = detailsScreen(AEGEAN_STAR)
        // The write permission is granted before the menu click; the wait ends when the screen
        // starts a view intent for the saved file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(details).clickMenuItem(R.id.action_save_pdf)
        waitUntil { shadowOf(details).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }

        // The vessel PDF is found by its name prefix; single fails unless exactly one file
        // matches.
        val vesselPdf = downloads.listFiles()!!.single { it.name.startsWith("Portline_vessel_info_") }.readText()
        // Each file must begin with the PDF header and contain the vessel names or the open
        // position text.
        assertTrue(fleetPdf.startsWith("%PDF") && "Aegean Star" in fleetPdf && "Nordic Breeze" in fleetPdf)
        assertTrue(vesselPdf.startsWith("%PDF") && "Open Rotterdam 2025-04-01" in vesselPdf)
    }

    @Test
    fun vesselFormWithTheFlagPickedIsSavedAndAShortImoRefused() {
        signIn()
        // The form opens only after the splash view model reports ready.
        await(viewModel(SplashScreenViewModel::class.java).ready)
        val activity = Robolectric.buildActivity(EditVesselActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.vFlag).performClick()
        val pickFlag = shadowOf(activity).nextStartedActivityForResult
        val countries = Robolectric.buildActivity(SelectCountryActivity::class.java, pickFlag.intent).setup().get()
        val countryList = countries.findViewById<ListView>(R.id.listView)
        waitUntil { (countryList.adapter?.count ?: 0) > 0 }
        // The first country is picked, and its name is checked against the saved flag at the end.
        countryList.performItemClick(countryList, 0, 0)
        // The country screen's result intent goes back to the form with RESULT_OK, as returning
        // from the picker would.
        shadowOf(activity).receiveResult(pickFlag.intent, Activity.RESULT_OK, shadowOf(countries).resultIntent)
        activity.findViewById<EditText>(R.id.vName).setText("Cape Horizon")
        activity.findViewById<EditText>(R.id.vImo).setText("931111")
        activity.findViewById<TextInputSpinner>(R.id.vYear).apply { selectItem(adapter!!.getItem(3)) }
        activity.findViewById<TextInputSpinner>(R.id.vTypeGeneral).apply { selectItem(adapter!!.getItem(0)) }
        // The form takes every tonnage, capacity and deck area.
        mapOf(R.id.vMaxSwl to "30", R.id.vTonnageDwtSummer to "34000", R.id.vTonnageDwtTropical to "35000", R.id.vTonnageDwcc to "33000",
            R.id.vTonnageGt to "20000", R.id.vTonnageNt to "11000", R.id.vTonnageSuezGt to "21000", R.id.vTonnageSuezNt to "12000",
            R.id.vTonnagePanama to "12500", R.id.vTonnageTpc to "45", R.id.vTonnageTpi to "114", R.id.vDraft to "10",
            R.id.vCapacityGrain to "42000", R.id.vCapacityBale to "40000", R.id.vCapacityTeu to "50", R.id.vCapacityFeu to "50",
            R.id.vAreaMainDeck to "1200", R.id.vAreaTweenDeck to "900", R.id.vAreaWeatherDeck to "300")
            .forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }

        shadowOf(activity).clickMenuItem(R.id.save)
        // The six-digit IMO makes the save set this error on its layout; the seven digits entered
        // next pass.
        assertEquals("Must be 7 digits!", activity.findViewById<TextInputLayout>(R.id.vImoLayout).error?.toString())
        activity.findViewById<EditText>(R.id.vImo).setText("9311111")
        shadowOf(activity).clickMenuItem(R.id.save)
        // The form finishing is taken as the sign that the save succeeded.
        waitUntil { activity.isFinishing }

        val saved = myFleet().single { it.name == "Cape Horizon" }
        // The country list's adapter is read again here; the name of its first item must match the
        // saved flag.
        assertEquals((countryList.adapter.getItem(0) as Country2).name, saved.flag?.name)
        assertEquals(34000.0, saved.deadWeight?.sDWT)
    }

    private companion object {
        /**
         * These ids name seeded stub records and are passed as request values.
         */
        const val PIRAEUS = "r0000000000000000000pir1"
        const val ROTTERDAM = "r0000000000000000000rtm1"
        const val AEGEAN_STAR = "vs0000000000000000000001"
    }
}
