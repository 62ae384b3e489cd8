/*
 * Renders port clusters: single ports get a fixed marker icon, and groups of more than three
 * become round badges showing their count. Every rendered marker is cached by rounded position in
 * markerByPosition so the fragment can find a marker by location. Cache entries for items in a new
 * cluster set are removed on each change, then the listener is told; it is also told after each
 * marker render.
 */
package com.bribevan.features.regions.details.info

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import com.bribevan.R
import com.bribevan.features.maps.MapCache
import app.common.AppLogger

class PortClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<PortClusterItem>)
    : DefaultClusterRenderer<PortClusterItem>(context, map, clusterManager) {

    /**
     * Both icons are public so the fragment can swap a marker between normal and selected looks.
     */
    val markerIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_port_map_marker)
    val selectedMarkerIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_port_map_marker_selected)
    /**
     * One shared inner layer of the badge; its color is set in onBeforeClusterRendered just before
     * each badge bitmap is made.
     */
    private val dotDrawable: ShapeDrawable = ShapeDrawable(OvalShape())
    private val density: Float = context.resources.displayMetrics.density
    private val iconGenerator: IconGenerator = IconGenerator(context)
    /**
     * Keyed by MapCache.roundLatLng of a marker's position, matching the lookup in the fragment's
     * selectMarkerAt.
     */
    val markerByPosition = ArrayMap<LatLng, Marker>()

    private var listener: ClusterListener? = null

    init {
        // The badge view carries the amu_text id, which IconGenerator uses to place the count
        // text.
        iconGenerator.setContentView(createIconView(context))
        iconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance)
        iconGenerator.setBackground(createClusterBackground())
    }

    private fun createClusterBackground(): LayerDrawable {
        val clusterDrawable = ShapeDrawable(OvalShape())
        clusterDrawable.paint.color = -0x1
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(clusterDrawable, dotDrawable))
        // The inner dot is inset by 3 dp on each side, leaving a ring of the outer oval; density 2
        // gives a 6 px ring.
        val strokeWidth = (density * 3).toInt()
        layerDrawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        return layerDrawable
    }

    private fun createIconView(context: Context): SquareTextView {
        return SquareTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            id = R.id.amu_text
            // 12 dp of padding on each side, e.g. 36 px at density 3, sets the badge size around
            // the count.
            val twelveDpi = (12 * density).toInt()
            setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi)
        }
    }

    override fun onClustersChanged(clusters: Set<Cluster<PortClusterItem>>) {
        super.onClustersChanged(clusters)
        AppLogger.logDebug(clusters.toString())
        for (cluster in clusters)
            // Entries are removed for the rounded position of every item in the new cluster set,
            // so stale markers are not found by position.
            cluster.items.forEach { markerByPosition.remove(MapCache.roundLatLng(it.position)) }
        listener?.onClustersRemoved()
    }

    override fun onBeforeClusterItemRendered(item: PortClusterItem?, markerOptions: MarkerOptions?) {
        // Single ports use the normal icon, with title and snippet from the item for the info
        // window.
        markerOptions!!.title(item!!.title)
                .icon(markerIcon)
                .snippet(item.snippet)
    }

    override fun onClusterItemRendered(clusterItem: PortClusterItem?, marker: Marker?) {
        super.onClusterItemRendered(clusterItem, marker)
        AppLogger.logDebug(marker!!.toString())
        // Cached before the listener call so the fragment's lookup by position can already find
        // this marker.
        cacheMarker(marker)
        listener?.onMarkerRendered(marker)
    }

    override fun onClusterRendered(cluster: Cluster<PortClusterItem>?, marker: Marker?) {
        super.onClusterRendered(cluster, marker)
        AppLogger.logDebug(marker!!.toString())
        cacheMarker(marker)
        listener?.onMarkerRendered(marker)
    }

    private fun cacheMarker(marker: Marker) {
        // Untagged markers get a non-null tag; a later marker at the same rounded position
        // replaces the earlier cache entry.
        if (marker.tag == null) {
            marker.tag = "anything"
        }
        markerByPosition[MapCache.roundLatLng(marker.position)!!] = marker
    }

    override fun onBeforeClusterRendered(cluster: Cluster<PortClusterItem>, markerOptions: MarkerOptions) {
        // The badge text and dot color come from the cluster size, e.g. five ports give a badge
        // reading 5 in the color getColor returns for 5.
        val bucket = cluster.size
        dotDrawable.paint.color = getColor(bucket)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(bucket.toString())))
    }

    override fun shouldRenderAsCluster(cluster: Cluster<PortClusterItem>): Boolean {
        // Four or more ports form a badge; three or fewer are drawn as separate port markers.
        return cluster.size > 3
    }

    fun release() {
        // Called from the fragment's onDestroyView so no callbacks reach a torn-down view and no
        // markers stay cached.
        listener = null
        markerByPosition.clear()
    }

    fun setListener(listener: ClusterListener) {
        this.listener = listener
    }

    interface ClusterListener {

        fun onMarkerRendered(marker: Marker)

        fun onClustersRemoved()
    }
}
