/*
 * Lets the user pick a port position by panning a map, and returns the point at the map centre to
 * the calling screen. createIntent passes optional starting coordinates and onCreate stores them.
 * onMapReady then centres the camera there, and each camera-idle event copies the camera target
 * into selectedCoordinates and refreshes the label. The done menu item sets RESULT_OK with the
 * selected point, which the caller reads back with parseCoordinates.
 */
package com.bribevan.features.ports.add_port

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.bribevan.R
import com.bribevan.features.maps.MapCache

class AddPortCoordinatesActivity : ServiceBoundActivity(R.layout.activity_add_port_coordinates), OnMapReadyCallback {

    /**
     * Set in onMapReady. Until that async callback arrives, updateCoordinatesFromCamera does
     * nothing.
     */
    private var googleMap: GoogleMap? = null
    private var selectedCoordinates: LatLng? = null
    private var initialCoordinates: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.vMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Runs only on first creation. After recreation both fields start null, so the label reads
        // "not yet set" until the camera next goes idle.
        if (savedInstanceState == null) {
            initialCoordinates = intent.getParcelableExtra(KEY_COORDINATES)
            selectedCoordinates = initialCoordinates
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_add_port_coordinates, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        } else if (id == R.id.done) {
            returnCoordinates()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false
        googleMap.setOnCameraIdleListener { onMapReadyCameraIdle() }

        googleMap.uiSettings.apply {
            isZoomControlsEnabled = true
            isCompassEnabled = true
            isMapToolbarEnabled = true
        }

        this.googleMap = googleMap
        initialCoordinates?.let {
            // Zoom level 5, centred on the starting point.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 5f))
        }
        updateCoordinatesLabel()
    }

    private fun onMapReadyCameraIdle() {
        updateCoordinatesFromCamera()
        updateCoordinatesLabel()
    }

    private fun returnCoordinates() {
        // selectedCoordinates may be null, and then parseCoordinates gives the caller null.
        val intent = Intent().putExtra(KEY_COORDINATES, selectedCoordinates)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun updateCoordinatesFromCamera() {
        googleMap?.cameraPosition?.let { selectedCoordinates = it.target }
    }

    private fun updateCoordinatesLabel() {
        // The label is the prefix string and three spaces, followed by either the coloured
        // coordinates or plain fallback text.
        val label = SpannableStringBuilder(getString(R.string.port_lat_lon_))
                .append("   ")
        selectedCoordinates?.let { coordinates ->
            val color = ContextCompat.getColor(this, R.color.secondColor)
            val colorSpan = ForegroundColorSpan(color)
            // Only text appended after this index gets the colour. For "12.5 / 45.25", the numbers
            // and the slash are coloured and the prefix keeps the default colour. Values pass
            // through MapCache.round6 first.
            val start = label.length
            label.append(MapCache.round6(coordinates.latitude).toString())
            label.append(" / ")
            label.append(MapCache.round6(coordinates.longitude).toString())
            label.setSpan(colorSpan, start, label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } ?: label.append("not yet set")

        findViewById<TextView>(ViewIds.vCoordinates).text = label
    }

    companion object {
        private const val KEY_COORDINATES = "KEY_COORDINATES"

        fun createIntent(context: Context, coordinates: LatLng?): Intent =
                Intent(context, AddPortCoordinatesActivity::class.java).apply {
                    putExtra(KEY_COORDINATES, coordinates)
                }

        fun parseCoordinates(intent: Intent?): LatLng? =
                intent?.getParcelableExtra(KEY_COORDINATES)
    }

}
