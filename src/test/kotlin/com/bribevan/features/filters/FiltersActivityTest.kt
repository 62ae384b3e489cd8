/*
 * Robolectric tests that open FiltersActivity through each of its factory intents, type into the
 * form the intent selects, press its apply or confirm button and read back the "KEY_FILTER" extra
 * the activity sets as its result. Several tests then wrap the returned model in
 * CargoFilterRequest or VesselFilterRequest and check the JSON the network would get. One test
 * goes the other way round, from the cargo picker to the form and back. Tests that reach the deck
 * pages sign in first, and waitUntil holds each step until the page or the finish has happened.
 */
package com.bribevan.features.filters

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.app.app
import com.bribevan.app.signIn
import com.bribevan.app.waitUntil
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.features.filters.cargo.MyCargoFilterModel
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel
import com.bribevan.features.select_screens.custom.select_cargo.CargoViewModel
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class FiltersActivityTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun myCargoFilterIsRestoredAndReturned() {
        // The intent carries a model with a name and a minimum weight, and the form must start
        // from it rather than from blank fields.
        val intent = FiltersActivity.createMyCargoFilterIntent(
            ApplicationProvider.getApplicationContext(), MyCargoFilterModel(cargoName = "Coal", minWeight = 10))
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()

        assertEquals("Coal", activity.findViewById<EditText>(R.id.cargoNameInput).text.toString())
        // Only the maximum volume is typed, so the result must keep the restored fields and add
        // this one.
        activity.findViewById<EditText>(R.id.maxVolumeInput).setText("700")
        activity.findViewById<View>(R.id.applyButton).performClick()

        // The !! turns a missing extra into a failed test, not a null compared below.
        val result = shadowOf(activity).resultIntent.getParcelableExtra<MyCargoFilterModel>("KEY_FILTER")!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Data class equality checks every field at once: the name and minWeight 10 kept,
        // maxVolume 700 added, the rest at their defaults.
        assertEquals(MyCargoFilterModel(cargoName = "Coal", minWeight = 10, maxVolume = 700), result)
        assertTrue(activity.isFinishing)
        // The request sends the name and weights in kilograms, and the volume as typed.
        val json = CargoFilterRequest(result).toString()
        // Worked case: the 10 typed as the minimum weight goes out as weightMin 10000, while the
        // 700 volume is unchanged; the JSON is the assertion's message, so a failure prints it
        // whole.
        assertTrue(json, json.contains("\"cargoName\":\"Coal\"") && json.contains("\"weightMin\":10000") && json.contains("\"volumeMax\":700"))
    }

    @Test
    fun cargoPickerFilterIsEditedOnTheCargoFilterForm() {
        signIn()
        val picker = Robolectric.buildActivity(SelectCargoActivity::class.java).setup().get()
        // The filter menu item makes the picker start the form for a result; the started intent is
        // recorded and reused below, so the form gets exactly what the picker sent.
        picker.onOptionsItemSelected(RoboMenuItem(R.id.filter))
        val started = shadowOf(picker).nextStartedActivityForResult
        val form = Robolectric.buildActivity(FiltersActivity::class.java, started.intent).setup().get()

        form.findViewById<EditText>(R.id.cargoNameInput).setText("Coal")
        form.findViewById<EditText>(R.id.minWeightInput).setText("10")
        val maxWeight = form.findViewById<EditText>(R.id.maxWeightInput)
        // A maximum of 5 under the minimum of 10 must put the invalid_max_value error on the field
        // before 50 replaces it.
        maxWeight.setText("5")
        assertEquals(form.getString(R.string.invalid_max_value), maxWeight.error.toString())
        maxWeight.setText("50")
        form.findViewById<View>(R.id.applyButton).performClick()
        // Feeds the form's result code and intent back to the picker against the same request
        // intent, as if the form had returned on a device.
        shadowOf(picker).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)

        // The picker reloads its list with the filter; reopened, the form shows it again.
        val filter = ViewModelProvider(picker, picker.viewModelFactory)[CargoViewModel::class.java].filterLiveData.value
        val json = CargoFilterRequest(filter).toString()
        // Worked case: 10 and 50 typed in the form become 10000 and 50000 in the request.
        assertTrue(json, json.contains("\"cargoName\":\"Coal\"") && json.contains("\"weightMin\":10000") && json.contains("\"weightMax\":50000"))
        picker.onOptionsItemSelected(RoboMenuItem(R.id.filter))
        val again = Robolectric.buildActivity(FiltersActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        // The reopened form shows the maximum as typed, 50, not the 50000 the request carries.
        assertEquals("50", again.findViewById<EditText>(R.id.maxWeightInput).text.toString())
    }

    /** The main deck's cargo filter screen with these templates, once its page is shown. */
    private fun deckCargoFilters(templates: ArrayList<PreferencesTemplate<DeckCargoFilter>>?): FiltersActivity {
        // With null templates the selected id is null too; with a list, its first template's id is
        // selected, and first() throws on an empty list.
        val intent = FiltersActivity.createCargoFiltersIntent(app, templates, templates?.first()?.id)
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()
        // The page with bConfirm is attached after setup, so its views are missing until then.
        waitUntil { activity.findViewById<View>(R.id.bConfirm) != null }
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    private fun confirmed(activity: FiltersActivity): ArrayList<PreferencesTemplate<DeckCargoFilter>> {
        activity.findViewById<View>(R.id.bConfirm).performClick()
        // Confirming finishes the screen asynchronously, so the result intent is read only after
        // the finish.
        waitUntil { activity.isFinishing }
        return shadowOf(activity).resultIntent.getSerializableExtra("KEY_FILTER") as ArrayList<PreferencesTemplate<DeckCargoFilter>>
    }

    @Test
    fun deckCargoFilterTemplateIsSavedReopenedAndChanged() {
        signIn()
        val first = deckCargoFilters(null)
        val name = first.findViewById<EditText>(R.id.vFilterName)
        // An empty name must block confirming: the error is set on the field and the screen stays
        // open for the next step.
        name.setText("")
        first.findViewById<View>(R.id.bConfirm).performClick()
        assertEquals(first.getString(R.string.specify_filter_name), name.error.toString())
        name.setText("Coal only")
        first.findViewById<EditText>(R.id.etCargoName).setText("Coal")
        // Only the cargo name is typed, so the new template holds that alone and single() fails if
        // confirming yields more than one.
        val created = confirmed(first)
        assertEquals("Coal", created.single().value.cargoName)

        // Reopened with what the server answered, as the main deck does, the page shows the filter; a change updates it.
        val second = deckCargoFilters(created)
        val cargoName = second.findViewById<EditText>(R.id.etCargoName)
        assertEquals("Coal", cargoName.text.toString())
        cargoName.setText("Grain")
        val updated = confirmed(second).single()
        // The unchanged id shows the reopened template was updated in place, not added as a new
        // one; comparing one list checks id and name together.
        assertEquals(listOf(created[0].id, "Grain"), listOf(updated.id, updated.value.cargoName))
    }

    @Test
    fun vesselRequestsFilterSendsEachLimitUnderItsOwnName() {
        // A null model opens the vessel requests form with no limits set.
        val intent = FiltersActivity.createMyVesselRequestsIntent(ApplicationProvider.getApplicationContext(), null)
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.etMaxBeam).setText("32")
        // Each limit gets both its value and its checked box before the result is made.
        activity.findViewById<CheckBox>(R.id.cbMaxBeam).isChecked = true
        activity.findViewById<EditText>(R.id.etMaxPosAge).setText("5")
        activity.findViewById<CheckBox>(R.id.cbMaxPosAge).isChecked = true
        // Tapping bPosition sets the result read below.
        activity.findViewById<View>(R.id.bPosition).performClick()

        val result = shadowOf(activity).resultIntent.getParcelableExtra<VesselRequestsFilterModel>("KEY_FILTER")!!
        val json = VesselFilterRequest(result).toString()
        // Worked case: beam 32 and position age 5 each appear under their own key in the request
        // JSON.
        assertTrue(json, json.contains("\"maxBeam\":32") && json.contains("\"maxPositionAge\":5"))
    }

    @Test
    fun mainDeckVesselFilterIsEditedOnTheVesselFilterForm() {
        // The intent starts the vessel form from a main deck model that carries a single value.
        val intent = FiltersActivity.createVesselFilterIntent(app, MainDeckVesselFilterModel(minDraft = 5))
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()

        assertEquals("5", activity.findViewById<EditText>(R.id.etMaxPosAge).text.toString())
        // One new limit is added next to the restored one, so the result must hold both.
        activity.findViewById<EditText>(R.id.etMaxBeam).setText("32")
        activity.findViewById<CheckBox>(R.id.cbMaxBeam).isChecked = true
        activity.findViewById<View>(R.id.bPosition).performClick()

        val result = shadowOf(activity).resultIntent.getParcelableExtra<MainDeckVesselFilterModel>("KEY_FILTER")!!
        val json = VesselFilterRequest(result).toString()
        // Both the restored 5 and the typed 32 must reach the request.
        assertTrue(json, json.contains("\"maxBeam\":32") && json.contains("\"maxPositionAge\":5"))
    }

    @Test
    fun deckFiltersComeBackFromTheBackStack() {
        // Each deck filter page is paired with the id of its name field, as the two pages use
        // different ids.
        for ((intent, nameId) in listOf(
            FiltersActivity.createVesselFiltersIntent(app, null, null) to R.id.filterName,
            FiltersActivity.createCargoFiltersIntent(app, null, null) to R.id.vFilterName,
        )) {
            val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()
            // The page is attached after setup, so the name field is looked up only once it
            // exists.
            waitUntil { activity.findViewById<View>(nameId) != null }
            // Replacing the page with an empty Fragment on the back stack destroys the page's view
            // while keeping it to come back to.
            activity.supportFragmentManager.beginTransaction().replace(R.id.vContainer, Fragment()).addToBackStack(null).commit()
            // commit() only schedules the transaction; this runs it now, so the pop below has
            // something to undo.
            activity.supportFragmentManager.executePendingTransactions()

            // Popping brings the filter page back and recreates its view.
            activity.supportFragmentManager.popBackStackImmediate()
            waitUntil { activity.findViewById<View>(nameId) != null }
            // A page opened with no templates names its new filter "New 1", and that name must
            // survive the view being rebuilt.
            assertEquals("New 1", activity.findViewById<EditText>(nameId).text.toString())
        }
    }

    @Test
    fun onlyAFilterWithNoCriterionIsUnfiltered() {
        // A model built with no arguments sets no criterion, so it counts as unfiltered.
        assertTrue(MyCargoFilterModel().isUnfiltered)
        assertTrue(VesselRequestsFilterModel().isUnfiltered)
        // Setting just one criterion, gear, is enough to make a model filtered.
        assertFalse(VesselRequestsFilterModel(gear = true).isUnfiltered)
    }
}
