/*
 * Robolectric tests for the two sort screens, each started through its createIntent with an
 * initial value. The cargo sort test picks another sort, confirms with the done menu item and
 * reads the sort returned under "cargo_vessel_sorting". The channels test leaves the screen with
 * back, once untouched and once after a toggle, and checks that the "filter_channels" extra is
 * present only in the second case.
 */
package com.bribevan.features.filters

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.requests.MainDeckSortRequest
import com.bribevan.features.filters.cargo.CargoRequestsSortActivity
import com.bribevan.features.filters.cargo.CargoSortActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class SortActivitiesTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun changedCargoSortIsReturned() {
        // The screen starts on the status sort, so picking weight is a change.
        val intent = CargoSortActivity.createIntent(ApplicationProvider.getApplicationContext(), MainDeckSortRequest(R.id.sort_status_cargo))
        val activity = Robolectric.buildActivity(CargoSortActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.sortByWeight).performClick()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.actionDone))

        // This screen answers with result code 4, not RESULT_OK (-1), and the test pins that
        // number.
        assertEquals(4, shadowOf(activity).resultCode)
        val sort = shadowOf(activity).resultIntent.getParcelableExtra<MainDeckSortRequest>("cargo_vessel_sorting")!!
        assertEquals(R.id.sort_weight, sort.sortId)
        // The chosen sort carries both its menu id and the server field name it sorts on.
        assertEquals("totalValues.weight", sort.field)
    }

    @Test
    fun channelsAreReturnedOnlyWhenChanged() {
        // All three channels start on, so any tap turns one off.
        val filter = MainDeckChannelsFilter(mine = true, broker = true, market = true)
        val intent = CargoRequestsSortActivity.createIntent(ApplicationProvider.getApplicationContext(), filter)
        val unchanged = Robolectric.buildActivity(CargoRequestsSortActivity::class.java, intent).setup().get()
        unchanged.onBackPressed()
        // Leaving with no change must put no channels extra in the result.
        assertNull(shadowOf(unchanged).resultIntent.getParcelableExtra<MainDeckChannelsFilter>("filter_channels"))

        // The same intent builds a fresh activity, so this run starts from the same three
        // channels.
        val changed = Robolectric.buildActivity(CargoRequestsSortActivity::class.java, intent).setup().get()
        changed.findViewById<View>(R.id.market).performClick()
        changed.onBackPressed()
        // One tap on market turns it off, and the changed filter comes back with market false.
        assertFalse(shadowOf(changed).resultIntent.getParcelableExtra<MainDeckChannelsFilter>("filter_channels")!!.market)
    }
}
