/*
 * Runs the cargo-request jobs end to end under Robolectric: each test signs in, builds the app's
 * activities, view models or adapters, acts on their views, and then checks both what the screens
 * show and what the stub server returns. Shared helpers fill a CargoRequestDraft, submit it
 * through AddCargoRequestViewModel and find the created request again in the list view model's
 * paged list. As a result, most tests start from a request they made themselves, under a cargo
 * name no other test uses. Results arrive asynchronously, so every assertion comes after
 * waitUntil, await or an idle of the main looper.
 */
package cargo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import app.common.Session
import app.common.formatCurrency
import com.google.gson.Gson
import com.bribevan.R
import com.bribevan.custom_views.TextInputCalendarView
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.features.add_cargo_request.AddCargoRequestActivity
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.adapter.AddCargoFragment
import com.bribevan.features.add_cargo_request.cargo.packing_list.PackingListActivity
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import com.bribevan.features.add_cargo_request.ports.MultiPortsFragment
import com.bribevan.features.add_cargo_request.terms.TermsViewModel
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.freight_request.FreightRequestActivity
import com.bribevan.features.recommendations.vessels.RecommendedVesselsActivity
import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity
import com.bribevan.features.home.MainActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import com.bribevan.features.my_ships.requests_list.FreightRequestsViewModel
import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity
import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment
import com.bribevan.features.my_cargo_requests.details.main.MyCargoRequestMainViewModel
import com.bribevan.features.my_cargo_requests.details.main.SelectAccountNameActivity
import com.bribevan.features.my_cargo_requests.details.vessels_list.MyCargoRequestsAdapter
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import com.bribevan.app.rowsOf
import com.bribevan.app.mainDeck
import com.bribevan.app.shownWithText
import org.junit.Rule

