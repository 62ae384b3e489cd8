/*
 * End-to-end Robolectric tests of offers and contracts, which switch between the owner and the
 * charterer with signIn and drive real screens against the seeded server. Helpers build the
 * screens and wait on them: waitUntil holds a step until a view shows or an activity finishes,
 * await waits on LiveData from the view models, and idling the main looper runs fragment changes
 * posted by a tap. finishes, counterOffer and offerForm turn a screen's outcome into a value the
 * tests can assert, and texts gathers every visible string in a view tree. Some tests cross both
 * users: one side acts, then the other signs in and reads the change from the server.
 */
package offers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import app.contracts.list.ContractsListViewModel
import app.terms.voyage2.VoyageTermsFragment
import app.ui.standardterms.StandardTermsFragment
import com.bribevan.R
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.tc_offer.TCOfferListItem
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.features.home.MainActivity
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListViewModel
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity
import com.bribevan.features.splash_screen.SplashScreenViewModel
import com.bribevan.features.terms.terms_details.TermDetailsActivity
import com.bribevan.features.time_charters.list.requests_list.TCRequestsListViewModel
import com.bribevan.features.time_charters.offer.counter.TimeCharterCounterOfferActivity
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity
import com.bribevan.features.voyage_offer.request.VoyageOfferActivity
import com.bribevan.features.voyage_offer.request.main.VoyageOfferMainFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import com.bribevan.app.sendCargoRequest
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
        // True only when the activity is finishing with RESULT_OK; a finish with any other code
        // gives false.
        return activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_OK
    }

    /**
     * Walks the tree depth-first in child order and keeps the text of every TextView, which
     * includes EditTexts and buttons; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The reference lists (contracts, rates, terms) that the splash screen stores. */
    private fun referencesLoaded() {
        // Blocks until the splash view model's ready LiveData has a value, so pickers that read
        // the stored lists are not empty.
        await(viewModel(SplashScreenViewModel::class.java).ready)
    }

    /** A cargo request that charterer@example.com adds through the app; its id. */
    private fun chartererAddsACargoRequest(): String {
        signIn("charterer@example.com")
        // The request loads at the seeded port, given by its id and its shown name.
        sendCargoRequest("Barley", "r0000000000000000000pir1", "Piraeus")
        // The predicate waits past the empty first page; single throws unless exactly one Barley
        // request is listed, so a repeated request would fail here.
        return await(viewModel(MyCargoRequestsListViewModel::class.java).pagedList) { !it.isNullOrEmpty() }!!
            .single { "Barley" in it.cargoNames }.id
    }

    /** Signed in as the owner, the terms screen that a contract's page opens from its terms row. */
    private inline fun <reified T : Fragment> contractTerms(page: Class<out FragmentActivity>, intent: Intent, row: Int): T {
        signIn("owner@example.com")
        referencesLoaded()
        val activity = Robolectric.buildActivity(page, intent).setup().get()
        // The terms row shows only after the contract has loaded.
        waitUntil { activity.findViewById<View>(row)?.isShown == true }
        activity.findViewById<View>(row).performClick()
        // The tap posts the fragment transaction; idling runs it so the terms fragment is
        // attached.
        shadowOf(Looper.getMainLooper()).idle()
        // The last attached fragment is taken as the terms screen; a different kind fails the
        // cast.
        return activity.supportFragmentManager.fragments.last() as T
    }

    /** What an offer's viewer starts from its Counter offer button, once the button shows. */
    private fun counterOffer(viewer: Activity): Intent {
        waitUntil { viewer.findViewById<View>(R.id.vCounterOffer)?.isShown == true }
        assertTrue(viewer.findViewById<View>(R.id.vCounterOffer).isShown)
        viewer.findViewById<View>(R.id.vCounterOffer).performClick()
        // The viewer starts the counter-offer form for a result; the test builds that form from
        // this intent itself.
        return shadowOf(viewer).nextStartedActivityForResult.intent
    }

    private fun offerForm(activity: VoyageOfferActivity): VoyageOfferMainFragment {
        // The form fragment's view exists only after its transaction runs, so the wait is on the
        // view, not on the fragment.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG") as VoyageOfferMainFragment
    }

    @Test
    fun contractsListShowsBothKinds() {
        signIn("owner@example.com")
        val model = viewModel(ContractsListViewModel::class.java)
        // The owner's seeded voyage contract is the only one listed.
        assertEquals("ct0000000000000000000001", await(model.voyageContractsLiveData)!!.single().id)
        // Time charter contracts load only on this call, not when the model is made.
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
        // The Fix button shows only once the offer has loaded.
        waitUntil { activity.findViewById<android.view.View>(R.id.vFix)?.isShown == true }
        activity.findViewById<android.view.View>(R.id.vFix).performClick()
        assertTrue(finishes(activity))

        val contracts = viewModel(ContractsListViewModel::class.java)
        contracts.downloadTimeChartersContracts()
        // After fixing, the seeded contract and the new one make two.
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
        // Reject opens a confirmation dialog, and only its positive button carries the rejection
        // out.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(finishes(activity))
    }

    @Test
    fun voyageContractIsFixedOnceBothSidesLiftTheirSubjects() {
        // Both sides act on the same contract in turn, each signed in as themselves.
        for (email in listOf("charterer@example.com", "owner@example.com")) {
            signIn(email)
            val activity = Robolectric.buildActivity(VoyageContractDetailsActivity::class.java,
                VoyageContractDetailsActivity.createIntent(app, "ct0000000000000000000001")).setup().get()
            waitUntil { activity.findViewById<android.view.View>(R.id.refreshButton)?.isShown == true }
            activity.refreshContract()
            assertTrue(finishes(activity))
        }
        val contracts = viewModel(ContractsListViewModel::class.java)
        // The status is read once, after both sides have acted.
        assertEquals("fixed", await(contracts.voyageContractsLiveData)!!.single().status.name)
    }

    @Test
    fun ownerOffersOnAStoredCargoRequestWithTheShipHePicks() {
        val cargoId = chartererAddsACargoRequest()
        signIn("owner@example.com")
        referencesLoaded()
        // The main deck's cargo row: no vessel goes with it.
        val cargo = Gson().fromJson("""{"_id": "$cargoId", "loading": [], "unloading": []}""", CargoResponse::class.java)
        val activity = Robolectric.buildActivity(VoyageOfferActivity::class.java, VoyageOfferActivity.createCargoIntent(app, cargo)).setup().get()
        val form = offerForm(activity)
        val contract = form.requireView().findViewById<TextInputSpinner>(R.id.vContract)
        // Two contract forms are offered once the stored lists have reached the spinner.
        waitUntil { contract.adapter?.count == 2 }
        contract.selectItem("ASBATANKVOY", true)
        form.requireView().findViewById<EditText>(R.id.vFreight).setText("21.5")
        form.requireView().findViewById<View>(R.id.vSendOffer).performClick()
        // Sending with no vessel shows this message and must leave the form open.
        waitUntil { "Please select a vessel" in texts(activity.window.decorView) }
        assertFalse(activity.isFinishing)

        form.requireView().findViewById<View>(R.id.vVesselInfo).performClick()
        val picking = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectShipActivity::class.java, picking.intent).setup().get()
        // Picking in the ship screen sets its result; the test then passes it back to the offer
        // screen as the system would.
        picker.onShipSelected(FoundShip("vs0000000000000000000001", "Aegean Star"))
        shadowOf(activity).receiveResult(picking.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        form.requireView().findViewById<View>(R.id.vSendOffer).performClick()

        assertTrue(finishes(activity))
        // The form's changed model keeps the contract chosen before the vessel was picked.
        assertEquals("ASBATANKVOY", form.changedModel.contract?.name)
    }

    @Test
    fun chartererCountersTheBidWithARemarkThatTheOwnerReads() {
        signIn("charterer@example.com")
        referencesLoaded()
        val viewer = Robolectric.buildActivity(VoyageOfferViewerActivity::class.java,
            VoyageOfferViewerActivity.createIntent(app, "bd0000000000000000000001")).setup().get()
        val activity = Robolectric.buildActivity(VoyageOfferActivity::class.java, counterOffer(viewer)).setup().get()
        val form = offerForm(activity)
        // The bid's rates name a term of the stored list, which the form's Term choice starts on.
        val term = form.requireView().findViewById<TextInputSpinner>(R.id.vLoadingTerm)
        waitUntil { term.selectedItem != null }
        assertEquals("WWD", term.selectedItem)
        // Remarks open as a new page under the same fragment tag, so the lookup below finds the
        // remarks page, not the form.
        form.requireView().findViewById<View>(R.id.vRemarks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val remarks = activity.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")!!.requireView()
        remarks.findViewById<View>(R.id.addRemarkButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After one add, the first row of the list is the new, empty remark.
        remarks.findViewById<RecyclerView>(R.id.remarksList).getChildAt(0).findViewById<EditText>(R.id.editText).setText("Clean on board")
        // Done closes the remarks page and returns to the form with the remark kept.
        shadowOf(activity).clickMenuItem(R.id.done)
        shadowOf(Looper.getMainLooper()).idle()
        form.requireView().findViewById<EditText>(R.id.vFreight).setText("23")
        form.requireView().findViewById<View>(R.id.vSendOffer).performClick()
        assertTrue(finishes(activity))

        // The owner reads the same bid from the server, so the remark must have been sent with the
        // counter offer.
        signIn("owner@example.com")
        val ownerViewer = Robolectric.buildActivity(VoyageOfferViewerActivity::class.java,
            VoyageOfferViewerActivity.createIntent(app, "bd0000000000000000000001")).setup().get()
        waitUntil { ownerViewer.findViewById<View>(R.id.vFix)?.isShown == true }
        assertEquals("Piraeus", ownerViewer.findViewById<TextView>(R.id.vLoadingPorts).text.toString())
        ownerViewer.findViewById<View>(R.id.vRemarks).performClick()
        waitUntil { texts(ownerViewer.window.decorView).any { "Clean on board" in it } }
        assertTrue(texts(ownerViewer.window.decorView).any { "Clean on board" in it })
    }

    @Test
    fun doubleTapOnAnAdditionalTermsRemoveTakesOutThatTermAlone() {
        signIn("charterer@example.com")
        referencesLoaded()
        val viewer = Robolectric.buildActivity(VoyageOfferViewerActivity::class.java,
            VoyageOfferViewerActivity.createIntent(app, "bd0000000000000000000001")).setup().get()
        val activity = Robolectric.buildActivity(VoyageOfferActivity::class.java, counterOffer(viewer)).setup().get()
        val form = offerForm(activity)
        form.requireView().findViewById<View>(R.id.vAdditionalTerms).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val terms = activity.supportFragmentManager.findFragmentByTag("VoyageOfferActivity.FRAGMENT_TAG")!!.requireView()
        terms.findViewById<View>(R.id.fabAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = terms.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is the term just added by the button; row 0 holds the bid's own term.
        list.getChildAt(1).findViewById<EditText>(R.id.editText).setText("Owners' agents at both ends")
        // The bid's own term, "Charterers may sublet", is the first row; both taps land before the list lays out again.
        val remove = list.getChildAt(0).findViewById<View>(R.id.vRemove)
        remove.performClick()
        // The second tap lands on the same row view before any relayout, so it must not remove the
        // new term that moves up to position 0.
        remove.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.done)
        shadowOf(Looper.getMainLooper()).idle()

        // Only the added term is left: the double tap removed exactly one.
        assertEquals(listOf("Owners' agents at both ends"), form.changedModel.additionalTerms.map { it.value })
    }

    @Test
    fun ownerCountersTheTimeCharterBidAndTheChartererMayAnswerIt() {
        signIn("owner@example.com")
        val viewer = Robolectric.buildActivity(TimeCharterOfferViewerActivity::class.java,
            TimeCharterOfferViewerActivity.createIntent(app, "tc0000000000000000000001")).setup().get()
        val counter = Robolectric.buildActivity(TimeCharterCounterOfferActivity::class.java, counterOffer(viewer)).setup().get()
        // A new daily hire, 15500, that the charterer must see after the counter offer.
        counter.findViewById<EditText>(R.id.vHirePerDayValue).setText("15500")
        shadowOf(counter).clickMenuItem(R.id.sendOffer)
        // The owner's banking details are required.
        assertFalse(counter.isFinishing)
        for ((id, text) in listOf(R.id.vBank to "Aegean Bank", R.id.vBankAddress to "Piraeus", R.id.vBeneficiaryName to "Blue Anchor Shipping",
                R.id.vAccountNo to "12345", R.id.vIbanNo to "GR1601101250000000012300695", R.id.vSwiftCode to "ETHNGRAA")) {
            counter.findViewById<EditText>(id).setText(text)
        }
        shadowOf(counter).clickMenuItem(R.id.sendOffer)
        assertTrue(finishes(counter))

        signIn("charterer@example.com")
        val chartererViewer = Robolectric.buildActivity(TimeCharterOfferViewerActivity::class.java,
            TimeCharterOfferViewerActivity.createIntent(app, "tc0000000000000000000001")).setup().get()
        waitUntil { chartererViewer.findViewById<View>(R.id.vCounterOffer)?.isShown == true }
        assertTrue(chartererViewer.findViewById<View>(R.id.vCounterOffer).isShown)
        // Checking "15" and "500" separately accepts any thousands grouping, such as "15 500" or
        // "15,500".
        assertTrue(texts(chartererViewer.window.decorView).any { "15" in it && "500" in it })
    }

    @Test
    fun timeCharterContractListsItsStandardTerms() {
        val terms = contractTerms<StandardTermsFragment>(TimeCharterContractDetailsActivity::class.java,
            TimeCharterContractDetailsActivity.createIntent(app, "ct0000000000000000000002"), R.id.standardClauses)
        val list = terms.requireView().findViewById<RecyclerView>(R.id.rvStandardTerms)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }

        // The contract lists exactly one standard term, so the warning view stays hidden.
        assertEquals(1, list.adapter?.itemCount)
        assertFalse(terms.requireView().findViewById<View>(R.id.vStandardTermsWarning).isShown)
    }

    @Test
    fun timeCharterContractShowsItsCommissionAndItsForm() {
        signIn("owner@example.com")
        val activity = Robolectric.buildActivity(TimeCharterContractDetailsActivity::class.java,
            TimeCharterContractDetailsActivity.createIntent(app, "ct0000000000000000000002")).setup().get()
        waitUntil { activity.findViewById<View>(R.id.commission)?.isShown == true }
        // The commission shows as a percentage with its decimal.
        assertEquals("2.5%", activity.findViewById<TextView>(R.id.commission).text.toString())
        assertEquals("NYPE 2015", activity.findViewById<TextView>(R.id.contractName).text.toString())
    }

    @Test
    fun voyageContractTermLinksToItsDetailsPage() {
        val terms = contractTerms<VoyageTermsFragment>(VoyageContractDetailsActivity::class.java,
            VoyageContractDetailsActivity.createIntent(app, "ct0000000000000000000001"), R.id.defaultTerms)
        val list = terms.requireView().findViewById<RecyclerView>(R.id.voyageTermsRecyclerView)
        waitUntil { list.childCount > 0 }
        // Rows are taken only once the list has children.
        val term = list.getChildAt(0).findViewById<TextView>(R.id.textView)
        (term.text as Spanned).getSpans(0, term.length(), ClickableSpan::class.java).single().onClick(term)

        val details = Robolectric.buildActivity(TermDetailsActivity::class.java, shadowOf(terms.requireActivity()).nextStartedActivity).setup().get()
        // The title is set when the term's details load, so it is awaited, not read at once.
        waitUntil { details.title == "Laytime" }
        assertEquals("Laytime", details.title)
    }

    @Test
    fun contractsListRowShowsTheTimeLeftToFix() {
        signIn("owner@example.com")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The contracts tab fills its list asynchronously after selection.
        main.selectTab(R.id.vMyContracts)
        waitUntil { (main.findViewById<RecyclerView>(R.id.vRecyclerView)?.childCount ?: 0) > 0 }
        val row = main.findViewById<RecyclerView>(R.id.vRecyclerView).getChildAt(0)
        val status = row.findViewById<TextView>(R.id.statusEnd).text.toString()
        // The contract's page counts the same 24 hours (VoyageContractDetailsArgs).
        assertTrue(status, status.startsWith("Bid, 23hr"))
        // The weight shows with a space grouping its thousands and the unit after it.
        assertEquals("25 000 mt", row.findViewById<TextView>(R.id.vWeight).text.toString())
    }
}
