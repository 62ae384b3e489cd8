/*
 * Animates the fragment's map camera so every vessel with a known last position is in view, padded
 * by 150 pixels. Vessels without coordinates are skipped.
 */
package com.bribevan.features.ports.details

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.bribevan.data.network.models.responses.ports.VesselNearPort

class FitMapToVesselsAction(
    val vessels: List<VesselNearPort>,
    val portDetailsFragment: PortDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val builder = LatLngBounds.Builder()
        vessels.forEach { vessel ->
            val coords = vessel.lastPos?.coords ?: return@forEach
            // coords holds longitude at index 0 and latitude at index 1, so they are swapped into
            // LatLng(lat, lng).
            val coordinate = LatLng(coords[1], coords[0])
            builder.include(coordinate)
        }
        val bounds = builder.build()
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 150)
        portDetailsFragment.googleMap?.animateCamera(cameraUpdate)
    }
}
