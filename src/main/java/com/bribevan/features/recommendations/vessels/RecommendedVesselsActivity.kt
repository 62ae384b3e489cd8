/*
 * Shows recommended vessels for one CargoResponse passed in through the launch Intent. start()
 * stores the cargo under KEY_CARGO. onCreate injects dependencies, sets the toolbar with an up
 * arrow and, on first creation only, reads the cargo and adds RecommendedVesselsFragment to
 * vContainer. Fragments injected from this activity get fragmentInjector through
 * androidInjector().
 */
package com.bribevan.features.recommendations.vessels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.features.recommendations.vessels.cargo.RecommendedVesselsFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class RecommendedVesselsActivity : ServiceBoundActivity(R.layout.activity_recommended_vessels), HasAndroidInjector {

    companion object {

        private const val KEY_CARGO = "KEY_CARGO"

        fun start(context: Context, cargoResponse: CargoResponse) {
            val starter = Intent(context, RecommendedVesselsActivity::class.java)
            starter.putExtra(KEY_CARGO, cargoResponse)
            context.startActivity(starter)
        }
    }

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        // Injection comes before super.onCreate so that fragmentInjector is already set when
        // fragments restored during super.onCreate request injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on a fresh launch: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy in vContainer.
        if (savedInstanceState == null) {
            val cargoResponse = intent.getParcelableExtra<CargoResponse>(KEY_CARGO)
                ?: throw RuntimeException("cargoResponse is empty")
            val fragment = RecommendedVesselsFragment.newInstance(cargoResponse)
            supportFragmentManager.beginTransaction()
                .add(R.id.vContainer, fragment)
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up arrow finishes the activity only if it is not already finishing; otherwise the
        // click goes to the default handling.
        if (!isFinishing) {
            if (item.itemId == android.R.id.home) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
