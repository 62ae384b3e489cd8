/*
 * Hosts the freight request flow. The two companion factories pack a cargo key and a list of
 * vessel summaries into the launch Intent under the same two keys. onCreate reads them back and
 * opens the single-vessel screen or the batch screen. The activity is also the dagger-android
 * injector host for those fragments, so its own injection has to run before any fragment is
 * restored.
 */
package com.bribevan.features.freight_request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.cargo.freight.CargoCompanyKey
import app.cargo.freight.VesselSummary
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.vessel.VesselDetails
import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment
import com.bribevan.features.freight_request.fragment_injectors.FreightRequestFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class FreightRequestActivity :
    ServiceBoundActivity(R.layout.activity_freight_request),
    HasAndroidInjector {

    companion object {

        fun createIntent(
            context: Context, cargoResponse: CargoResponse,
            vesselForFreight: ArrayList<VesselResponse>
        ) = Intent(context, FreightRequestActivity::class.java).apply {
            // The cargo response is turned into a CargoCompanyKey, and the Parcelable cast selects
            // the Parcelable overload of putExtra.
            putExtra("KEY_CARGO", CargoCompanyKey(cargoResponse) as Parcelable)
            putParcelableArrayListExtra("KEY_SELECTED_VESSELS", VesselSummary.fromResponses(vesselForFreight))
        }

        fun createIntentForVessel(
            context: Context,
            vesselDetails: VesselDetails,
            position: OpenPosition?,
            freightCargo: CargoCompanyKey
        ) = Intent(context, FreightRequestActivity::class.java).apply {
            putExtra("KEY_CARGO", freightCargo as Parcelable)
            // Wrapping the one vessel in a list means onCreate sees size 1 and opens the
            // single-vessel form.
            putParcelableArrayListExtra("KEY_SELECTED_VESSELS", arrayListOf(VesselSummary(vesselDetails, position)))
        }
    }

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * Adds rather than replaces, under the tag FRAGMENT_TAG; onCreate calls it only on a fresh
     * launch.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.vContainer,
                fragment,
                "FRAGMENT_TAG"
            )
            .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // This runs before super.onCreate because super restores saved fragments, and those ask
        // androidInjector() for dependencies, which needs fragmentInjector already set.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the earlier fragment itself, and adding
        // another here would stack a second one in vContainer.
        if (savedInstanceState == null) {
            // Both extras are required and !! throws if either is missing, so start the activity
            // through the companion factories.
            val cargo = intent.getParcelableExtra<CargoCompanyKey>("KEY_CARGO")!!
            val vessels = intent.getParcelableArrayListExtra<VesselSummary>("KEY_SELECTED_VESSELS")!!
            // Exactly one vessel opens the single form; zero or several, e.g. a list of three, go
            // to the batch screen with the whole list.
            if (vessels.size == 1) {
                replaceFragment(FreightRequestFragment.newInstance(cargo, vessels[0]))
            } else {
                replaceFragment(BatchFreightRequestFragment.newInstance(cargo, vessels))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        return when (item.itemId) {
            android.R.id.home -> {
                // This return exits onOptionsItemSelected with true directly.
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
