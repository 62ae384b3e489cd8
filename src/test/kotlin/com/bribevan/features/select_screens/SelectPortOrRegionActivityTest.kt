package com.bribevan.features.select_screens

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class SelectPortOrRegionActivityTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun searchedPortIsReturned() {
        val intent = SelectPortOrRegionActivity.createIntent(ApplicationProvider.getApplicationContext(), "pir")
        val activity = Robolectric.buildActivity(SelectPortOrRegionActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.vList)

        // The search runs on the IO dispatcher; the main looper then hands the ports to the list.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 0) break
            Thread.sleep(50)
        }
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Piraeus", SelectPortOrRegionActivity.getResult(shadowOf(activity).resultIntent)!!.name)
    }
}
