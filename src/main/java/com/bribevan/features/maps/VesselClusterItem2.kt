/*
 * Wraps a vessel near a port as a cluster item for the map clustering library, carrying the
 * marker's position, title, snippet, icon and optional z-index that the renderer reads.
 */
package com.bribevan.features.maps

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.bribevan.data.network.models.responses.ports.VesselNearPort

class VesselClusterItem2 (val vessel: VesselNearPort, val zIndex: Float?, val icon: BitmapDescriptor, private val position1: LatLng, private val title1: String, private val snippet1: String): ClusterItem{
    override fun getTitle(): String {
        return  title1
    }

    override fun getSnippet(): String {
        return snippet1
    }

    override fun getPosition(): LatLng {

        return position1
    }
}
