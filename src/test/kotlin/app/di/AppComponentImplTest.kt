package app.di

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.bribevan.app.App
import com.bribevan.data.network.StubBackend
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppComponentImplTest {

    @Test
    fun appAndScreenAreInjectedFromOneComponent() {
        // The screen builds ApiClient's services, which keep the address they first read: the
        // stub's, also for the test classes that run after this one.
        StubBackend.url()

        // Robolectric starts the App named in the manifest; its onCreate builds the component.
        val app = ApplicationProvider.getApplicationContext<App>()

        val activity = Robolectric.buildActivity(NeedConfirmEmailActivity::class.java).create().get()

        // AndroidInjection.inject in onCreate filled the screen from the same singletons.
        assertSame(app.session, activity.session)
        assertTrue(activity.viewModelFactory is AppViewModelFactory)
        // The factory throws for a view model missing from its map.
        assertNotNull(ViewModelProvider(activity, activity.viewModelFactory)[NeedConfirmEmailViewModel::class.java])
    }
}
