/*
 * Shows a fleet of vessels on a Google map as clustered markers and opens a details dialog when
 * one is tapped. startMap keeps the vessels that have coordinates, stores them in MapCache and
 * starts the activity. onMapReady then reads that cache, sets up the ClusterManager with a custom
 * renderer and adds one item per vessel. After a short delay it fits the camera around the fleet.
 * Tapping a cluster zooms into it, while tapping a single marker highlights it and opens the
 * dialog, and closing the dialog restores every marker icon.
 */
package com.bribevan.features.maps

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.ClusterManager
import com.bribevan.R
import app.util.ViewUtils
import app.common.formatDateWithPattern
import com.bribevan.data.network.models.vessel.MyVessel
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import app.common.formatCurrency

class VesselsMapsActivity : MapsActivity() {

    /**
     * Created in onMapReady and declared lateinit, so addVesselMarker and the dialog's dismiss
     * listener only work once the map is ready.
     */
    private lateinit var clusterManager: ClusterManager<VesselClusterItem>

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap) // Chama super PRIMEIRO

        // The cluster manager has to exist before the listeners and markers below use it; map and
        // markerIcon are inherited from MapsActivity.
        clusterManager = ClusterManager(this, googleMap)
        clusterManager.setRenderer(VesselClusterRenderer(context = this, map = map, clusterManager)) //Adicionar o renderizador customizado

        // O clusterManager recebe os eventos do mapa
        map.setOnCameraIdleListener(clusterManager)
        // Camera-idle and marker-click events both go to the cluster manager, so it can recluster
        // after a zoom and pass taps to the listeners set below.
        map.setOnMarkerClickListener(clusterManager)

        // CONFIGURAR O CLIQUE NO CLUSTER
        clusterManager.setOnClusterClickListener { cluster ->
            val bounds = LatLngBounds.builder() //LatLngBounds.Builder
            // The camera moves to the smallest area that holds every item in the cluster, with 200
            // pixels of padding.
            for (item in cluster.items) bounds.include(item?.position)

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 200))
            true
        }

        // CONFIGURAR O CLIQUE NO ITEM INDIVIDUAL
        clusterManager.setOnClusterItemClickListener { clusterItem ->
            clusterManager.markerCollection
                .markers.forEach { marker -> marker.setIcon(markerIcon) }

            // Destacar o marcador selecionado
            (clusterManager.renderer as VesselClusterRenderer).getMarker(clusterItem)
                .setIcon(selectedMarkerIcon)

            //Aqui já temos acesso ao VesselClusterItem com os dados da embarcação
            val vesselClusterItem = clusterItem
            // At this point every marker has been reset to markerIcon and only the tapped one
            // shows selectedMarkerIcon. The cast works because VesselClusterRenderer is the
            // renderer set above.
            showVesselDialog(vesselClusterItem?.vessel)
            true // Retornar TRUE consome o evento
        }

        // ADICIONAR OS VESSELS
        val fleet = MapCache.getVessels()
        // Vessels without lastPos coordinates are skipped inside addVesselMarker, so no marker
        // appears for them.
        for (vessel in fleet) {
            addVesselMarker(vessel)
        }

        // The fit runs 500 ms later through a Handler on the main thread; newLatLngBounds with
        // padding alone needs the map view to have been laid out.
        Handler().postDelayed({
            val boundsBuilder = LatLngBounds.Builder() //LatLngBounds.Builder
            for (vessel in fleet) {
                // Coordinates are stored longitude first, so [-46.33, -23.96] becomes
                // LatLng(-23.96, -46.33).
                vessel.locationOnMap?.lastPos?.coords?.let { coords ->
                    boundsBuilder.include(LatLng(coords[1], coords[0])) //LatLng(lat, long)
                }
            }
            // build() throws on an empty builder. Without any vessel coordinates the camera is
            // left as it is.
            if (fleet.none { vessel -> vessel.locationOnMap?.lastPos?.coords != null }) return@postDelayed
            val bounds = boundsBuilder.build()
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
        }, 500)
    }

    /**
     * Wraps a vessel that has coordinates in a VesselClusterItem, using its heading angle as the
     * rotation. The !! means markerIcon must be set before this runs.
     */
    private fun addVesselMarker(vessel: MyVessel) {
        vessel.locationOnMap?.lastPos?.coords?.let { coords ->
            val position = LatLng(coords[1], coords[0]) //LatLng(lat, long)
            val rotation = vessel.locationOnMap?.lastPos?.angle
            val clusterItem = VesselClusterItem(
                vessel,
                rotation,
                markerIcon!!,
                position,
                title = "title",
                snippet = "snippet"
            )

            // addItem does not redraw by itself; the marker appears the next time the manager
            // clusters, such as on the camera-idle event.
            clusterManager.addItem(clusterItem)
        }
    }

    /**
     * Inflates the details layout and fills it from the vessel. With a null vessel the layout's
     * own defaults stay, but the dialog still opens and can be closed.
     */
    private fun showVesselDialog(vessel: MyVessel?) {
        val dialogBuilder = LayoutInflater.from(this).inflate(R.layout.dialog_cluster_vessel_details, null)

        vessel?.let {
            // Preencher dados básicos
            dialogBuilder.findViewById<TextView>(R.id.tvVesselName).text = it.name
            dialogBuilder.findViewById<TextView>(R.id.tvDWTCurrent).text =
                formatCurrency(it.deadWeight?.sdwt) ?: "---"
            dialogBuilder.findViewById<TextView>(R.id.tvGRTCurrent).text =
                formatCurrency(it.capacityV2?.grain) ?: "---"
            dialogBuilder.findViewById<TextView>(R.id.tvImoCurrent).text = it.imoNumber ?: "---"
            dialogBuilder.findViewById<TextView>(R.id.tvTypeCurrent).text = it.typeGeneral
            // Any non-empty gear value shows the same geared label.
            dialogBuilder.findViewById<TextView>(R.id.tvGear).text =
                if (it.gear.isNullOrEmpty()) "---" else getString(R.string.geared)

            // Ports & Route
            dialogBuilder.findViewById<TextView>(R.id.tvRouteFrom).text =
                it.locationOnMap?.route?.from?.name ?: "---"
            dialogBuilder.findViewById<TextView>(R.id.tvRouteTo).text =
                it.locationOnMap?.route?.to?.name ?: "---"
            // A route end without a portId is greyed out; its click helper then finds no id and
            // opens nothing.
            if (it.locationOnMap?.route?.from?.portId == null) {
                dialogBuilder.findViewById<TextView>(R.id.tvRouteFrom)
                    .setTextColor(ContextCompat.getColor(this, R.color.main_deck_text))
                dialogBuilder.findViewById<TextView>(R.id.tvRouteFrom).isClickable = false
            }
            if (it.locationOnMap?.route?.to?.portId == null) {
                dialogBuilder.findViewById<TextView>(R.id.tvRouteTo)
                    .setTextColor(ContextCompat.getColor(this, R.color.main_deck_text))
                dialogBuilder.findViewById<TextView>(R.id.tvRouteTo).isClickable = false
            }

            // Dates
            it.locationOnMap?.route?.from?.date?.let { date ->
                dialogBuilder.findViewById<TextView>(R.id.tvRouteFromDate).text =
                    formatDateWithPattern(date, "dd.MM.yy")
            }
            // A null date leaves the text the layout defines.
            it.locationOnMap?.route?.to?.date?.let { date ->
                dialogBuilder.findViewById<TextView>(R.id.tvRouteToDate).text =
                    formatDateWithPattern(date, "dd.MM.yy")
            }

            // Progress
            it.locationOnMap?.route?.progress?.let { progress ->
                val percent = (progress * 100).toInt()
                // progress is a fraction: 0.456 becomes 45 after toInt truncates it, shown as
                // "45%".
                dialogBuilder.findViewById<TextView>(R.id.tvProgress).text = "$percent%"
                dialogBuilder.findViewById<ProgressBar>(R.id.progressBar).progress = percent

                // Colorir bolinhas se tiver progresso
                if (percent > 0) {
                    // The departure dot turns green once there is any progress, but the arrival
                    // dot only at exactly 100, so 0.995 (99) leaves it grey.
                    val activeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_deck_green))
                    dialogBuilder.findViewById<View>(R.id.progressDotDeparture).backgroundTintList = activeColor

                    if (percent == 100) {
                        dialogBuilder.findViewById<View>(R.id.progressDotArrival).backgroundTintList = activeColor
                    }
                }
            }

            // Speed & Coords
            dialogBuilder.findViewById<TextView>(R.id.tvSpeed).text = it.locationOnMap?.lastPos?.speed?.toString()
                ?.replace(".", ",")?.plus(" KN") ?: "---"
            // Above, a speed of 12.5 shows as "12,5 KN"; here the coordinates are printed latitude
            // first, the reverse of their stored order.
            it.locationOnMap?.lastPos?.coords?.let { coords ->
                dialogBuilder.findViewById<TextView>(R.id.tvCoordinates).text = "${coords[1]}° / ${coords[0]}°"
            }

            // Cliques
            ViewUtils.setOnClick(dialogBuilder.findViewById<LinearLayout>(R.id.layoutMainInfo)) { _ ->
                openVesselDetails(this, it)
            }

            dialogBuilder.findViewById<TextView>(R.id.tvRouteFrom)
                .setOnClickListener { view -> openOriginPort(it, this, view) }

            dialogBuilder.findViewById<TextView>(R.id.tvRouteTo)
                .setOnClickListener { view -> openDestinationPort(it, this, view) }
        }

        // Criar e mostrar dialog
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBuilder)
            .show()

        //Close button
        dialogBuilder.findViewById<TextView>(R.id.btnClose).setOnClickListener{ view -> dismissDialog(dialog, view) }

        // Any dismissal, whether by the close button or a tap outside, puts every marker back on
        // markerIcon and clears the highlight.
        dialog.setOnDismissListener {
            clusterManager.markerCollection.markers.forEach { marker -> marker.setIcon(markerIcon) }
        }

        // Remover o escurecimento atrás do dialog
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Passes the vessel's first open position, or null if there is none. The boolean is true only
     * for a confirmed vessel without claim rights.
     */
    private fun startVesselDetails(vessel: MyVessel) {
        val position = vessel.positions?.firstOrNull()?.openPosition
        val intent = VesselDetailsActivity.newDetailsIntent(
            this,
            vessel,
            position,
            !vessel.isClaimRights && !vessel.notConfirmed(),
            true
        )
        startActivity(intent)
    }

    companion object {

        fun startMap(context: Context, vessels: List<MyVessel>) {
            // Only vessels with coordinates are kept; they go through MapCache instead of the
            // Intent.
            val vesselList = vessels.filterTo(ArrayList()) { vessel -> vessel.locationOnMap?.lastPos?.coords != null }

            val intent = Intent(context, VesselsMapsActivity::class.java)
            // The cache is filled before startActivity, so onMapReady finds the vessels there.
            MapCache.setVessels(vesselList)
            context.startActivity(intent)
        }

        private fun openVesselDetails(
            activity: VesselsMapsActivity,
            vessel: MyVessel,
        ) {
            activity.startVesselDetails(vessel)
        }

        private fun dismissDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        private fun openDestinationPort(
            vessel: MyVessel,
            activity: VesselsMapsActivity,
            view: View,
        ) {
            // A missing portId makes the tap do nothing.
            vessel.locationOnMap?.route?.to?.portId?.let {
                PortInfoActivity.start(activity, it)
            }
        }

        private fun openOriginPort(vessel: MyVessel, activity: VesselsMapsActivity, view: View) {
            vessel.locationOnMap?.route?.from?.portId?.let {
                PortInfoActivity.start(activity, it)
            }
        }
    }
}
