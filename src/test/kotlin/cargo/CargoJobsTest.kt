package cargo

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import com.bribevan.features.add_cargo_request.terms.TermsViewModel
import com.bribevan.features.freight_request.FreightRequestActivity
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity
import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment
import com.bribevan.features.my_cargo_requests.details.main.MyCargoRequestMainViewModel
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import org.junit.Rule

/**
 * One test per cargo request job, through the app's own screens and view models as its component
 * joins them, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CargoJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    private fun port(side: PortSide, id: String, name: String) =
        PortAndDatesModel(side, false, Port(id, name), null, Date(), Date(System.currentTimeMillis() + 86_400_000))

    private fun fillDraft(draft: CargoRequestDraft, cargoName: String) {
        draft.setLoadingPortModels(listOf(port(PortSide.POL, "r0000000000000000000pir1", "Piraeus")))
        draft.setDischargingPortModels(listOf(port(PortSide.POD, "r0000000000000000000pir1", "Piraeus")))
        draft.setCargoDescriptionModels(listOf(CargoDescriptionModel(fields = emptyList(), cargoName = cargoName)))
        draft.setLoadingDischargingRateModel(LoadingDischargingRateModel(loadingRate = 1000.0, dischargingRate = 800.0))
        draft.setTermsDataModel(TermsDataModel(VoyageContract("v00000000000000000000001", "GENCON 1994"),
            2.5, true, arrayListOf(), arrayListOf(), null))
    }

    /** The signed-in user's cargo requests as the list screen's view model pages them. */
    private fun myRequests(): List<MyCargoResponse> {
        val model = viewModel(MyCargoRequestsListViewModel::class.java)
        return await(model.pagedList) { !it.isNullOrEmpty() }.orEmpty()
    }

    private fun createRequest(cargoName: String): MyCargoResponse {
        val draft = CargoRequestDraft(androidx.lifecycle.SavedStateHandle())
        fillDraft(draft, cargoName)
        val model = viewModel(AddCargoRequestViewModel::class.java)
        model.sendNewCargoRequest(draft.getLoadingPortModels(), draft.getDischargingPortModels(),
            draft.getCargoDescriptionModels(), draft.getLoadingDischargingRateModel()!!, draft.getTermsDataModel()!!, null)
        await(model.submitted)
        return myRequests().first { it.cargoNames.contains(cargoName) }
    }

    @Test
    fun newCargoRequestIsSentAndTheScreenCloses() {
        signIn()
        val activity = Robolectric.buildActivity(AddCargoRequestActivity::class.java).setup().get()
        fillDraft(ViewModelProvider(activity, SavedStateViewModelFactory(app, activity)).get(CargoRequestDraft::class.java), "Steel coils")

        activity.sendRequest()
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(myRequests().any { it.cargoNames == listOf("Steel coils") && it.status.name == "new" })
    }

    @Test
    fun myCargoRequestScreenShowsTheRequest() {
        signIn()
        val request = createRequest("Timber")
        val activity = Robolectric.buildActivity(MyCargoRequestActivity::class.java,
            MyCargoRequestActivity.createIntent(app, request.id)).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tvRef)?.text?.isNotEmpty() == true }

        assertEquals("Ref: ${request.refNo}", activity.findViewById<TextView>(R.id.tvRef).text.toString())
    }

    @Test
    fun commentOnACargoRequestIsCounted() {
        signIn()
        val request = createRequest("Grain")
        val activity = Robolectric.buildActivity(MyCargoRequestActivity::class.java,
            MyCargoRequestActivity.createIntent(app, request.id)).setup().get()
        // The screen puts the request's details into its container once they load; the comments go in after.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.vContainer) != null }
        val fragment = CargoCommentsFragment.newInstance(request.id, null)
        activity.supportFragmentManager.beginTransaction().replace(R.id.vContainer, fragment).commitNow()

        // Only a paid user sends comments (others get the subscription offer). No payment can be
        // taken here, so the session gets the paid product that the server reports after one.
        val profile = Gson().toJsonTree(fragment.session.profile).asJsonObject
        profile.add("activeProducts", Gson().toJsonTree(listOf("bribevan:paid")))
        fragment.session.updateProfile(Gson().fromJson(profile, ProfileResponse::class.java))
        fragment.requireView().findViewById<EditText>(R.id.edComment).setText("Ready to load")
        fragment.requireView().findViewById<TextView>(R.id.tvSendComment).performClick()
        val count = fragment.requireView().findViewById<TextView>(R.id.tvCommentsCount)
        waitUntil { count.text.startsWith("1") }

        assertTrue(count.text.startsWith("1"))
    }

    @Test
    fun deletedRequestLeavesTheList() {
        signIn()
        val request = createRequest("Cement")
        val model = viewModel(MyCargoRequestMainViewModel::class.java)
        model.deleteMyCargoRequest(request.id)

        assertTrue(await(model.deleteResult)!!.message!!.contains(request.refNo))
        assertTrue(myRequests().none { it.id == request.id })
    }

    @Test
    fun newTermsSetIsAddedToTheUsersSets() {
        signIn()
        val model = viewModel(TermsViewModel::class.java)
        model.addTermsSet(SettingsContractResponse("v00000000000000000000001", "GENCON 1994", false, "Summer", Terms()))

        assertEquals(true, await(model.termsSetsLoaded))
        assertTrue(model.termSets.any { it.termsSetName == "Summer" })
    }

    @Test
    fun freightRequestToSeveralVesselsIsSent() {
        signIn()
        val request = createRequest("Fertilizer")
        val cargo = CargoResponse(request.id, null, true, request.refNo, null, null, null, null, null, null, null,
            null, null, null, null, null, null, arrayListOf(), arrayListOf(), null, false, false, null)
        val vessels = arrayListOf(VesselResponse("q1", "v1", "Aurora"), VesselResponse("q2", "v2", "Borealis"))
        val activity = Robolectric.buildActivity(FreightRequestActivity::class.java,
            FreightRequestActivity.createIntent(app, cargo, vessels)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<EditText>(R.id.etMessage).setText("Please quote")
        shadowOf(activity).clickMenuItem(R.id.send)
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
