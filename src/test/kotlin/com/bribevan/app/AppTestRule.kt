package com.bribevan.app

import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.StubBackend
import com.bribevan.services.SocketService
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * What every Robolectric test of the app needs beside AppSingletonsReset: the backend is
 * stubs/server, seeded anew for each test; the socket service is left unbound; WorkManager, which
 * androidx.startup sets up on a device, is set up here for the app's own process, the package
 * (Robolectric leaves applicationInfo.processName unset, which WorkManager takes for another
 * process, where it runs no work); the session cookie goes after each test.
 */
class AppTestRule : ExternalResource() {

    override fun before() {
        StubBackend.fresh()
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, SocketService::class.java))
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
    }

    override fun after() {
        ApiClient.clearCookies()
    }
}
