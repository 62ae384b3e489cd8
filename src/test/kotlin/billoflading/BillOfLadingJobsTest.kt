/*
 * Drives the bill-of-lading flow end to end across two users who sign in by turns: creation,
 * invites and approval of participants, signing of fields, issuing and PDF download, plus the bill
 * list, a field viewer and the contract screen's link to its bill. The helpers build on one
 * another: createBill makes a bill through the create view model, approveParticipants has the
 * owner accept the carrier invitation before both sides approve, and signRows signs field rows on
 * the signs screen. Every screen opened through open is recorded in screens so that the private
 * signIn can close it before the user changes. Server replies are awaited with waitUntil or await
 * instead of fixed delays.
 */
package billoflading

import android.app.Activity
import android.app.DownloadManager
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.features.bill_of_lading.create.CreateBLActivity
import com.bribevan.features.bill_of_lading.create.viewmodel.CreateBLViewModel
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListViewModel
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import org.junit.Rule
import java.net.HttpURLConnection
import java.net.URL

/**
 * One test per bills of lading job, through the app's screens and view models as its component
 * joins them, against a freshly seeded stub server: charterer@example.com and owner@example.com
 * share the voyage contract ct0000000000000000000001.
 */
@RunWith(RobolectricTestRunner::class)
class BillOfLadingJobsTest {

    /**
     * billsOfLadingListShowsTheUsersBills expects exactly one bill in the list, so it depends on
     * each test starting from the fresh seed that the class comment describes.
     */
    @get:Rule
    val appRule = AppTestRule()

    /** The bill screens open now: signing in as another user comes after they are closed, as in the app. */
    private val screens = ArrayList<ActivityController<*>>()

    /**
     * Each controller goes through pause, stop and destroy in that order; clearing the list
     * afterwards keeps a later call from destroying the same screens a second time.
     */
    private fun signIn(email: String) {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        // Fully qualified because this private helper has the same name, and inside the class an
        // unqualified call would resolve to the member and recurse forever.
        com.bribevan.app.signIn(email)
    }

    /** The charterer makes a bill of the contract, himself the shipper and the owner the carrier. */
    private fun createBill(): String {
        signIn("charterer@example.com")
        // The shipper is given by user id here, while the invite test types an email; fields
        // carries only the freight choice.
        val request = CreateBillOfLadingRequest("ct0000000000000000000001").apply {
            shipperIdOrEmail = "u00000000000000000000004"
            fields = CreateBillOfLadingRequest.Fields("prepaid")
        }
        val model = viewModel(CreateBLViewModel::class.java)
        model.createBL(request)
        // await blocks until createResult has a value, and the non-null assertions on the result
        // and its id make a failed creation stop the test here.
        return await(model.createResult)!!.id!!
    }

    /**
     * The controller joins screens before setup runs, so it is tracked for closing even if setup
     * throws.
     */
    private fun open(intent: android.content.Intent, type: Class<out Activity>): Activity =
        Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()

    /**
     * The bill id travels under the KEY_BL_ID extra, the same key under which the create screen
     * returns its result.
     */
    private fun openDetails(id: String) =
        open(android.content.Intent(app, BillOfLadingDetailsActivity::class.java).putExtra("KEY_BL_ID", id), BillOfLadingDetailsActivity::class.java)

    /** The create screen as the system makes it anew once its process is gone: from its saved state, parceled. */
    private fun restored(screen: ActivityController<CreateBLActivity>): ActivityController<CreateBLActivity> {
        // The state is saved after stop and before destroy, in the order the system uses.
        val state = Bundle().also { screen.pause().stop().saveInstanceState(it).destroy() }
        // Writing the bundle into a Parcel and reading it back from position 0 sends every saved
        // value through real parceling, so a value that does not parcel or restore correctly fails
        // here instead of passing as an object held in memory.
        val parcel = Parcel.obtain().apply { writeBundle(state); setDataPosition(0) }
        // The new controller reuses the old intent and is set up from the re-read bundle, read
        // with the activity's class loader so the app's parcelable classes can be found.
        return Robolectric.buildActivity(CreateBLActivity::class.java, screen.get().intent)
            .setup(parcel.readBundle(CreateBLActivity::class.java.classLoader))
    }

    /**
     * The signed-in owner, then the charterer, click the approval button on the bill's screen, each
     * waiting for the other: the charterer's screen is left open once shownAfter shows.
     */
    private fun approveOnBothSides(id: String, button: Int, shownAfter: Int): Activity {
        // Opened while the owner is still signed in; vRemindApproval appearing is taken as the
        // sign that the owner's click was handled and the screen now waits on the other side.
        val owner = openDetails(id)
        owner.click(button)
        waitUntil { owner.findViewById<View>(R.id.vRemindApproval).isShown }
        // Switching users here first closes the owner's screen through the private signIn.
        signIn("charterer@example.com")
        val charterer = openDetails(id)
        charterer.click(button)
        waitUntil { charterer.findViewById<View>(shownAfter).isShown }
        return charterer
    }

