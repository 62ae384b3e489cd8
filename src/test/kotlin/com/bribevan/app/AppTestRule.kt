package com.bribevan.app

import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.StubBackend
import com.bribevan.services.SocketService
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** A test whose app binds the live SocketService (AppTestRule.bindSocketService) rather than leaving it unbound. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class LiveSocket

/**
 * What every Robolectric test of the app needs beside AppSingletonsReset: the backend is
 * stubs/server, seeded anew for each test; the socket service is left unbound but in a LiveSocket
 * test; WorkManager, which androidx.startup sets up on a device, is set up here for the app's own
 * process, the package (Robolectric leaves applicationInfo.processName unset, which WorkManager
 * takes for another process, where it runs no work); the session cookie goes after each test.
 */
class AppTestRule : ExternalResource() {

    private var liveSocket = false
    private var socket: ServiceController<SocketService>? = null

    override fun apply(base: Statement, description: Description): Statement {
        liveSocket = description.getAnnotation(LiveSocket::class.java) != null
        return super.apply(base, description)
    }

    override fun before() {
        StubBackend.fresh()
        val app = ApplicationProvider.getApplicationContext<App>()
        if (!liveSocket) shadowOf(app).declareComponentUnbindable(ComponentName(app, SocketService::class.java))
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
    }

    /**
     * Does what bindService(..., BIND_AUTO_CREATE) does on a device, which Robolectric doesn't: makes
     * SocketService, which connects to stubs/server's socket as the session signed in by now, and
     * hands its binder to the screens that bind it from now on.
     */
    fun bindSocketService(): SocketService.LocalBinder {
        val app = ApplicationProvider.getApplicationContext<App>()
        val intent = Intent(app, SocketService::class.java)
        socket = Robolectric.buildService(SocketService::class.java, intent).create()
        val binder = socket!!.get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, binder)
        return binder as SocketService.LocalBinder
    }

    override fun after() {
        // The test's background sync and its calls in flight end first: a request of it that
        // reached the next test's server without the cookie would answer 401, which logs that
        // test's session out.
        val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext<App>())
        val pending = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).build()
        waitUntil { work.getWorkInfos(pending).get().isEmpty() && ApiClient.okHttpClient.dispatcher.runningCallsCount() == 0 }
        socket?.destroy()
        ApiClient.clearCookies()
    }
}
