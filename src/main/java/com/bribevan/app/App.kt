/*
 * Application entry point that, in onCreate, stores itself in the static instance, builds the
 * app-wide dependency component and injects itself, then sets up crash reporting and the shared
 * image loader. The order matters: session is filled by injectApp, so initCrashlytics must run
 * after injection, and inject(SyncWorker) needs daggerAppComponent to exist. setupStrictMode is
 * called with false, so no StrictMode policy is applied.
 */
package com.bribevan.app

import android.os.StrictMode
import androidx.multidex.MultiDexApplication
import app.common.Session
import app.di.AppComponent
import app.di.AppComponentImpl
import app.di.AppModule
import app.model.common.FeatureFlags
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.SyncWorker
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class App : MultiDexApplication(), HasAndroidInjector {

    companion object {
        /**
         * Assigned first in onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var instance: App; private set
        /**
         * Also used by inject(SyncWorker), so workers can only be injected after onCreate has
         * built it.
         */
        lateinit var daggerAppComponent: AppComponent
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /** Fills a SyncWorker's fields; WorkManager creates workers outside the injectors. */
    fun inject(syncWorker: SyncWorker) = daggerAppComponent.injectSyncWorker(syncWorker)

    @Inject
    lateinit var session: Session

    private fun initCrashlytics() {
        // An unauthorized session leaves Crashlytics without a user id or name; null id or name
        // values become empty strings.
        if (session.isAuthorized) {
            FirebaseCrashlytics.getInstance().apply {
                setUserId(session.id.orEmpty())
                setCustomKey("UserName", session.fullName.orEmpty())
            }
        }
    }

    private fun initPicasso() {
        // Picasso downloads through the same OkHttpClient instance that ApiClient exposes.
        val client = ApiClient.okHttpClient
        Picasso.setSingletonInstance(Picasso.Builder(this).downloader(OkHttp3Downloader(client))
            .indicatorsEnabled(false)
            .loggingEnabled(FeatureFlags.isEnabled)
            .build())
    }

    private fun initReserved() {

    }

    private fun setupStrictMode(enabled: Boolean) {
        if (enabled) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build())
            // When enabled, a leaked SQLite object kills the process after logging, while thread
            // violations are only logged.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build())
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupStrictMode(false)
        daggerAppComponent = AppComponentImpl.builder().appModule(AppModule(this)).build()
        daggerAppComponent.injectApp(this)
        initCrashlytics()
        initReserved()
        initPicasso()
    }

}
