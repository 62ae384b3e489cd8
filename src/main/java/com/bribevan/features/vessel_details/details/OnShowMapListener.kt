/*
 * Click handler that opens the map screen at the vessel's last position. It passes the view
 * model's vessel name and the last heading angle along.
 */
package com.bribevan.features.vessel_details.details

import android.content.Context
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.bribevan.data.network.models.vessel.VesselLocation
import com.bribevan.features.maps.MapsActivity

class OnShowMapListener(
    private val location: VesselLocation,
    private val fragment: VesselDetailsFragment2
) : (View) -> Unit {
    override fun invoke(view: View) {
        onShowOnMap(view)
    }

    private fun onShowOnMap(view: View?) {
        // The coordinates are read as longitude at index 0 and latitude at index 1. A null last
        // position or coords list throws at the non-null assertion.
        val lat = location.lastPos?.coords!![1]
        val lng = location.lastPos.coords[0]
        val target = LatLng(lat, lng)
        val name = fragment.viewModel.vesselName
        val context: Context = fragment.requireContext()
        MapsActivity.start(context, target, name, location.lastPos.angle)
    }
}
