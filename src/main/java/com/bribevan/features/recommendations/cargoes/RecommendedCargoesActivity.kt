/*
 * Shows the recommended cargoes for one vessel. start() puts a VesselResponse into the launching
 * intent. On a fresh start, onCreate reads it back and adds a RecommendedCargoesFragment built
 * from it to the container. The activity hands out its injected fragmentInjector as its own
 * injector so that its fragments can be injected through it. The Up button just closes the screen.
 */
package com.bribevan.features.recommendations.cargoes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.recommendations.cargoes.main.RecommendedCargoesFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class RecommendedCargoesActivity : ServiceBoundActivity(
    R.layout.activity_recommended_cargoes
), HasAndroidInjector {

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // This runs before super.onCreate so that fragmentInjector is already set when fragments
        // recreated inside super.onCreate ask androidInjector() for injection.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment that already exists, so
        // adding one here again would stack a second copy.
        if (savedInstanceState == null) {
            // A launch that did not go through start() has no vessel extra, and this crashes the
            // screen on purpose rather than showing an empty list.
            val vesselResponse = intent.getParcelableExtra<VesselResponse>(KEY_VESSEL)
                ?: throw RuntimeException("vesselResponse is empty")

            val fragment = RecommendedCargoesFragment.newInstance(
                vesselResponse
            )

            supportFragmentManager.beginTransaction().apply {
                add(R.id.vContainer, fragment)
                commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        if (!isFinishing && item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)

    companion object {

        private const val KEY_VESSEL = "KEY_VESSEL"

        fun start(
            context: Context,
            vesselResponse: VesselResponse
        ) {
            context.startActivity(Intent(context, RecommendedCargoesActivity::class.java).apply {
                putExtra(KEY_VESSEL, vesselResponse)
            })
        }
    }
}