/**
 * One test per cargo request job, through the app's own screens and view models as its component
 * joins them, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CargoJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /**
     * With dated true, the first date is now and the second is exactly one day later (86 400 000
     * ms = 24 h). With dated false, takeIf yields null for both, so the port carries no dates. The
     * second constructor argument is false for every port built here.
     */
    private fun port(side: PortSide, id: String, name: String, dated: Boolean = true) =
        PortAndDatesModel(side, false, Port(id, name), null, Date().takeIf { dated },
            Date(System.currentTimeMillis() + 86_400_000).takeIf { dated })

    /** The discharging port has no dates, as the app leaves them. */
    private fun fillDraft(draft: CargoRequestDraft, cargoName: String) {
        draft.setLoadingPortModels(listOf(port(PortSide.POL, "r0000000000000000000pir1", "Piraeus")))
        draft.setDischargingPortModels(listOf(port(PortSide.POD, "r0000000000000000000rtm1", "Rotterdam", dated = false)))
        // The cargo gets only a name and an empty field list. Tests that check stowage fields fill
        // them through the form instead (see generalCargoForm).
        draft.setCargoDescriptionModels(listOf(CargoDescriptionModel(fields = emptyList(), cargoName = cargoName)))
        // createRequest force-unwraps this model and the terms model, so both setters must have
        // run before it sends the draft.
        draft.setLoadingDischargingRateModel(LoadingDischargingRateModel(loadingRate = 1000.0, dischargingRate = 800.0))
        // The contract is the value the terms step reports as required when absent (see
        // missingDimensionAndContractShowTheirRequiredErrors), so it is always set here.
        draft.setTermsDataModel(TermsDataModel(VoyageContract("v00000000000000000000001", "GENCON 1994"),
            2.5, true, arrayListOf(), arrayListOf(), null))
    }

    /** The signed-in user's cargo requests as the list screen's view model pages them. */
    private fun myRequests(): List<MyCargoResponse> {
        // The viewModel helper supplies the list screen's view model, so the paging runs the same
        // way the screen runs it.
        val model = viewModel(MyCargoRequestsListViewModel::class.java)
        // This suspends until pagedList emits a non-empty list. orEmpty turns a null result into
        // an empty list, so callers can use first, any or none without null checks.
        return await(model.pagedList) { !it.isNullOrEmpty() }.orEmpty()
    }

    /**
     * Only a paid user edits the freight idea and sends comments (others get the subscription
     * offer). No payment can be taken here, so the session gets the paid product that the server
     * reports after one.
     */
    private fun payForSession() {
        // Mode 0 is Context.MODE_PRIVATE. The session reached here is the one signIn filled, so
        // this must run after signIn.
        val session = Session.getInstance(app.getSharedPreferences("unused", 0))
        // Taking the profile through Gson's JSON tree lets one member change while every other
        // profile field keeps its value, without calling ProfileResponse's constructor.
        val profile = Gson().toJsonTree(session.profile).asJsonObject
        // JsonObject.add replaces an existing member of the same name, so any products already
        // listed are overwritten rather than merged.
        profile.add("activeProducts", Gson().toJsonTree(listOf("bribevan:paid")))
        session.updateProfile(Gson().fromJson(profile, ProfileResponse::class.java))
    }

    /**
     * A ViewModelProvider keyed by the activity returns the instance already stored for that
     * owner, so the test edits the same draft the activity's steps read. The saved-state factory
     * is needed because the draft's constructor takes a SavedStateHandle.
     */
    private fun draftOf(activity: AddCargoRequestActivity) =
        ViewModelProvider(activity, SavedStateViewModelFactory(app, activity)).get(CargoRequestDraft::class.java)

    /**
     * The shown step is looked up by the activity's fragment tag. Tests compare its type to tell
     * which step is open after a submit.
     */
    private fun shownStep(activity: AddCargoRequestActivity) =
        activity.supportFragmentManager.findFragmentByTag(AddCargoRequestActivity.FRAGMENT_TAG)

    /**
     * Returns null when the layout shows no error. The error is a CharSequence, so it is turned
     * into a String for comparison.
     */
    private fun errorOf(activity: Activity, layout: Int) = activity.findViewById<TextInputLayout>(layout).error?.toString()

    /**
     * Robolectric's main looper is paused, so posted work such as fragment transactions and click
     * handlers only runs when the looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun createRequest(cargoName: String): MyCargoResponse {
        // This draft is not tied to any activity. It serves only as a holder for the models
        // fillDraft builds, which are then passed straight to the view model.
        val draft = CargoRequestDraft(androidx.lifecycle.SavedStateHandle())
        fillDraft(draft, cargoName)
        val model = viewModel(AddCargoRequestViewModel::class.java)
        // The request is sent directly through the view model, skipping every screen. The final
        // argument is null.
        model.sendNewCargoRequest(draft.getLoadingPortModels(), draft.getDischargingPortModels(),
            draft.getCargoDescriptionModels(), draft.getLoadingDischargingRateModel()!!, draft.getTermsDataModel()!!, null)
        // Listing before submitted emits could miss the new request.
        await(model.submitted)
        // first throws NoSuchElementException when no request carries the name. Each test passes
        // its own cargo name, so the match is the request just made.
        return myRequests().first { it.cargoNames.contains(cargoName) }
    }

    /** A new request of the signed-in user, opened on its own screen. */
    private fun openNewRequest(cargoName: String): Pair<MyCargoResponse, MyCargoRequestActivity> {
        val request = createRequest(cargoName)
        // setup takes the activity through create, start and resume. The intent carries only the
        // request's id, so the screen loads the rest itself.
        return request to Robolectric.buildActivity(MyCargoRequestActivity::class.java,
            MyCargoRequestActivity.createIntent(app, request.id)).setup().get()
    }

    @Test
    fun newCargoRequestIsSentAndTheScreenCloses() {
        // signIn runs before the activity is built, so the screen starts as a signed-in user.
        signIn()
        val activity = Robolectric.buildActivity(AddCargoRequestActivity::class.java).setup().get()
        // The activity's own draft is filled here, so sendRequest reads these models.
        fillDraft(draftOf(activity), "Steel coils")

        activity.sendRequest()
        // The screen finishing is the sign that sending completed.
        waitUntil { activity.isFinishing }

        // RESULT_OK is the result the screen sets when the request was accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The match requires exactly one cargo name and the status "new".
        assertTrue(myRequests().any { it.cargoNames == listOf("Steel coils") && it.status.name == "new" })
    }

    @Test
    fun myCargoRequestScreenShowsTheRequest() {
        signIn()
        val (request, activity) = openNewRequest("Timber")
        // The reference text arrives after the details load. The safe calls cover the moment
        // before the view exists.
        waitUntil { activity.findViewById<TextView>(R.id.tvRef)?.text?.isNotEmpty() == true }

        // The header is built as "Ref: " followed by the request's refNo.
        assertEquals("Ref: ${request.refNo}", activity.findViewById<TextView>(R.id.tvRef).text.toString())
    }

    /** A paid user's new request with its comments screen put in the details' place, as the comments link does. */
    private fun commentsOfNewRequest(cargoName: String): () -> View {
        signIn()
        // payForSession reads the profile signIn stored, so it must come second.
        payForSession()
        val (request, activity) = openNewRequest(cargoName)
        // The screen puts the request's details into its container once they load; the comments go in after.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.vContainer) != null }
        // A lambda is returned so each call makes a new fragment that replaces the previous one
        // and loads the comments afresh. commitNow runs the transaction synchronously, so
        // requireView works at once.
        return { CargoCommentsFragment.newInstance(request.id, null).also {
            activity.supportFragmentManager.beginTransaction().replace(R.id.vContainer, it).commitNow()
        }.requireView() }
    }

    @Test
    fun publicCommentIsCountedAndListedAgainWithTheSwitchOnPublic() {
        val openComments = commentsOfNewRequest("Grain")

        // The first view is kept after it is replaced; it holds the last count it showed.
        val comments = openComments()
        // The list opens on private comments, as its filter switch shows; the list's own "Public" puts it on public ones.
        waitUntil { comments.findViewById<TextView>(R.id.tvCommentsCount).text.isNotEmpty() }
        // Two views read "Public" (see the next test). last() picks the list filter's one, not the
        // comment-type control's.
        shownWithText(comments, "Public").last().performClick()
        comments.findViewById<EditText>(R.id.edComment).setText("Ready to load")
        comments.findViewById<TextView>(R.id.tvSendComment).performClick()
        // A count starting with "1" shows the public comment was sent and counted.
        waitUntil { comments.findViewById<TextView>(R.id.tvCommentsCount).text.startsWith("1") }
        // The replaced fragment's view is detached but keeps its last text, which the first
        // assertion reads.
        val reopened = openComments()
        waitUntil { reopened.findViewById<TextView>(R.id.tvCommentsCount).text.isNotEmpty() }
        shownWithText(reopened, "Public").last().performClick()
        // The reopened list starts on private comments again, so its filter is switched before
        // waiting.
        waitUntil { reopened.findViewById<TextView>(R.id.tvCommentsCount).text.startsWith("1") }

        assertTrue(comments.findViewById<TextView>(R.id.tvCommentsCount).text.startsWith("1"))
        // The exact text checks the singular form, "1 comment".
        assertEquals("1 comment", reopened.findViewById<TextView>(R.id.tvCommentsCount).text.toString())
    }

    @Test
    fun commentsScreenShowsOneControlPerRoleAndItsFilterListsThePrivateComment() {
        val openComments = commentsOfNewRequest("Oats")
        val comments = openComments()
        val text = comments.findViewById<EditText>(R.id.edComment)
        text.setText("Our own note")
        // This counts shown views per label. Expected: two "Public" and two "Private" (comment
        // type and list filter) and one "Clear".
        val shown = listOf("Public", "Private", "Clear").map { shownWithText(comments, it).size }
        // Of the four info icons, only one is expected to be shown.
        val infoIcons = listOf(R.id.ivRatingInfo, R.id.ivInfo, R.id.ivCommentInfo, R.id.ivInfoSecondary).count { comments.findViewById<View>(it).isShown }
        // single throws unless exactly one "Clear" is shown, so it also checks the count.
        shownWithText(comments, "Clear").single().performClick()
        val cleared = text.text.toString()
        // Sent as private (the comment type's "Private"); opened again, the list shows it, and not with its own "Public".
        shownWithText(comments, "Private").first().performClick()
        text.setText("Our own note")
        comments.findViewById<TextView>(R.id.tvSendComment).performClick()
        // The field empties after a send, so an empty field marks the comment as sent.
        waitUntil { text.text.isEmpty() }
        val reopened = openComments()
        waitUntil { reopened.findViewById<TextView>(R.id.tvCommentsCount).text.isNotEmpty() }
        // This is read before switching the filter, while the reopened list still shows private
        // comments.
        val privateCount = reopened.findViewById<TextView>(R.id.tvCommentsCount).text.toString()
        shownWithText(reopened, "Public").last().performClick()
        // The filter set to public must show none of them.
        waitUntil { reopened.findViewById<TextView>(R.id.tvCommentsCount).text.startsWith("0") }

        assertEquals(listOf(2, 2, 1), shown)
        assertEquals(1, infoIcons)
        assertEquals("", cleared)
        assertEquals(listOf("1 comment", "0 comments"), listOf(privateCount, reopened.findViewById<TextView>(R.id.tvCommentsCount).text.toString()))
    }

    @Test
    fun deletedRequestLeavesTheList() {
        signIn()
        val request = createRequest("Cement")
        val model = viewModel(MyCargoRequestMainViewModel::class.java)
        // Deletion goes through the details screen's view model directly.
        model.deleteMyCargoRequest(request.id)

        // The !! fails the test if either the result or its message is null.
        assertTrue(await(model.deleteResult)!!.message!!.contains(request.refNo))
        assertTrue(myRequests().none { it.id == request.id })
    }

    @Test
    fun newTermsSetIsAddedToTheUsersSets() {
        signIn()
        val model = viewModel(TermsViewModel::class.java)
        // The arguments are the contract's id and name, false, the set name "Summer" and an empty
        // Terms.
        model.addTermsSet(SettingsContractResponse("v00000000000000000000001", "GENCON 1994", false, "Summer", Terms()))

        // termsSetsLoaded emitting true means the sets were reloaded, so termSets is read only
        // after this.
        assertEquals(true, await(model.termsSetsLoaded))
        assertTrue(model.termSets.any { it.termsSetName == "Summer" })
    }

    @Test
    fun freightRequestFromAMarketRowReachesTheVesselOwnersList() {
        signIn()
        // The request is made by the default signed-in user; the charterer then looks for it.
        val request = createRequest("Fertilizer")
        // The charterer selects the owner's request on the main deck; Aegean Star's AS-0001 opens at its port.
        signIn("charterer@example.com")
        // The pair's second item is the deck list whose rows are searched.
        val (_, deck) = mainDeck(3)
        // single fails unless exactly one row's cargo name contains "Fertilizer".
        rowsOf(deck).single { it.findViewById<TextView>(R.id.tvCargoName).text.contains("Fertilizer") }
            .findViewById<View>(R.id.actionSelect).performClick()
        // Robolectric records the intent the select click started. nextStartedActivity hands it
        // over so the next screen is built from it.
        val vessels = Robolectric.buildActivity(RecommendedVesselsActivity::class.java,
            shadowOf(deck.context as Activity).nextStartedActivity).setup().visible().get()
        val list = vessels.findViewById<RecyclerView>(R.id.vesselsList)
        // The list fills asynchronously, and exactly one vessel is expected.
        waitUntil { list.adapter?.itemCount == 1 }
        rowsOf(list).single().findViewById<View>(R.id.actionSelect).performClick()
        vessels.findViewById<View>(R.id.freightRequestButton).performClick()
        // The freight request screen is started for a result, so it is read from
        // nextStartedActivityForResult.
        val activity = Robolectric.buildActivity(FreightRequestActivity::class.java,
            shadowOf(vessels).nextStartedActivityForResult.intent).setup().visible().get()
        val channels = activity.findViewById<RecyclerView>(R.id.rvChannels)
        // Two channels are expected; only the first is checked.
        waitUntil { channels.adapter?.itemCount == 2 }
        rowsOf(channels).first().findViewById<View>(R.id.checkBox).performClick()
        activity.findViewById<EditText>(R.id.etMessage).setText("Please quote")
        shadowOf(activity).clickMenuItem(R.id.send)
        waitUntil { activity.isFinishing }
        signIn("owner@example.com")
        // The owner sees two requests: the seeded one and the one just sent.
        val received = await(viewModel(FreightRequestsViewModel::class.java).getPagedRequests()) { it?.size == 2 }.orEmpty()
        // The seeded request names a stored cargo request, so its viewer shows the cargo and offers a bid.
        val viewer = Robolectric.buildActivity(FreightOfferViewerActivity::class.java,
            FreightOfferViewerActivity.createIntent(app, received.first { it.refNo == "FR-0001" })).setup().get()
        waitUntil { viewer.findViewById<Button>(R.id.btnVoyageOffer).isEnabled }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Sorted by refNo, the second cargo id is the request made at the start, so the sent
        // freight request names that cargo.
        assertEquals(listOf("c00000000000000000000f01", request.id), received.sortedBy { it.refNo }.map { it.cargoRequest._id })
        assertTrue(viewer.findViewById<Button>(R.id.btnVoyageOffer).isEnabled)

        // The owner's voyage offer answers it: reopened, the Freight offers row shows the freight offered.
        viewer.findViewById<Button>(R.id.btnVoyageOffer).performClick()
        // The voyage offer screen is built from the intent the viewer started for its result.
        val offer = Robolectric.buildActivity(VoyageOfferActivity::class.java, shadowOf(viewer).nextStartedActivityForResult.intent).setup().get()
        // The form fragment is found by a literal tag string; its view exists only once the
        // fragment is added.
        waitUntil { offer.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")?.view != null }
        val form = offer.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")!!.requireView()
        // The freight is typed with a dot here, while the row shows a comma.
        form.findViewById<EditText>(R.id.vFreight).setText("21.5")
        form.findViewById<View>(R.id.vSendOffer).performClick()
        waitUntil { offer.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.vFreightOffers).performClick()
        // The looper is idled so the click's posted work runs before the list is read.
        idle()
        val offers = main.findViewById<RecyclerView>(R.id.rvFreightOffers)
        waitUntil { offers.adapter?.itemCount == 2 }
        // single fails unless exactly one row has refNo FR-0001.
        val row = rowsOf(offers).single { it.findViewById<TextView>(R.id.tvRefNo).text == "FR-0001" }
        // The offered 21.5 is shown as "$21,5 ", with a comma decimal separator and a trailing
        // space.
        assertEquals("$21,5 ", row.findViewById<TextView>(R.id.statusText).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.statusEnd).text.startsWith("Actual"))
    }

    @Test
    fun mainDeckRowsShowTheCargoWeightInTonnes() {
        signIn()
        // rowsOf reads the deck list's bound rows; only the weight-and-volume text of each row is
        // kept.
        val rows = rowsOf(mainDeck(2).second).map { it.findViewById<TextView>(R.id.tvWeightAndVolume).text.toString() }

        // The charterer's two seeded requests: 25 000 mt of wheat each, the second with 32 000 cbm.
        assertEquals(listOf("25 000 mt / --", "25 000 mt / 32 000 m3"), rows.sorted())
    }

    @Test
    fun portsWithTheirDatesAreAcceptedAndAMissingDateIsRequired() {
        signIn()
        val activity = Robolectric.buildActivity(AddCargoRequestActivity::class.java).setup().get()
        fillDraft(draftOf(activity), "Steel coils")
        // The ports step opens with the draft's ports already filled.
        activity.showMultiPorts()
        // The looper is idled so the fragment transaction commits before its views are used.
        idle()
        // With both ports valid, submitting returns to the cargo step.
        activity.findViewById<View>(R.id.vSubmitPorts).performClick()
        idle()
        val accepted = shownStep(activity)
        // The ports step opens again to test the invalid case on the same draft.
        activity.showMultiPorts()
        idle()
        // The cast to Date? chooses the overload that takes a nullable Date, which clears the
        // readiness date.
        activity.findViewById<TextInputCalendarView>(R.id.vReadinessDate).setDate(null as java.util.Date?)
        activity.findViewById<View>(R.id.vSubmitPorts).performClick()
        idle()

        assertTrue(accepted is AddCargoFragment)
        // The step stays open when submitted with an empty date.
        assertTrue(shownStep(activity) is MultiPortsFragment)
        assertEquals("required", errorOf(activity, R.id.vReadinessDateLayout))
    }

    /** The cargo form's step with a typed cargo name and General cargo picked, as the user picks them. */
    private fun generalCargoForm(): AddCargoRequestActivity {
        val activity = Robolectric.buildActivity(AddCargoRequestActivity::class.java).setup().get()
        // showNewCargo opens the cargo form; the wait below ends once its scroll view is shown.
        activity.showNewCargo()
        waitUntil { activity.findViewById<View>(R.id.vNestedScrollView)?.isShown == true }
        // Clicking an input starts its picker for a result. Instead of running the picker, its
        // result is delivered straight back with the started intent, so the activity's own result
        // handling reads it.
        fun pick(input: Int, result: Intent) {
            activity.findViewById<View>(input).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
            idle()
        }
        // The result key KEY_RESULT_TEXT carries the typed cargo name.
        pick(R.id.cargoNameInput, Intent().putExtra("KEY_RESULT_TEXT", "Steel coils"))
        pick(R.id.cargoTypeInput, Intent().putExtra("KEY_RESULT", CargoType("g00000000000000000000002", "General cargo", 2)))
        return activity
    }

    /** The form's text field at index of group (stowage: 1 weight, 2 volume, 3 one unit's weight, 4-6 its length, width, height). */
    private fun input(activity: Activity, group: Int, index: Int) =
        (activity.findViewById<ViewGroup>(group).getChildAt(index) as TextInputLayout).editText!!

    /**
     * fields!! and first throw if the single cargo has no field of that name.
     */
    private fun savedValue(activity: AddCargoRequestActivity, name: String) =
        draftOf(activity).getCargoDescriptionModels().single().fields!!.first { it.name == name }.valueOfText

    @Test
    fun pickedCargoNameAndTypeShowTheirFormAndTheCargoIsSaved() {
        signIn()
        val activity = generalCargoForm()
        // The texts the picks put into the two inputs.
        val picked = listOf(R.id.cargoNameInput, R.id.cargoTypeInput).map { activity.findViewById<TextView>(it).text.toString() }
        // Index 1 of the stowage group is the weight field.
        val weight = input(activity, R.id.stowageDataGroup, 1)
        activity.findViewById<View>(R.id.packingListButton).performClick()
        // Only the target class of the packing list intent is checked; that screen is not started
        // here.
        val packingList = shadowOf(activity).nextStartedActivityForResult.intent.component?.className
        // Done is pressed with neither weight nor volume filled, which shows an error on the
        // weight field.
        shadowOf(activity).clickMenuItem(R.id.done)
        val missingWeightError = weight.error?.toString()
        // Typed by hand and closed with the keyboard's Done, the weight is no longer computed.
        weight.setText("500")
        // onEditorAction with IME_ACTION_DONE acts like the keyboard's Done on the weight field.
        weight.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(activity).clickMenuItem(R.id.done)
        idle()

        assertEquals(listOf("Steel coils", "General cargo"), picked)
        assertEquals(PackingListActivity::class.java.name, packingList)
        assertEquals("Enter the weight or the volume", missingWeightError)
        assertEquals("General cargo", draftOf(activity).getCargoDescriptionModels().single().cargoType?.name)
        // The saved weight is the typed 500, not a computed value.
        assertEquals("500", savedValue(activity, "[unitsWeight][value]"))
    }

    @Test
    fun quantityAndOneUnitsWeightAndSizesFillTheWeightAndVolume() {
        signIn()
        val activity = generalCargoForm()
        // stowage[0] is weight and stowage[1] is volume; stowage[2..5] are one unit's weight,
        // length, width and height.
        val stowage = (1..6).map { input(activity, R.id.stowageDataGroup, it) }
        // Index 2 of the packing group is the quantity field.
        val quantity = input(activity, R.id.packingGroup, 2)
        // Typed field after field: leaving each one recomputes the fields that read it.
        listOf(quantity to "10", stowage[2] to "2,5", stowage[3] to "1200", stowage[4] to "800", stowage[5] to "150")
            .forEach { (field, text) -> field.requestFocus(); field.setText(text) }
        // Focusing quantity again takes focus off the height field, so its recomputation runs
        // before the weight and volume are read.
        quantity.requestFocus()
        val shown = stowage.take(2).map { it.text.toString() }
        shadowOf(activity).clickMenuItem(R.id.done)
        idle()

        // Weight: 10 × 2,5 = 25. Volume: 1200 × 800 × 150 = 144 000 000, times 10 = 1 440 000 000,
        // shown as 1,44.
        assertEquals(listOf("25", "1,44"), shown)
        assertEquals(listOf("25", "1,44"), listOf("[unitsWeight][value]", "[unitsVolume][value]").map { savedValue(activity, it) })
    }

    @Test
    fun packingListTotalsFillTheWeightAndVolume() {
        signIn()
        val activity = generalCargoForm()
        activity.findViewById<View>(R.id.packingListButton).performClick()
        // The intent is kept so the packing list's result can be delivered back against it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val packingList = Robolectric.buildActivity(PackingListActivity::class.java, request).setup().get()
        val pager = packingList.findViewById<ViewGroup>(R.id.packingListPager)
        // fill sets length, width, height, quantity and weight in that order, one text each.
        fun fill(page: View, vararg texts: String) = listOf(R.id.length, R.id.width, R.id.height, R.id.quantity, R.id.vWeight)
            .zip(texts).forEach { (id, text) -> page.findViewById<EditText>(id).setText(text) }
        // findViewById on the pager finds the first page's fields.
        fill(pager, "2", "1", "1,5", "3", "0,5")
        // Adding a page rebinds every page; the second page is the one still empty.
        packingList.findViewById<View>(R.id.addPage).performClick()
        packingList.findViewById<View>(R.id.nextPageButton).performClick()
        // The page whose length field is still empty gets the second line.
        fill(pager.children.first { it.findViewById<EditText>(R.id.length).text.isEmpty() }, "3", "2", "1", "2", "1,2")
        shadowOf(packingList).clickMenuItem(R.id.done)
        // The packing list's result intent is handed back to the cargo form as an OK result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(packingList).resultIntent)
        idle()

        // Weight: 0,5 × 3 + 1,2 × 2 = 3,9. Volume: 2 × 1 × 1,5 × 3 = 9, plus 3 × 2 × 1 × 2 = 12,
        // giving 21.
        assertEquals(listOf("3,9", "21"), (1..2).map { input(activity, R.id.stowageDataGroup, it).text.toString() })
    }

    @Test
    fun missingDimensionAndContractShowTheirRequiredErrors() {
        signIn()
        val activity = Robolectric.buildActivity(AddCargoRequestActivity::class.java).setup().get()
        // The rates step opens on an empty draft.
        activity.showRates()
        idle()
        // Only the loading rate is typed, which leaves the loading dimension empty.
        activity.findViewById<EditText>(R.id.vLoadingRate).setText("1000")
        activity.findViewById<View>(R.id.done_button).performClick()
        idle()
        val dimensionError = errorOf(activity, R.id.vLoadingDimensionLayout)
        // The terms step opens with no contract chosen.
        activity.showTerms()
        idle()
        shadowOf(activity).clickMenuItem(R.id.done)
        idle()

        // The dimension error uses the mandatory_field string resource, while the contract error
        // is the literal "required".
        assertEquals(activity.getString(R.string.mandatory_field), dimensionError)
        assertEquals("required", errorOf(activity, R.id.vContractLayout))
        // Because the terms step was rejected, no terms model is saved to the draft.
        assertEquals(null, draftOf(activity).getTermsDataModel())
    }

    @Test
    fun freightIdeaIsSavedFromMyCargoRequest() {
        signIn()
        payForSession()
        val (request, activity) = openNewRequest("Barley")
        // The field becomes enabled only after the screen loads; this test relies on the paid
        // session for that.
        waitUntil { activity.findViewById<EditText>(R.id.edFreightIdea)?.isEnabled == true }
        // The idea is typed with a decimal comma.
        activity.findViewById<EditText>(R.id.edFreightIdea).setText("24,5")
        // The save button drops clicks within 600 ms of the clock's start, as of a previous click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<TextView>(R.id.tvSaveFreightIdea).performClick()
        // This reads the stored value straight from the server with a synchronous execute,
        // bypassing the screen.
        fun storedIdea() = ApiClient.defaultRequest.getMonitorCargoDetails(request.id).execute().body()?.data?.freightIdea?.value
        waitUntil { storedIdea() != null }

        // A delta of 0.0 asks for an exact match with 24.5.
        assertEquals(24.5, storedIdea()!!.toDouble(), 0.0)
        // After saving, the field shows the value reformatted with formatCurrency.
        assertEquals(24.5.formatCurrency(), activity.findViewById<EditText>(R.id.edFreightIdea).text.toString())
    }

    @Test
    fun accountNameMatchesAreListedAndOneIsSaved() {
        signIn()
        val request = createRequest("Sugar")
        // The screen gets the cargo request's id from the "cargo_id" extra.
        val activity = Robolectric.buildActivity(SelectAccountNameActivity::class.java,
            Intent(app, SelectAccountNameActivity::class.java).putExtra("cargo_id", request.id)).setup().get()
        // The search text "in" is expected to match exactly two account names.
        activity.findViewById<EditText>(R.id.accountNameInput).setText("in")
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 2 }
        // The second row is clicked, and the screen finishes once the name is saved.
        rows.getChildAt(1).performClick()
        waitUntil { activity.isFinishing }

        assertEquals(2, rows.childCount)
        // The saved account name is read back from the server's cargo details.
        assertEquals("North Sea Chartering",
            ApiClient.defaultRequest.getMonitorCargoDetails(request.id).execute().body()?.data?.account?.name)
    }

    @Test
    fun vesselsListOfARequestLaysOutWithNoRowsYet() {
        // The adapter starts with no items.
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = MyCargoRequestsAdapter() }
        // Exact 480 × 800 specs give the list a fixed size, so layout can run off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // A list with no items lays out no child views.
        assertEquals(0, list.childCount)
    }

    @Test
    fun vesselsListFollowsItsOwnersLifecycleToTheEnd() {
        val owner = object : LifecycleOwner {
            // A bare registry lets the test drive the lifecycle states directly.
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        // The adapter is registered as a lifecycle observer of this owner.
        owner.registry.addObserver(MyCargoRequestsAdapter())
        owner.registry.currentState = Lifecycle.State.RESUMED
        // Setting currentState straight to DESTROYED passes through the intermediate events.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        // The test requires that no observer is left once the owner is destroyed.
        assertEquals(0, owner.registry.observerCount)
    }

    @Test
    fun seededCargoRequestThatOffersAndChatNameOpens() {
        signIn()
        // The id names a seeded cargo request, followed by the two flags that the test name
        // describes.
        val activity = Robolectric.buildActivity(CargoRequestActivity::class.java,
            CargoRequestActivity.newIntent(app, "cr0000000000000000000001", true, false)).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tvRef)?.text?.isNotEmpty() == true }

        // The seeded request's reference is NS-0001.
        assertEquals("Ref: NS-0001", activity.findViewById<TextView>(R.id.tvRef).text.toString())
    }
}
