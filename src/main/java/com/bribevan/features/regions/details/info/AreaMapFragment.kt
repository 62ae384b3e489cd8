/*
 * Shows an area's boundary polygon and its ports on a Google Map, with ports grouped by a
 * ClusterManager whose PortClusterRenderer reports back through listener callbacks. onCreate
 * requests the map, and onMapReady makes the cluster manager the map's camera-idle, marker-click
 * and info-window-click listener, then draws the polygon and adds the port items. Camera fitting
 * waits for the map-loaded callback that sets mapReady. A highlighted port survives re-clustering:
 * when clusters change, the selected marker's position is kept in selectedPosition, and each later
 * render looks that position up in the renderer's marker cache to highlight the new marker.
 */
package com.bribevan.features.regions.details.info

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.bribevan.data.network.models.areas.AreaDetails
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.features.maps.MapCache
import com.bribevan.features.ports.details.PortInfoActivity
import app.common.AppLogger
import dagger.android.support.AndroidSupportInjection

/**
 * Map fragment showing the area polygon and its ports as clustered markers.
 */
class AreaMapFragment
    : SupportMapFragment(), OnMapReadyCallback, ClusterManager.OnClusterClickListener<PortClusterItem>,
        ClusterManager.OnClusterItemClickListener<PortClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<PortClusterItem>,
        PortClusterRenderer.ClusterListener {

    private lateinit var googleMap: GoogleMap
    private lateinit var clusterManager: ClusterManager<PortClusterItem>
    private lateinit var clusterRenderer: PortClusterRenderer
    private lateinit var displayMetrics: DisplayMetrics

    // Set in onActivityCreated to a sixteenth of the screen width, for example 1080 px gives 67
    // px, and used as padding for every bounds-based camera move.
    private var edgePadding = 0
    // Position of a port waiting to be highlighted once its marker is rendered; selectMarker
    // clears it once a matching marker is highlighted.
    private var selectedPosition: LatLng? = null
    // Currently highlighted marker, dropped in onClustersRemoved because the renderer replaces
    // markers when clusters change.
    private var selectedMarker: Marker? = null
    private var areaPolygon: Polygon? = null
    // True only between the map-loaded callback and onDestroyView; it gates camera fitting,
    // position-based selection and teardown.
    private var mapReady = false
    // Must be assigned before the map is ready, since onMapReady and the drawing and bounds code
    // read it without a check and an unset lateinit throws.
    lateinit var areaDetails: AreaDetails

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        with(googleMap) {
            isIndoorEnabled = false
            isBuildingsEnabled = false
            // Bounds fitting is deferred to here, so the fitBounds call made by drawAreaPolygon
            // inside onMapReady does nothing on first load.
            setOnMapLoadedCallback {
                mapReady = true
                fitBounds()
            }
            with(uiSettings) {
                isZoomControlsEnabled = true
                isCompassEnabled = true
                isMapToolbarEnabled = false
            }
        }
        // The renderer gets this fragment as its ClusterListener so it can report rendered markers
        // and cluster changes back here.
        clusterManager = ClusterManager(requireActivity(), googleMap)
        clusterRenderer = PortClusterRenderer(requireContext(), googleMap, clusterManager)
        with(clusterRenderer) { setListener(this@AreaMapFragment) }
        clusterManager.renderer = clusterRenderer
        with(clusterManager) {
            setOnClusterClickListener(this@AreaMapFragment)
            setOnClusterItemClickListener(this@AreaMapFragment)
            setOnClusterItemInfoWindowClickListener(this@AreaMapFragment)
        }

        // Routing these map events through the cluster manager lets it recluster on camera idle
        // and pass marker and info-window clicks to the listeners set above.
        with(googleMap) {
            setOnCameraIdleListener(clusterManager)
            setOnMarkerClickListener(clusterManager)
            setOnInfoWindowClickListener(clusterManager)
        }

        drawAreaPolygon()
        addPortMarkers()
    }

    private fun addPortMarkers() {
        // Ports whose coordinates do not convert to a LatLng are skipped, and cluster() runs only
        // when at least one port exists.
        if (areaDetails.ports.isNotEmpty()) {
            areaDetails.ports.forEach {
                MapCache.latLngFromList(it.coordinates)?.let { position -> clusterManager.addItem(PortClusterItem(it, position)) }
            }
            clusterManager.cluster()
        }
    }

    private fun drawAreaPolygon() {
        // Any earlier polygon is removed first so a redraw does not stack outlines.
        if (areaPolygon != null) {
            areaPolygon!!.remove()
        }
        val coordinates = areaDetails.areaCoordinates
        // Null or empty coordinates draw no polygon, and points that fail conversion are left out
        // of the outline.
        if (!coordinates.isNullOrEmpty()) {
            val latLngs = mutableListOf<LatLng>()
            coordinates.forEach {
                MapCache.latLngFromList(it)?.let { latLng -> latLngs.add(latLng) }
            }
            areaPolygon = googleMap.addPolygon(PolygonOptions()
                    .addAll(latLngs)
                    .fillColor(Color.parseColor("#8042469B"))
                    .strokeWidth(3f)
                    .strokeColor(Color.parseColor("#8042469B")))
        }
        fitBounds()
    }

    // Only a marker the renderer maps to a single port item is reset to the normal icon; otherwise
    // selectedMarker is left untouched.
    private fun clearSelection() {
        selectedMarker?.let {
            if (clusterRenderer.getClusterItem(it) != null) {
                it.setIcon(clusterRenderer.markerIcon)
                it.hideInfoWindow()
                selectedMarker = null
            }
        }
    }

    // Highlights only markers that belong to a single port, and clears selectedPosition so later
    // renders do not select it again.
    private fun selectMarker(marker: Marker?) {
        marker?.let {
            if (clusterRenderer.getClusterItem(it) != null) {
                it.setIcon(clusterRenderer.selectedMarkerIcon)
                it.showInfoWindow()
                selectedMarker = it
                selectedPosition = null
            }
        }
    }

    // Looks the marker up by rounded position in the renderer's cache; nothing happens without a
    // pending position or before the map has loaded.
    private fun selectMarkerAt(position: LatLng?) {
        if (selectedPosition != null && mapReady) {
            selectMarker(clusterRenderer.markerByPosition[MapCache.roundLatLng(position)])
        }
    }

    // Fits the polygon's vertices when there are any, otherwise the ports, otherwise leaves the
    // camera alone; the target box is the full screen width by half its height, e.g. 1080x2220
    // gives 1080x1110 padded by edgePadding.
    private fun fitBounds() {
        if (mapReady) {
            var boundsBuilder: LatLngBounds.Builder? = null
            val polygon = areaDetails.areaCoordinates
            if (!polygon.isNullOrEmpty()) {
                boundsBuilder = LatLngBounds.Builder()
                polygon.forEach {
                    MapCache.latLngFromList(it)?.let { latLng -> boundsBuilder?.include(latLng) }
                }
            } else if (areaDetails.ports.isNotEmpty()) {
                boundsBuilder = LatLngBounds.Builder()
                areaDetails.ports.forEach {
                    MapCache.latLngFromList(it.coordinates)?.let { latLng -> boundsBuilder.include(latLng) }
                }
            }
            boundsBuilder?.let {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(it.build(), displayMetrics.widthPixels, displayMetrics.heightPixels / 2, edgePadding))
            }
        }
    }

    // Zooms to the bounds of the cluster's items; any exception from building or applying the
    // update is logged instead of thrown, and returning true consumes the click.
    override fun onClusterClick(cluster: Cluster<PortClusterItem>): Boolean {
        val cameraUpdate: CameraUpdate
        val boundsBuilder = LatLngBounds.builder()
        cluster.items.forEach { boundsBuilder.include(it.position) }
        try {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), displayMetrics.widthPixels, displayMetrics.heightPixels / 2, edgePadding)
            googleMap.moveCamera(cameraUpdate)
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
        return true
    }

    // Returning false lets the map's default marker-click handling continue after the highlight is
    // moved.
    override fun onClusterItemClick(portClusterItem: PortClusterItem): Boolean {
        clearSelection()
        selectMarker(clusterRenderer.getMarker(portClusterItem))
        return false
    }

    override fun onClusterItemInfoWindowClick(portClusterItem: PortClusterItem) {
        // Opens the port's detail screen; a null port id throws here.
        PortInfoActivity.start(requireActivity(), portClusterItem.port.id!!)
    }

    // Every rendered marker is a chance to apply a selection still pending from re-clustering or
    // focusOnPort.
    override fun onMarkerRendered(marker: Marker) {
        selectMarkerAt(selectedPosition)
    }

    override fun onClustersRemoved() {
        // The selected marker is about to be replaced, so its position is kept for selectMarkerAt
        // to find the new one.
        selectedMarker?.let {
            selectedPosition = it.position
            selectedMarker = null
        }
    }

    // Stores the port's position even before the map loads, but only animates to zoom 15 once it
    // has; a cancelled animation leaves the position pending for a later render to select.
    fun focusOnPort(port: PortResponse) {
        selectedPosition = MapCache.latLngFromList(port.coordinates)
        if (mapReady) {
            clearSelection()
            selectedPosition?.let {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 15f), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        selectMarkerAt(selectedPosition)
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        displayMetrics = resources.displayMetrics
        // Must run before any camera move, since fitBounds and onClusterClick read displayMetrics
        // and edgePadding.
        edgePadding = displayMetrics.widthPixels / 16
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests the map early; onMapReady is called back on this fragment.
        getMapAsync(this)
    }

    override fun onDestroyView() {
        // Map objects are cleared only if the map finished loading; release drops the renderer's
        // listener and marker cache.
        if (mapReady) {
            areaPolygon?.remove()
            with(clusterManager) {
                clearItems()
            }
            with(clusterRenderer) {
                release()
            }
            googleMap.clear()
        }
        mapReady = false
        super.onDestroyView()
    }

    companion object {
        private const val KEY_AREA_DETAILS = "KEY_AREA_DETAILS"

        /**
         * Stores the area details in the fragment arguments under KEY_AREA_DETAILS.
         */
        fun newInstance(areaDetails: AreaDetails): AreaMapFragment {
            val fragment = AreaMapFragment()
            val args = Bundle()
            args.putParcelable(KEY_AREA_DETAILS, areaDetails)
            fragment.arguments = args
            return fragment
        }
    }
}
