/*
 * Click handler that opens the port info screen for a route's destination port. It does nothing
 * when the route has no destination or no port id.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import com.bribevan.data.network.models.vessel.Route1
import com.bribevan.features.ports.details.PortInfoActivity

class OnToPortClickListener(
    private val route: Route1,
    private val fragment: VesselDetailsFragment2
) : (View) -> Unit {
    override fun invoke(view: View) {
        onToPortClick(view)
    }

    private fun onToPortClick(view: View?) {
        val to = route.to
        val portId = to?.portId
        if (portId != null) {
            PortInfoActivity.start(fragment.requireActivity(), portId)
        }
    }
}
