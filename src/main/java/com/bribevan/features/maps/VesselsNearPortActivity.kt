/*
 * Shows vessels near a port as clustered markers and opens a details dialog for a tapped vessel.
 * The launcher drops vessels without coordinates, stores the rest in MapCache and passes only the
 * port name in the Intent. setMap, given the ready GoogleMap, builds the cluster manager, adds one
 * item for each cached vessel and fits the camera to them after a delay. Tapping a cluster zooms
 * in on it, tapping a vessel highlights its marker and opens the dialog, and closing the dialog
 * restores every item marker's icon.
 */
package com.bribevan.features.maps

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.VesselNearPort
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import app.common.formatCurrency
import app.util.DateUtils
import java.util.Date

class VesselsNearPortActivity : MapsActivity() {
    /**
     * Assigned only in setMap. The marker adder, the click handlers and the dialog's dismiss
     * listener all use it, so none of them may run before setMap.
     */
    private lateinit var clusterManager: ClusterManager<VesselClusterItem2>

    companion object Launcher {
        fun start(context: Context, items: List<VesselNearPort>, port_name: String? = null) {
            // The list stored in MapCache replaces any earlier nearby-port list and holds only
            // vessels that can be placed on the map; the list itself never goes into the Intent.
            val vessels =
                items.filter {
                    it.lastPos?.coords != null
                }

            val intent = Intent(context, VesselsNearPortActivity::class.java)
            MapCache.setNearbyPorts(vessels)
            intent.putExtra("port_name", port_name)
            context.startActivity(intent)
        }
    }

    override fun setMap(googleMap: GoogleMap) {
        super.setMap(googleMap)
        clusterManager =
            ClusterManager<VesselClusterItem2>(this, googleMap)
        clusterManager.renderer =
            VesselClusterRenderer2(this, map, clusterManager)
        // The manager takes over the map's camera-idle and marker-click callbacks, replacing any
        // set before. It re-clusters when the camera settles and routes taps to the listeners
        // below. cluster() is not called here, so items appear only once the camera first goes
        // idle.
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)

