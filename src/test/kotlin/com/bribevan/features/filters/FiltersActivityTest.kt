package com.bribevan.features.filters

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.data.network.models.requests.CargoFilterRequest
import com.bribevan.data.network.models.requests.VesselFilterRequest
import com.bribevan.features.filters.cargo.MyCargoFilterModel
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class FiltersActivityTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun myCargoFilterIsRestoredAndReturned() {
        val intent = FiltersActivity.createMyCargoFilterIntent(
            ApplicationProvider.getApplicationContext(), MyCargoFilterModel(cargoName = "Coal", minWeight = 10))
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()

        assertEquals("Coal", activity.findViewById<EditText>(R.id.cargoNameInput).text.toString())
        activity.findViewById<EditText>(R.id.maxVolumeInput).setText("700")
        activity.findViewById<View>(R.id.applyButton).performClick()

        val result = shadowOf(activity).resultIntent.getParcelableExtra<MyCargoFilterModel>("KEY_FILTER")!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(MyCargoFilterModel(cargoName = "Coal", minWeight = 10, maxVolume = 700), result)
        assertTrue(activity.isFinishing)
        // The request sends the name and weights in kilograms, and the volume as typed.
        val json = CargoFilterRequest(result).toString()
        assertTrue(json, json.contains("\"cargoName\":\"Coal\"") && json.contains("\"weightMin\":10000") && json.contains("\"volumeMax\":700"))
    }

    @Test
    fun vesselRequestsFilterSendsEachLimitUnderItsOwnName() {
        val intent = FiltersActivity.createMyVesselRequestsIntent(ApplicationProvider.getApplicationContext(), null)
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.etMaxBeam).setText("32")
        activity.findViewById<CheckBox>(R.id.cbMaxBeam).isChecked = true
        activity.findViewById<EditText>(R.id.etMaxPosAge).setText("5")
        activity.findViewById<CheckBox>(R.id.cbMaxPosAge).isChecked = true
        activity.findViewById<View>(R.id.bPosition).performClick()

        val result = shadowOf(activity).resultIntent.getParcelableExtra<VesselRequestsFilterModel>("KEY_FILTER")!!
        val json = VesselFilterRequest(result).toString()
        assertTrue(json, json.contains("\"maxBeam\":32") && json.contains("\"maxPositionAge\":5"))
    }

    @Test
    fun onlyAFilterWithNoCriterionIsUnfiltered() {
        assertTrue(MyCargoFilterModel().isUnfiltered)
        assertTrue(VesselRequestsFilterModel().isUnfiltered)
        assertFalse(VesselRequestsFilterModel(gear = true).isUnfiltered)
    }
}
