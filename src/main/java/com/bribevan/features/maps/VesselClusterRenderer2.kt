/*
 * Draws clustered vessel markers on a Google map. Groups of two or more items become one oval
 * badge showing the item count, while single items keep their own icon and optional z-index. The
 * clustering library calls these hooks before each marker is added, so each method only fills in
 * the MarkerOptions it is passed.
 */
package com.bribevan.features.maps

import android.content.Context
import android.view.LayoutInflater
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

class VesselClusterRenderer2(private val ctx: Context, map: GoogleMap, clusterManager: ClusterManager<VesselClusterItem2>) : DefaultClusterRenderer<VesselClusterItem2>(ctx,map,clusterManager) {

    /**
     * Returns the bucket number as plain text, without any suffix.
     */
    override fun getClusterText(bucket: Int): String {
        return bucket.toString()
    }

    /**
     * Builds the badge on every cluster render. The inflated layout becomes the IconGenerator
     * content over the oval drawable, and makeIcon draws the count text, so a cluster of 5 vessels
     * shows "5".
     */
    override fun onBeforeClusterRendered(cluster: Cluster<VesselClusterItem2>, markerOptions: MarkerOptions) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.cluster_view, null, false)
        val iconFactory = IconGenerator(ctx)
        iconFactory.setBackground(
            ContextCompat.getDrawable(
                ctx,
                R.drawable.ic_oval_cluster
            )
        )
        iconFactory.setContentView(view)
        val cluCount = cluster.size
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("" + cluCount)))
    }

    override fun shouldRenderAsCluster(cluster: Cluster<VesselClusterItem2>): Boolean {
        //Custom rule, if cluster contains 2 or more items it is rendered as a cluster
        return cluster.size >= 2
    }

    override fun onBeforeClusterItemRendered(
        item: VesselClusterItem2?,
        markerOptions: MarkerOptions
    ) {
        //Set the zIndex first
        val zIndex = item?.zIndex
        // Without a z-index, the marker keeps the default stacking order.
        if(zIndex != null) {
            markerOptions.zIndex(zIndex.toFloat())
        }

        //Set the icon
        markerOptions.icon(item?.icon)
    }

    override fun onClusterItemRendered(clusterItem: VesselClusterItem2?, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
    }

}
