/*
 * Robolectric tests for the picker screens: country, company, city, port or region, and ship. Each
 * opens the picker with the intent its callers build, waits for the search to fill the list, taps
 * a row and reads the choice with the picker's own result parser. pick serves the ListView
 * pickers, while rows lays out a RecyclerView so its rows can be tapped. Two cases check what the
 * screen shows when nothing is found and when the search fails.
 */
package com.bribevan.features.select_screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.app.AppTestRule
import com.bribevan.app.app
import com.bribevan.app.signIn
import com.bribevan.app.waitUntil
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.Country2
import com.bribevan.data.network.models.vessel.FoundShip
import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import com.bribevan.features.select_screens.from_network.SelectCityActivity
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * One test per picker, each opened with its callers' intent and searching the stub server's seed
 * (or the app's database) as the user types; the searches run off the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class PickerJobsTest {

    @get:Rule
    val appRule = AppTestRule()

    /** Once the list has its rows, checks their count and taps one: the picker's result. */
    private fun pick(activity: Activity, list: ListView, count: Int, position: Int): Intent {
        // The search fills the adapter later, so counting before rows exist would see 0.
        waitUntil { list.adapter.count > 0 }
        // Checking the exact count catches extra or missing matches, not only an empty list.
        assertEquals(count, list.adapter.count)
        // Performs the item click at that adapter position, which is what makes the picker set its
        // result.
        shadowOf(list).performItemClick(position)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    private fun rows(list: RecyclerView): Int {
        // Unlaid RecyclerViews create no view holders under Robolectric; measuring with spec 0
        // (unspecified) and laying out at 1000 by 1000 binds the visible rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list.adapter!!.itemCount
    }

    @Test
    fun storedCountryIsPicked() {
        // Room refuses queries on the main thread; the app stores countries off it too (SynchronizationManager).
        runBlocking(Dispatchers.IO) {
            // Two stored countries, so the list must show both and position 1 is the second row.
            AppDatabase.getDatabase(app).placeDao.insertAll(listOf(
                Country2("c1", "Greece", "GR", "Europe"), Country2("c2", "Panama", "PA", "North America")))
        }
        val activity = Robolectric.buildActivity(SelectCountryActivity::class.java).setup().get()
        val result = pick(activity, activity.findViewById(R.id.listView), 2, 1)

        // parseResult reads the tapped country back out of the result intent.
        assertEquals("Panama", SelectCountryActivity.parseResult(result)!!.name)
    }

    @Test
    fun foundCompanyIsReturned() {
        val intent = SelectCompanyActivity.createIntent(app, "north", true)
        val activity = Robolectric.buildActivity(SelectCompanyActivity::class.java, intent).setup().get()
        // The search for "north" must find exactly one company, and row 0 is tapped.
        val result = pick(activity, activity.findViewById(R.id.vListView), 1, 0)

        assertEquals("North Sea Chartering", SelectCompanyActivity.getResultObject(result)!!.name)
    }

    @Test
    fun foundCitiesAreDrawnAndOneIsReturned() {
        val activity = Robolectric.buildActivity(SelectCityActivity::class.java,
            SelectCityActivity.createIntentWithCountryId(app, "am", null)).setup().get()
        val list = activity.findViewById<ListView>(R.id.vListView)

        waitUntil { list.adapter.count > 0 }
        // Each row view is built straight from the adapter, without layout, to read its text1
        // label.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text.toString() }
        // Worked case: "am" matches both cities, each shown as name then country and subdivision
        // in brackets.
        assertEquals(listOf("Hamburg (Germany, Hamburg)", "Rotterdam (Netherlands, South Holland)"), rows)
        // Position 1 is Rotterdam, so the returned city carries its subdivision.
        assertEquals("South Holland", SelectCityActivity.getResultObject(pick(activity, list, 2, 1))!!.subdivision)

        // A city outside the chosen country is not found: the screen says so.
        val inGreece = Robolectric.buildActivity(SelectCityActivity::class.java,
            SelectCityActivity.createIntentWithCountryId(app, "am", "c0000000000000000000gr01")).setup().get()
        // An empty list alone cannot tell a finished search from a pending one, so the wait is on
        // the no-matches view.
        waitUntil { inGreece.findViewById<View>(R.id.vNoMatchesFound).visibility == View.VISIBLE }
        assertEquals(0, inGreece.findViewById<ListView>(R.id.vListView).adapter.count)
    }

    @Test
    fun searchedPortIsReturned() {
        val intent = SelectPortOrRegionActivity.createIntent(app, "pir")
        val activity = Robolectric.buildActivity(SelectPortOrRegionActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.vList)

        // Rows are counted only after the search has filled the adapter.
        waitUntil { list.adapter!!.itemCount > 0 }
        // The list is laid out here so row 0 has a view holder to tap below.
        assertEquals(1, rows(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Piraeus", SelectPortOrRegionActivity.getResult(shadowOf(activity).resultIntent)!!.name)
    }

    @Test
    fun shipFoundByImoIsReturnedToThePositionForm() {
        signIn()
        val activity = Robolectric.buildActivity(SelectShipActivity::class.java, SelectShipActivity.createIntent(app, null)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvSelectShip)

        // At first every vessel is listed: the fleet of the user's company under its header, then the others.
        waitUntil { list.adapter!!.itemCount > 0 }
        // Five rows at first, header rows included.
        assertEquals(5, rows(list))
        // Typing an IMO number narrows the list, here to two rows.
        activity.findViewById<EditText>(R.id.vShip).setText("9300003")
        waitUntil { list.adapter!!.itemCount == 2 }
        // The narrowed list has new rows, so it is laid out again before a holder is looked up;
        // the count is not needed here.
        rows(list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // EditPositionActivity reads the ship this way, whatever the result code.
        val ship = shadowOf(activity).resultIntent.getSerializableExtra(SelectShipActivity.KEY_SELECTED_SHIP) as FoundShip
        // One list holds name, deadweight and the own-fleet flag, so a mismatch shows all three
        // together.
        assertEquals(listOf("Rotterdam Trader", 28000.0, false), listOf(ship.name, ship.dwt, ship.isMine))
    }

    @Test
    fun shipSearchThatFailsEndsItsProgressAndSaysWhy() {
        // No session: the search answers 401, and the screen stops waiting and asks to sign in.
        val activity = Robolectric.buildActivity(SelectShipActivity::class.java, SelectShipActivity.createIntent(app, null)).setup().get()
        val progress = activity.findViewById<View>(R.id.vProgressGroup)

        waitUntil { progress.visibility == View.GONE }
        // The progress group must end up gone, not stay visible after the failed search.
        assertEquals(View.GONE, progress.visibility)
        // The sign-in prompt is started as an intent with this action string.
        assertEquals("OPEN_LOGIN_PAGE", shadowOf(activity).nextStartedActivity?.action)
    }
}
