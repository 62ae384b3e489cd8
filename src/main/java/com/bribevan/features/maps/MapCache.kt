/*
 * Keeps the vessel and nearby-port lists in one process-wide object and offers helpers for marker
 * icons, rounding and coordinate conversion. The setters clear and refill the same list objects,
 * so a list returned by a getter stays live and later sets show through it.
 * VesselsNearPortActivity's launcher fills the nearby-port list just before starting that
 * activity, which reads it back once the map is ready. Coordinate lists put longitude first and
 * latitude second.
 */
package com.bribevan.features.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.bribevan.data.network.models.responses.ports.VesselNearPort
import com.bribevan.data.network.models.vessel.MyVessel
import java.math.BigDecimal
import java.math.RoundingMode

object MapCache {
    private val vessels: ArrayList<MyVessel> = arrayListOf()
    private val nearbyPorts: ArrayList<VesselNearPort> = arrayListOf()

    fun getVessels(): ArrayList<MyVessel> {
        return vessels
    }

    fun setVessels(items: List<MyVessel>) {
        vessels.clear()
        vessels.addAll(items)
    }

    fun getNearbyPorts(): ArrayList<VesselNearPort> {
        return nearbyPorts
    }

    fun setNearbyPorts(items: List<VesselNearPort>) {
        nearbyPorts.clear()
        nearbyPorts.addAll(items)
    }

    /**
     * Draws the drawable into an ARGB bitmap at its intrinsic size and wraps it as a marker icon;
     * returns null when the resource cannot be resolved.
     */
    fun loadBitmapDescriptor(
        context: Context,
        @DrawableRes drawableResId: Int,
    ): BitmapDescriptor? {
        val drawable: Drawable =
            ContextCompat.getDrawable(context, drawableResId)
                ?: return null

        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val bitmap =
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888,
            )

        val canvas = Canvas(bitmap)
        drawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * BigDecimal.valueOf starts from the double's decimal string, so 0.1234565 rounds to 0.123457,
     * and HALF_UP moves ties away from zero, so -0.1234565 becomes -0.123457.
     */
    fun round6(value: Double): Double =
        BigDecimal
            .valueOf(value)
            .setScale(6, RoundingMode.HALF_UP)
            .toDouble()

    /**
     * Rounds half up to the given number of decimals, so 51.12345678 to 4 becomes 51.1235.
     */
    fun roundTo(value: Double, decimals: Int): Double =
        BigDecimal
            .valueOf(value)
            .setScale(decimals, RoundingMode.HALF_UP)
            .toDouble()

    /**
     * 12.5 with 2 digits formats as 12.50 and is padded to 0012.50; with 0 digits there is no dot,
     * so the whole string is padded, as 12 becomes 0012.
     */
    fun formatFixed(
        value: Double,
        digits: Int,
    ): String = "%.${digits}f".format(value).let {
        var s = it
        // اگه هنوز کمتر از 4 رقم قبل از . باشه صفر اضافه کن
        while (s.substringBefore(".").length < 4) s = "0" + s
        s
    }

    fun toCoordArray(coords: LatLng): Array<Double> =
        arrayOf(
            coords.longitude,
            coords.latitude,
        )

    fun roundLatLng(latLng: LatLng?): LatLng? =
        latLng?.let {
            LatLng(
                round6(it.latitude),
                round6(it.longitude),
            )
        }

    /**
     * Index 1 is read as latitude and index 0 as longitude, both rounded to six places: [10.0,
     * 53.5] gives LatLng(53.5, 10.0), a null or one-element list gives null, and extra values are
     * ignored.
     */
    fun latLngFromList(coords: List<Double>?): LatLng? =
        coords?.takeIf { it.size > 1 }?.let {
            LatLng(
                round6(it[1]),
                round6(it[0]),
            )
        }
}