        // Zooms to fit every item in the tapped cluster with 200 px of padding; returning true
        // marks the tap as handled.
        clusterManager.setOnClusterClickListener { cluster: Cluster<VesselClusterItem2> ->
            val builder = LatLngBounds.builder()
            cluster.items.forEach { item: VesselClusterItem2? ->
                builder.include(item?.position)
            }

            val bounds = builder.build()
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, 200),
            )
            true
        }
        // Every item marker is reset to the normal icon before the tapped one gets the selected
        // icon, so only one marker is highlighted at a time. The cast holds because the renderer
        // is set to VesselClusterRenderer2 above.
        clusterManager.setOnClusterItemClickListener { clusterItem: VesselClusterItem2? ->
            clusterManager.markerCollection.markers.forEach {
                it.setIcon(markerIcon)
            }
            val renderer = clusterManager.renderer as VesselClusterRenderer2
            renderer.getMarker(clusterItem)
                .setIcon(selectedMarkerIcon)

            showVesselDialog(clusterItem?.vessel)
            true
        }

        val vessels = MapCache.getNearbyPorts()
        vessels.forEach(::addVesselMarker)

        val port = intent.extras?.getString("port_name")
        // The port_name extra wins; without it the title is the first vessel's name, or null when
        // the list is empty.
        title = if (port != null) port else vessels.firstOrNull()?.name

        // LatLngBounds.Builder.build throws when no point was included, so the fit runs only for a
        // non-empty list. This padding-only newLatLngBounds fails if the map has not been laid out
        // yet, and the fit runs 500 ms later.
        if (vessels.isNotEmpty())
            Handler().postDelayed({
                val builder = LatLngBounds.Builder()
                vessels.forEach { vessel ->
                    vessel.lastPos?.coords?.let {
                        // Uses the stored order, with index 1 as latitude and index 0 as
                        // longitude, and no rounding.
                        builder.include(LatLng(it[1], it[0]))
                    }
                }

                val bounds = builder.build()
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, 300),
                )
            }, 500)
    }

    private fun addVesselMarker(vessel: VesselNearPort) {
        // A vessel with no coordinates adds nothing. markerIcon must already be set, or the !!
        // throws, and title and snippet are fixed literal strings.
        vessel.lastPos?.coords?.let { coords ->
            clusterManager.addItem(
                VesselClusterItem2(
                    vessel,
                    vessel.lastPos?.angle,
                    markerIcon!!,
                    LatLng(coords[1], coords[0]),
                    "title",
                    "snippet",
                ),
            )
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showVesselDialog(vessel: VesselNearPort?) {
        // Inflated without a parent; when vessel is null the fields keep the layout's own text,
        // but the dialog is still shown.
        val dialogView =
            LayoutInflater.from(this)
                .inflate(R.layout.dialog_cluster_vessel_details, null)
        if (vessel != null) {
            with(dialogView) {
                findViewById<TextView>(R.id.vesselName).text = vessel.name
                // A dash appears only when formatCurrency yields null. An empty gears string also
                // shows a dash, while a null type leaves that field empty.
                findViewById<TextView>(R.id.dwt).text =
                    vessel.details?.dwt.formatCurrency() ?: "---"
                findViewById<TextView>(R.id.grt).text =
                    vessel.details?.capacity.formatCurrency() ?: "---"
                findViewById<TextView>(R.id.imo).text = vessel.imo ?: "---"
                findViewById<TextView>(R.id.type).text = vessel.details?.type
                findViewById<TextView>(R.id.gears).text =
                    vessel.details?.gears?.takeIf { it.isNotEmpty() } ?: "---"
                findViewById<TextView>(R.id.fromPortName).text =
                    vessel.route?.from?.name ?: "---"
                findViewById<TextView>(R.id.toPortName).text =
                    vessel.route?.to?.name ?: "---"
                // A port with no id is shown in the plain text colour; its click listener below
                // also checks the id, so tapping it does nothing.
                if (vessel.route?.from?.portId == null) {
                    findViewById<TextView>(R.id.fromPortName)
                        .setTextColor(ContextCompat.getColor(this@VesselsNearPortActivity, R.color.main_deck_text))
                    findViewById<TextView>(R.id.fromPortName).isClickable = false
                }
                if (vessel.route?.to?.portId == null) {
                    findViewById<TextView>(R.id.toPortName)
                        .setTextColor(ContextCompat.getColor(this@VesselsNearPortActivity, R.color.main_deck_text))
                    findViewById<TextView>(R.id.toPortName).isClickable = false
                }
                val fromDate: Date? = vessel.route?.from?.date?.let { it }
                val toDate = vessel.route?.to?.date?.let { it }
                if (fromDate != null) {
                    findViewById<TextView>(R.id.fromDate).text =
                        DateUtils.formatDate(fromDate, "dd.MM.yy")
                }
                if (toDate != null) {
                    findViewById<TextView>(R.id.toDate).text =
                        DateUtils.formatDate(toDate, "dd.MM.yy")
                }

                // Route progress is a fraction scaled to a whole percent and truncated, so 0.456
                // shows 45%. The first dot turns green above 0 and the half dot only at exactly
                // 100, so 120 would tint just the first dot.
                val progress = vessel.route?.let { (it.progress * 100).toInt() }

                if (progress != null) {
                    findViewById<TextView>(R.id.progressText).text = "$progress%"
                    findViewById<ProgressBar>(R.id.progressBar).progress = progress
                    if (progress > 0) {
                        val tint =
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this@VesselsNearPortActivity,
                                    R.color.main_deck_green,
                                ),
                            )
                        findViewById<View>(R.id.p1dot).backgroundTintList = tint

                        if (progress == 100) {
                            findViewById<View>(R.id.p2dotHalf).backgroundTintList = tint
                        }
                    }
                }

                // Speed uses a decimal comma, so 12.5 shows as 12,5 KN; coordinates print raw as
                // latitude / longitude.
                findViewById<TextView>(R.id.speed).text =
                    vessel.lastPos?.speed?.let { "${it.toString().replace(".",",")} KN" } ?: "---"
                vessel.lastPos?.coords?.let { coords ->
                    findViewById<TextView>(R.id.coordinates).text =
                        "${coords[1]}° / ${coords[0]}°"
                }
            }
        }

        val dialog =
            AlertDialog.Builder(this)
                .setView(dialogView)
                .show()

        // بستن دیالوگ
        dialogView.findViewById<TextView>(R.id.close).setOnClickListener {
            dialog.dismiss()
        }

        // رفتن به VesselDetailsScreen
        dialogView.findViewById<TextView>(R.id.vesselName).setOnClickListener {
            // Opens vessel details without closing the dialog, passing an empty id when the vessel
            // or its id is null.
            VesselDetailsActivity.start(this, vessel?.bribevanId.orEmpty())
        }

        // رفتن به PortInfoScreen مبدأ
        dialogView.findViewById<TextView>(R.id.fromPortName).setOnClickListener {
            // Dismissing first runs the listener below that clears the marker highlight, and then
            // the port screen opens; with no port id nothing happens.
            val fromPortId = vessel?.route?.from?.portId
            if (fromPortId != null) {
                dialog.dismiss()
                PortInfoActivity.start(this, fromPortId)
            }
        }

        // رفتن به PortInfoScreen مقصد
        dialogView.findViewById<TextView>(R.id.toPortName).setOnClickListener {
            val toPortId = vessel?.route?.to?.portId
            if (toPortId != null) {
                dialog.dismiss()
                PortInfoActivity.start(this, toPortId)
            }
        }

        // Restores the normal icon on every item marker whenever the dialog closes, whether by the
        // close button, a port link or cancelling.
        dialog.setOnDismissListener {
            clusterManager.markerCollection.markers.forEach {
                it.setIcon(markerIcon)
            }
        }

        // Removes the dimming so the map stays fully visible behind the dialog.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
