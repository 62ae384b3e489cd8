/*
 * Wraps a vessel as an item for the clustering library, carrying its heading angle and prebuilt
 * icon for the renderer while reporting a position, title and snippet fixed at construction.
 */
package com.bribevan.features.maps

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.bribevan.data.network.models.vessel.MyVessel

class VesselClusterItem(
    val vessel: MyVessel,
    val angle: Float?,
    val icon: BitmapDescriptor,
    private val position: LatLng,
    private val title: String,
    private val snippet: String,
) : ClusterItem {
    override fun getPosition(): LatLng = position

    override fun getTitle(): String = title

    override fun getSnippet(): String = snippet
}
