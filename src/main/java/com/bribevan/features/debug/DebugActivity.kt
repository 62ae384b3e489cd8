/*
 * Hosts the debug screen layout and hands its Dagger fragment injector to any fragment that asks
 * this activity for one.
 */
package com.bribevan.features.debug

import android.os.Bundle
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class DebugActivity : ServiceBoundActivity(R.layout.activity_debug), HasAndroidInjector {

    @Inject lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        // Injection has to come before super.onCreate, because fragments restored there look up
        // fragmentInjector through androidInjector().
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
    }
}
