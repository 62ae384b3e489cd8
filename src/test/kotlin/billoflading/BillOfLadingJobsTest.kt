package billoflading

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.requests.CreateBillOfLadingRequest
import com.bribevan.features.bill_of_lading.create.CreateBLActivity
import com.bribevan.features.bill_of_lading.create.viewmodel.CreateBLViewModel
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListViewModel
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity
import org.junit.Assert.assertEquals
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

/**
 * One test per bills of lading job, through the app's screens and view models as its component
 * joins them, against a freshly seeded stub server: charterer@example.com and owner@example.com
 * share the voyage contract ct0000000000000000000001.
 */
@RunWith(RobolectricTestRunner::class)
class BillOfLadingJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /** The bill screens open now: signing in as another user comes after they are closed, as in the app. */
    private val screens = ArrayList<ActivityController<*>>()

    private fun signIn(email: String) {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        com.bribevan.app.signIn(email)
    }

    /** The charterer makes a bill of the contract, himself the shipper and the owner the carrier. */
    private fun createBill(): String {
        signIn("charterer@example.com")
        val request = CreateBillOfLadingRequest("ct0000000000000000000001").apply {
            shipperIdOrEmail = "u00000000000000000000004"
            fields = CreateBillOfLadingRequest.Fields("prepaid")
        }
        val model = viewModel(CreateBLViewModel::class.java)
        model.createBL(request)
        return await(model.createResult)!!.id!!
    }

    private fun openDetails(id: String): BillOfLadingDetailsActivity {
        val intent = android.content.Intent(app, BillOfLadingDetailsActivity::class.java).putExtra("KEY_BL_ID", id)
        return Robolectric.buildActivity(BillOfLadingDetailsActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }

    private fun Activity.click(id: Int) {
        waitUntil { findViewById<View>(id)?.isShown == true }
        findViewById<View>(id).performClick()
    }

    private fun RecyclerView.clickInRow(row: Int, id: Int) {
        waitUntil { findViewHolderForAdapterPosition(row) != null }
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun chartererCreatesABillOfLadingForTheContract() {
        signIn("charterer@example.com")
        val activity = Robolectric.buildActivity(CreateBLActivity::class.java,
            CreateBLActivity.createIntent(app, "ct0000000000000000000001")).setup().get()
        activity.click(R.id.btn_continue)
        activity.click(R.id.vButtonCreate)
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("KEY_BL_ID")!!.isNotEmpty())
    }

    @Test
    fun billsOfLadingListShowsTheUsersBills() {
        val id = createBill()
        val list = await(viewModel(BillOfLadingsListViewModel::class.java).billOfLadingsPagedList)!!
        assertEquals(id, list.single().id)
        assertEquals("waitParticipants", list.single().personalizedStatus.should)
    }

    @Test
    fun ownerAcceptsTheCarrierInvitationAndBothApproveTheParticipants() {
        val id = createBill()
        signIn("owner@example.com")
        val owner = openDetails(id)
        owner.findViewById<RecyclerView>(R.id.vInvites).clickInRow(0, R.id.buttonAccept)
        owner.click(R.id.vApproveParticipants)
        waitUntil { owner.findViewById<View>(R.id.vRemindApproval).isShown }
        assertTrue(owner.findViewById<View>(R.id.vRemindApproval).isShown)

        signIn("charterer@example.com")
        val charterer = openDetails(id)
        charterer.click(R.id.vApproveParticipants)
        waitUntil { charterer.findViewById<View>(R.id.vMySigns).isShown }
        assertTrue(charterer.findViewById<View>(R.id.vSignsPager).isShown)
    }

    @Test
    fun shipperSignsAFieldOfTheBill() {
        val id = createBill()
        signIn("owner@example.com")
        openDetails(id).findViewById<RecyclerView>(R.id.vInvites).clickInRow(0, R.id.buttonAccept)
        openDetails(id).click(R.id.vApproveParticipants)
        signIn("charterer@example.com")
        openDetails(id).click(R.id.vApproveParticipants)

        val signs = Robolectric.buildActivity(BLSignAmendActivity::class.java, BLSignAmendActivity.createIntent(app, id)).setup().get()
        val list = signs.findViewById<RecyclerView>(R.id.signsList)
        list.clickInRow(0, R.id.vButtonSign)
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.vButtonSign)?.visibility == View.GONE }
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vButtonSign).visibility)
    }
}
