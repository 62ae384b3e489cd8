/*
 * Wraps a port and its already converted position as a clustering item, giving the port's name as
 * the marker title and its unLoCode as snippet.
 */
package com.bribevan.features.regions.details.info

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.bribevan.data.network.models.responses.ports.PortResponse

class PortClusterItem(val port: PortResponse, private val position: LatLng) : ClusterItem {

    override fun getPosition(): LatLng {
        return position
    }

    override fun getTitle(): String? {
        return port.name
    }

    override fun getSnippet(): String? {
        return port.unLoCode
    }

}
