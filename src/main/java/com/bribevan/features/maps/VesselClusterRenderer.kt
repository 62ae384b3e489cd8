/*
 * Draws vessel markers for the Google Maps clustering utility. A single item uses its own prebuilt
 * icon and its angle as the z-index. A group of two or more is drawn as a bubble made by one
 * shared IconGenerator over an oval background, with the item count as text. The library calls the
 * onBefore hooks to fill in MarkerOptions before each marker is added.
 */
package com.bribevan.features.maps

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import androidx.core.content.ContextCompat
import com.bribevan.R

class VesselClusterRenderer(
    val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<VesselClusterItem>,
) : DefaultClusterRenderer<VesselClusterItem>(context, map, clusterManager) {
    private val iconGenerator =
        IconGenerator(context).apply {
            setBackground(ContextCompat.getDrawable(context, R.drawable.ic_oval_cluster))
        }

    override fun getClusterText(bucket: Int): String = "$bucket"

    override fun shouldRenderAsCluster(cluster: Cluster<VesselClusterItem>): Boolean {
        // Render as a cluster only when it holds at least 2 items
        return cluster.size >= 2
    }

    override fun onBeforeClusterItemRendered(
        item: VesselClusterItem?,
        markerOptions: MarkerOptions,
    ) {
        // A larger angle draws the marker above the others; a null angle leaves the z-index as it
        // is, and a null item passes a null icon.
        item?.angle?.let {
            markerOptions.zIndex(it)
        }

        markerOptions.icon(item?.icon)
    }

    @SuppressLint("InflateParams")
    override fun onBeforeClusterRendered(
        cluster: Cluster<VesselClusterItem>,
        markerOptions: MarkerOptions,
    ) {
        // A fresh cluster_view is inflated for every cluster drawn and handed to the shared
        // generator, which then renders the count string into a bitmap; inflating with no parent
        // drops the root's layout params, which the lint suppression covers.
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.cluster_view, null, false)

        iconGenerator.setContentView(view)

        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                iconGenerator.makeIcon(cluster.size.toString()),
            ),
        )
    }

    override fun onClusterItemRendered(
        clusterItem: VesselClusterItem?,
        marker: Marker,
    ) {
        super.onClusterItemRendered(clusterItem, marker)
    }
}
