/*
 * Click handler that opens the port info screen for a route's departure port. It does nothing when
 * the route has no origin or the origin has no port id.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import com.bribevan.data.network.models.vessel.Route1
import com.bribevan.features.ports.details.PortInfoActivity

class OnFromPortClickListener(
    private val route: Route1,
    private val fragment: VesselDetailsFragment2
) : (View) -> Unit {
    override fun invoke(view: View) {
        onFromPortClick(view)
    }

    private fun onFromPortClick(view: View?) {
        val from = route.from
        val portId = from?.portId
        if (portId != null) {
            // requireActivity throws if the fragment is not attached to an activity.
            PortInfoActivity.start(fragment.requireActivity(), portId)
        }
    }
}
