package vessels

import android.widget.TextView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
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

    private fun myFleet(): List<MyVessel> {
        val model = viewModel(MyVesselsListViewModel::class.java)
        model.loadVessels()
        return await(model.vessels).orEmpty()
    }

    @Test
    fun myFleetListsTheCompanysVessels() {
        signIn()

        val names = myFleet().map { it.name }
        assertTrue(names.containsAll(listOf("Aegean Star", "Nordic Breeze")))
        assertTrue("Rotterdam Trader" !in names)
    }

    @Test
    fun newVesselIsSavedIntoTheFleet() {
        signIn()
        val model = viewModel(EditVesselViewModel::class.java)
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
        model.saveVessel(NewVesselRequest(name = "Second Star", imoNumber = "9300001", yearOfBuild = 2010,
            flagId = "c0000000000000000000gr01", dw = Dw(summer = 20000.0)))

        val error = await(model.errorMessage)
        assertTrue(error?.message.orEmpty().contains("IMO number already exists"))
        assertTrue(myFleet().none { it.name == "Second Star" })
    }

    @Test
    fun vesselDetailsScreenShowsTheVessel() {
        signIn()
        val activity = Robolectric.buildActivity(VesselDetailsActivity::class.java,
            VesselDetailsActivity.newVesselIdIntent(app, "vs0000000000000000000001")).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }

        assertEquals("M/V Aegean Star", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("IMO 9300001", activity.findViewById<TextView>(R.id.imo).text.toString())
    }

    @Test
    fun fleetMapFitsTheCameraToTheVessels() {
        signIn()
        // Started from a screen, as the fleet list does: the vessels go to the map's cache first.
        val fleetScreen = Robolectric.buildActivity(EditVesselActivity::class.java).create().get()
        VesselsMapsActivity.startMap(fleetScreen, myFleet())
        val activity = Robolectric.buildActivity(VesselsMapsActivity::class.java).setup().visible().get()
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

        val requests = await(model.getPagedRequests()) { !it.isNullOrEmpty() }.orEmpty()

        val request = requests.single()
        assertEquals("FR-0001", request.refNo)
        assertEquals("Aegean Star", request.name)
        assertEquals("Piraeus", request.cargoRequest.loadingPort?.name)
    }
}
