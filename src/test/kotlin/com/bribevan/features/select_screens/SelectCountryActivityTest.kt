package com.bribevan.features.select_screens

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.Country2
import com.bribevan.features.select_screens.from_db.SelectCountryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.bribevan.app.AppTestRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class SelectCountryActivityTest {

    @get:Rule
    val appRule = AppTestRule()

    @Test
    fun storedCountryIsPicked() {
        // Room refuses queries on the main thread; the app stores countries off it too (SynchronizationManager).
        runBlocking(Dispatchers.IO) {
            AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).placeDao.insertAll(listOf(
                Country2("c1", "Greece", "GR", "Europe"), Country2("c2", "Panama", "PA", "North America")))
        }
        val activity = Robolectric.buildActivity(SelectCountryActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listView)

        // The view model reads the table on the IO dispatcher and posts the rows to the main looper.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter.count > 0) break
            Thread.sleep(50)
        }
        assertEquals(2, list.adapter.count)
        shadowOf(list).performItemClick(1)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Panama", SelectCountryActivity.parseResult(shadowOf(activity).resultIntent)!!.name)
    }
}
