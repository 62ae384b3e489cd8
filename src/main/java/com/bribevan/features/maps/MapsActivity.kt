/*
 * Shows a dark-styled Google map with fixed settings, custom zoom buttons and, optionally, one
 * marker described by intent extras. onCreate sets up the toolbar and title and asks the map
 * fragment for the map. onMapReady then loads the marker icons, stores the map through setMap,
 * configures it, wires the zoom buttons and places the intent marker. start writes the extras that
 * onCreate and showMarkerFromIntent read back.
 */
package com.bribevan.features.maps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.bribevan.R

import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R.id as ViewIds

/**
 * An Activity to display a map with an optional marker passed in the intent.
 */
open class MapsActivity : ServiceBoundActivity(R.layout.activity_maps), OnMapReadyCallback {

    /**
     * The map displayed.
     */
    lateinit var mMap: GoogleMap

    val map: GoogleMap
        get() = mMap

    /**
     * Stores the map; subclasses extend it to set up their markers once the map is ready.
     */
    open fun setMap(googleMap: GoogleMap) {
        // mMap is lateinit, so reading map or mMap before onMapReady has called this throws.
        mMap = googleMap
    }

    /**
     * Stays null until onMapReady loads it; after that it is used for the intent marker and can be
     * read by subclasses.
     */
    var markerIcon: BitmapDescriptor? = null
        private set
    var selectedMarkerIcon: BitmapDescriptor? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // light status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // The same TITLE extra also labels the marker; when it is missing or empty, the default
        // title string is used.
        val title = intent.getStringExtra("TITLE")
        if (title != null && !title.isEmpty()) {
            setTitle(title)
        } else {
            setTitle(R.string.title_activity_maps)
        }

        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!.getMapAsync(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Manipulates the map when it's available.
     * The API invokes this callback when the map is ready for use.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_dark)

        markerIcon = MapCache.loadBitmapDescriptor(this, R.drawable.ic_ship_marker_1)
        selectedMarkerIcon = MapCache.loadBitmapDescriptor(this, R.drawable.ic_ship_marker_selected)

        // Both icons are loaded before this call, so an overriding setMap can already use
        // markerIcon and selectedMarkerIcon.
        setMap(googleMap)
        googleMap.let {
            it.isIndoorEnabled = false
            it.isBuildingsEnabled = false
            it.setMapStyle(mapStyle)
            // Caps zoom at level 16 for gestures and the zoom-in button alike.
            it.setMaxZoomPreference(16f)
            it.uiSettings.let {
                it.isZoomControlsEnabled = false
                it.isCompassEnabled = true
                it.isMapToolbarEnabled = false
            }
        }

        // These local functions use mMap, and the buttons only get them once the map is ready, so
        // before that they have no listener.
        fun onZoomOutClick(v: View?) {
            mMap.animateCamera(CameraUpdateFactory.zoomOut())
        }

        fun onZoomInClick(v: View?) {
            mMap.animateCamera(CameraUpdateFactory.zoomIn())
        }

        // zoom buttons
        findViewById<FrameLayout>(ViewIds.zoomOutButton).setOnClickListener(::onZoomOutClick)
        findViewById<FrameLayout>(ViewIds.zoomInButton).setOnClickListener(::onZoomInClick)

        // show the marker passed in the intent, if any
        val extras = intent.extras
        if (extras != null && extras.containsKey("MARKER_LAT_LNG")) {
            showMarkerFromIntent();
        }
    }

    private fun showMarkerFromIntent() {
        val extras = intent.extras;
        if (extras == null || !extras.containsKey("MARKER_LAT_LNG")) {
            return; // no position
        }

        // try to get position & title
        val position = extras.getParcelable<LatLng>("MARKER_LAT_LNG");
        val markerTitle = extras.getString("TITLE");
        // The default of -1 marks an absent angle and means no rotation. Any other value, for
        // example 90, turns the marker 90 degrees and lays it flat against the map.
        val markerAngle = extras.getFloat("KEY_MARKER_ANGLE", -1f);

        if (position != null) {
            val marker = MarkerOptions().position(position)
            if (markerTitle != null && !markerTitle.isEmpty()) {
                marker.title(markerTitle)
            }
            marker.icon(markerIcon)
            if (markerAngle != -1f) {
                marker.rotation(markerAngle).flat(true)
            }

            // add marker
            mMap.addMarker(marker)

            // Jumps, without animation, to zoom 5 centred on the marker.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 5f))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home while the activity is already finishing falls through to the default handling.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * The heading is always written, so passing -1f gives an unrotated marker. A null title
         * gives the default screen title and an unlabelled marker.
         */
        fun start(context: Context, position: LatLng, title: String?, heading: Float) {
            val launch = Intent(context, MapsActivity::class.java)
            launch.putExtra("MARKER_LAT_LNG", position)
            launch.putExtra("TITLE", title)
            launch.putExtra("KEY_MARKER_ANGLE", heading)
            context.startActivity(launch)
        }
    }
}