    /** The owner accepts the carrier role and both sides approve the participants: the fields can be signed. */
    private fun approveParticipants(id: String): Activity {
        signIn("owner@example.com")
        // Row 0 of the invites list is expected to be the carrier invitation that createBill set
        // up for the owner.
        openDetails(id).findViewById<RecyclerView>(R.id.vInvites).clickInRow(0, R.id.buttonAccept)
        return approveOnBothSides(id, R.id.vApproveParticipants, R.id.vMySigns)
    }

    /** The signed-in user signs the fields of the bill's first rows (all by default) on the signs screen. */
    private fun signRows(id: String, rows: Int? = null): RecyclerView {
        // The list stays empty until the server answers, so the number of rows is read only after
        // at least one exists.
        val list = open(BLSignAmendActivity.createIntent(app, id), BLSignAmendActivity::class.java).findViewById<RecyclerView>(R.id.signsList)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // When rows is null, every row counted at that moment gets signed.
        for (row in 0 until (rows ?: list.adapter!!.itemCount)) {
            // A row gets a view holder only while it is laid out, so scrolling to it first gives
            // the click below a view to land on.
            list.scrollToPosition(row)
            list.clickInRow(row, R.id.vButtonSign)
            // A row counts as signed once its sign button is GONE, and waiting for that before the
            // next click means the signs are made one at a time.
            waitUntil { list.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<View>(R.id.vButtonSign)?.visibility == View.GONE }
        }
        return list
    }

    private fun Activity.click(id: Int) {
        // A button may appear only after the screen's data arrives, and findViewById returns null
        // until then, so the click waits for the view to exist and be shown.
        waitUntil { findViewById<View>(id)?.isShown == true }
        findViewById<View>(id).performClick()
    }

