package com.bribevan.features.select_screens

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.features.select_screens.from_network.SelectCompanyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class SelectCompanyActivityTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun foundCompanyIsReturned() {
        val intent = SelectCompanyActivity.createIntent(ApplicationProvider.getApplicationContext(), "north", true)
        val activity = Robolectric.buildActivity(SelectCompanyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.vListView)

        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter.count > 0) break
            Thread.sleep(50)
        }
        assertEquals(1, list.adapter.count)
        shadowOf(list).performItemClick(0)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("North Sea Chartering", SelectCompanyActivity.getResultObject(shadowOf(activity).resultIntent)!!.name)
    }
}
