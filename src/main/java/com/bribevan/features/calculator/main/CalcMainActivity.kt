/*
 * Hosts the calculator screen by taking vessel and cargo data from its launch intent and handing
 * them to one CalcMainFragment in vContainer. Dagger injects the activity before its base setup
 * runs, and the activity then serves as the injector source for its fragments. The toolbar's up
 * button acts as back.
 */
package com.bribevan.features.calculator.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

class CalcMainActivity :
    ServiceBoundActivity(R.layout.activity_calc_main), HasAndroidInjector {

    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLogger.logDebug(toString())

        // Injection comes before super.onCreate so that fragments restored by the base class can
        // already be injected.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val vToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(vToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This runs only on first creation. After recreation, the fragment manager restores the
        // existing fragment, so adding one again would create a duplicate.
        if (savedInstanceState == null) {

            val vesselResponse = intent.getParcelableExtra<VesselResponse?>(KEY_RESPONSE_VESSEL)
            val cargoResponse = intent.getParcelableExtra<CargoResponse?>(KEY_RESPONSE_CARGO)

            val vTransaction = supportFragmentManager.beginTransaction()
            // Only the cargo's id is passed on, and it is null when the cargo extra is missing.
            vTransaction.add(R.id.vContainer, CalcMainFragment.newInstance(vesselResponse, cargoResponse?.id))
            vTransaction.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // While the activity is finishing, home is not turned into a back press and goes to the
        // default handling instead.
        if (!isFinishing) {

            when (item.itemId) {

                android.R.id.home -> {
                    onBackPressed()
                    return true
                }

                else -> {
                    return super.onOptionsItemSelected(item)
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        private const val KEY_RESPONSE_VESSEL = "vesselResponse"
        private const val KEY_RESPONSE_CARGO = "cargoResponse"

        /**
         * Either response may be null, and a null extra reads back as null in onCreate.
         */
        fun start(activity: Activity, response: VesselResponse?, cargoResponse: CargoResponse?) {

            val vIntent = Intent(activity, CalcMainActivity::class.java)
            vIntent.putExtra(KEY_RESPONSE_VESSEL, response)
            vIntent.putExtra(KEY_RESPONSE_CARGO, cargoResponse)

            activity.startActivity(vIntent)
        }
    }
}