    private fun RecyclerView.clickInRow(row: Int, id: Int) {
        // The view holder is looked up again after the wait, because the earlier lookup may have
        // returned null.
        waitUntil { findViewHolderForAdapterPosition(row) != null }
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun chartererCreatesABillOfLadingForTheContract() {
        signIn("charterer@example.com")
        // The create screen is opened directly with the contract id, and the two clicks step
        // through it with its default choices.
        val activity = Robolectric.buildActivity(CreateBLActivity::class.java,
            CreateBLActivity.createIntent(app, "ct0000000000000000000001")).setup().get()
        activity.click(R.id.btn_continue)
        activity.click(R.id.vButtonCreate)
        // Finishing with RESULT_OK and a non-empty bill id under KEY_BL_ID is how the screen
        // reports success to its caller.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("KEY_BL_ID")!!.isNotEmpty())
    }

    @Test
    fun freightAndReceiverChosenAfterTheCreateScreenIsRestoredGoIntoTheBill() {
        signIn("charterer@example.com")
        // The screen is restored once before any choice is made, so the freight option is picked
        // on an activity rebuilt from parceled state.
        val freightStep = restored(Robolectric.buildActivity(CreateBLActivity::class.java,
            CreateBLActivity.createIntent(app, "ct0000000000000000000001")).setup())
        freightStep.get().click(R.id.vRadioFreightCollect)
        freightStep.get().click(R.id.btn_continue)
        waitUntil { freightStep.get().findViewById<View>(R.id.vButtonCreate)?.isShown == true }
        // A second restore after the freight step means the receiver is typed on a new instance,
        // so the freight choice has to survive in saved state to reach the bill.
        val activity = restored(freightStep).get()
        waitUntil { activity.findViewById<View>(R.id.vReceiver)?.isShown == true }
        activity.findViewById<EditText>(R.id.vReceiver).setText("member@example.com")
        activity.click(R.id.vButtonCreate)
        waitUntil { activity.isFinishing }

        val id = shadowOf(activity).resultIntent.getStringExtra("KEY_BL_ID")!!
        // The bill is read straight from the server through ApiClient, so the assertions check
        // what was stored rather than what the screen shows.
        val bill = ApiClient.defaultRequest.getBillOfLading(id).execute().body()!!.data!!
        assertEquals("collect", bill.contractInfo.freight.value)
        // single fails if no participant holds a receiver claim or more than one does, and a null
        // user fails the comparison.
        assertEquals("member@example.com", bill.participants.single { it.roleClaims.any { claim -> claim.role == "receiver" } }.user?.email)
    }

    @Test
    fun shippersAgentIsInvitedByEmailWhileTheCarriersAgentsAreListed() {
        val id = createBill()
        // The carrier's agents arrive as existing users, while the shipper's agent is typed in as
        // a new email.
        val agents = arrayListOf(UserResponse("u00000000000000000000002", email = "agent@example.com"))
        val screen = open(BillOfLadingInviteParticipantActivity.createIntent(app, id, "shipperAgent", arrayListOf(), agents),
            BillOfLadingInviteParticipantActivity::class.java)
        val email = screen.findViewById<TextView>(R.id.vParticipant)
        // For the shipperAgent role the participant field must be both shown and enabled before it
        // is typed into.
        assertTrue(email.isShown && email.isEnabled)
        email.text = "new.agent@example.com"
        screen.click(R.id.vBtnSubmit)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun billsOfLadingListShowsTheUsersBills() {
        val id = createBill()
        // single fails if the charterer sees any bill other than the one just made, and a new bill
        // is expected to be at waitParticipants.
        val list = await(viewModel(BillOfLadingsListViewModel::class.java).billOfLadingsPagedList)!!
        assertEquals(id, list.single().id)
        assertEquals("waitParticipants", list.single().personalizedStatus.should)
    }

    @Test
    fun ownerAcceptsTheCarrierInvitationAndBothApproveTheParticipants() {
        val charterer = approveParticipants(createBill())
        // vSignsPager showing on the charterer's screen is the visible result of both approvals.
        assertTrue(charterer.findViewById<View>(R.id.vSignsPager).isShown)
    }

    @Test
    fun shipperSignsAFieldOfTheBill() {
        val id = createBill()
        approveParticipants(id)

        // Only row 0 is signed; signRows has already waited for its button to go, so this check
        // restates that end state.
        val row = signRows(id, rows = 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, row.findViewById<View>(R.id.vButtonSign).visibility)
    }

    @Test
    fun issuedBillDownloadsAsAPdfOfItsFields() {
        val id = createBill()
        approveParticipants(id)
        // The charterer signs every row first, then the owner does the same after switching users.
        signRows(id)
        signIn("owner@example.com")
        signRows(id)
        // The owner is still signed in after the second signRows, so approveOnBothSides starts
        // with the owner as it expects; vDownload shows once the issue has been approved on both
        // sides.
        val details = approveOnBothSides(id, R.id.vIssue, R.id.vDownload)

        details.click(R.id.vDownload)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The newest request is at index requestCount minus one, so this is the download that the
        // click just enqueued.
        val download = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
        assertEquals("${ApiClient.baseUrl}/api/v1/bl/$id/pdf", download.uri.toString())
        // The download manager's shadow only records the request, so the test fetches the URL
        // itself and copies over the headers the app set on the request.
        val connection = URL(download.uri.toString()).openConnection() as HttpURLConnection
        download.requestHeaders.forEach { connection.addRequestProperty(it.first, it.second) }
        // ISO-8859-1 maps each byte to exactly one char, so the PDF's binary bytes survive as text
        // for the prefix and content checks.
        val pdf = connection.inputStream.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("(shipName: Aegean Star)") && pdf.contains("(POD: Rotterdam)"))
    }

    @Test
    fun shipNameViewerShowsTheVesselOfTheContract() {
        val id = createBill()
        val viewer = open(BLFieldViewerActivity.create(app, id, "shipName"), BLFieldViewerActivity::class.java)
        // The owner's name fills in only after the server answers, so waiting for the exact text
        // makes the assertion below see it.
        waitUntil { viewer.findViewById<TextView>(R.id.vOwner)?.text?.toString() == "Blue Anchor Shipping" }
        assertEquals("Blue Anchor Shipping", viewer.findViewById<TextView>(R.id.vOwner).text.toString())
    }

    @Test
    fun fixedContractOpensTheBillMadeFromIt() {
        // Each party opens the contract and presses refresh, and the screen is expected to finish;
        // this runs for both before any bill exists.
        for (email in listOf("owner@example.com", "charterer@example.com")) {
            signIn(email)
            val contract = open(VoyageContractDetailsActivity.createIntent(app, "ct0000000000000000000001"), VoyageContractDetailsActivity::class.java)
            contract.click(R.id.refreshButton)
            waitUntil { contract.isFinishing }
        }
        val id = createBill()
        val contract = open(VoyageContractDetailsActivity.createIntent(app, "ct0000000000000000000001"), VoyageContractDetailsActivity::class.java)
        contract.click(R.id.viewBillOfLadingButton)
        // Once a bill exists the create button is hidden, and the view button starts the details
        // screen with the bill's id under KEY_BL_ID.
        assertFalse(contract.findViewById<View>(R.id.createBillOfLadingButton).isShown)
        assertEquals(id, shadowOf(contract).nextStartedActivity.getStringExtra("KEY_BL_ID"))
    }
}
