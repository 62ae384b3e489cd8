package offers

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.contracts.list.ContractsListViewModel
import com.bribevan.R
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity
import com.bribevan.features.time_charters.list.requests_list.TCRequestsListViewModel
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import org.junit.Rule

/**
 * One test per offers and contracts job, through the app's screens and view models as its
 * component joins them, against a freshly seeded stub server: charterer@example.com sent a time
 * charter offer to owner@example.com, who answered his voyage bid; both share a voyage and a time
 * charter contract.
 */
@RunWith(RobolectricTestRunner::class)
class OffersJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    private fun finishes(activity: Activity): Boolean {
        waitUntil { activity.isFinishing }
        return activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_OK
    }

    @Test
    fun contractsListShowsBothKinds() {
        signIn("owner@example.com")
        val model = viewModel(ContractsListViewModel::class.java)
        assertEquals("ct0000000000000000000001", await(model.voyageContractsLiveData)!!.single().id)
        model.downloadTimeChartersContracts()
        assertEquals("Aegean Star", await(model.timeCharterContractsLiveData)!!.single().name)
    }

    @Test
    fun receivedTimeCharterOffersListTheOneSentToTheOwner() {
        signIn("owner@example.com")
        val model = viewModel(TCRequestsListViewModel::class.java)
        val page: LiveData<PagedList<TCOfferListItem>> = model.getPagedList()
        assertEquals("tc0000000000000000000001", await(page)!!.single().id)
    }

    @Test
    fun ownerFixesTheTimeCharterOfferAndGetsAContract() {
        signIn("owner@example.com")
        val activity = Robolectric.buildActivity(TimeCharterOfferViewerActivity::class.java,
            TimeCharterOfferViewerActivity.createIntent(app, "tc0000000000000000000001")).setup().get()
        waitUntil { activity.findViewById<android.view.View>(R.id.vFix)?.isShown == true }
        activity.findViewById<android.view.View>(R.id.vFix).performClick()
        assertTrue(finishes(activity))

        val contracts = viewModel(ContractsListViewModel::class.java)
        contracts.downloadTimeChartersContracts()
        waitUntil { contracts.timeCharterContractsLiveData.value?.size == 2 }
        assertEquals(2, contracts.timeCharterContractsLiveData.value!!.size)
    }

    @Test
    fun chartererRejectsTheVoyageBid() {
        signIn("charterer@example.com")
        val activity = Robolectric.buildActivity(VoyageOfferViewerActivity::class.java,
            VoyageOfferViewerActivity.createIntent(app, "bd0000000000000000000001")).setup().get()
        waitUntil { activity.findViewById<android.view.View>(R.id.vReject)?.isShown == true }
        activity.findViewById<android.view.View>(R.id.vReject).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(finishes(activity))
    }

    @Test
    fun voyageContractIsFixedOnceBothSidesLiftTheirSubjects() {
        for (email in listOf("charterer@example.com", "owner@example.com")) {
            signIn(email)
            val activity = Robolectric.buildActivity(VoyageContractDetailsActivity::class.java,
                VoyageContractDetailsActivity.createIntent(app, "ct0000000000000000000001")).setup().get()
            waitUntil { activity.findViewById<android.view.View>(R.id.refreshButton)?.isShown == true }
            activity.refreshContract()
            assertTrue(finishes(activity))
        }
        val contracts = viewModel(ContractsListViewModel::class.java)
        assertEquals("fixed", await(contracts.voyageContractsLiveData)!!.single().status.name)
    }
}
