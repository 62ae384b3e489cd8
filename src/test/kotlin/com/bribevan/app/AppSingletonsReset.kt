package com.bribevan.app

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric starts a new App for each test in one process, while the app keeps process-wide
 * singletons that a real device makes once (Picasso's above all, which refuses a second one):
 * they are cleared before each test's App is made. Found by Robolectric through META-INF/services.
 */
class AppSingletonsReset : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        // Picasso's class sets itself up on the main looper, which is not there yet: it is only
        // touched once an App, which made its singleton, has run.
        val appRan = static(App::class.java.name, "instance").get(null) != null
        val owners = if (appRan) singletons + ("com.squareup.picasso.Picasso" to "singleton") else singletons
        owners.forEach { (owner, field) -> static(owner, field).set(null, null) }
    }

    private fun static(owner: String, field: String) =
        Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }

    private val singletons = listOf(
        "app.common.Session" to "instance",
        "app.data.prefs.DarkThemePreferences" to "instance",
        "com.bribevan.data.db.AppDatabase" to "INSTANCE",
        "com.bribevan.data.network.ChatSyncUtils" to "instance",
        "app.socket.SocketStatusLiveData" to "instance",
        "androidx.work.impl.WorkManagerImpl" to "sDefaultInstance",
        "androidx.work.impl.WorkManagerImpl" to "sDelegatedInstance"
    )
}
