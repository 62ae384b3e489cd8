/*
 * Shows the details of one port by hosting a PortDetailsFragment under a toolbar. Callers open it
 * through start, which puts the port id into the intent under KEY_PORT_ID. onCreate injects
 * dependencies, sets up the toolbar and a white status bar, and on a fresh start adds the fragment
 * into vContainer for that id. The activity also returns its injected fragmentInjector, so
 * fragments inside it are injected through it.
 */
package com.bribevan.features.ports.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * An activity key use to display the details of a port.
 */
class PortInfoActivity : ServiceBoundActivity(R.layout.activity_port_info), HasAndroidInjector {
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    companion object PortInfoLauncher {
        /**
         * Start [PortInfoActivity] using specified [activity] to show details for port with given [portId]
         */
        fun start(activity: Activity, portId: String) {
            val intent = Intent(activity, PortInfoActivity::class.java)
            intent.putExtra("KEY_PORT_ID", portId)
            activity.startActivity(intent)
        }
    }

    /**
     * Dagger asks this method for an injector when a fragment in this activity requests injection,
     * so fragmentInjector must be injected before any fragment asks.
     */
    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        // Injection runs before super.onCreate because super may restore fragments that need
        // fragmentInjector to be set already.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The light status bar flag draws dark status icons, which stay readable on the white
        // status bar color set next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            val portId = intent.getStringExtra("KEY_PORT_ID")
            // A missing or empty id only logs a message and returns, so the activity stays open
            // with an empty container.
            if (portId.isNullOrEmpty()) {
                AppLogger.logMessage("This activity requires KEY_PORT_ID!")
                return
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.vContainer, PortDetailsFragment.newInstance(portId), "FRAGMENT_TAG")
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        // The up arrow acts like back only while the activity is not already finishing; every
        // other item goes to the default handling.
        !isFinishing && item.itemId == android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
