/*
 * Pairs an optional Route with an optional LastPos and parcels each one behind a presence flag,
 * with the body written by that type's own writeToParcel. CREATOR mirrors this and calls each
 * type's CREATOR only when its flag is nonzero. Because the nested objects sit inline in the same
 * parcel, the reads must follow the writes exactly.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

data class LocationOnMap(
    val route: Route? = null,
    val lastPos: LastPos? = null
) : StringJsonRequest(), Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * Both fields null gives 0, 0, while a set lastPos alone gives 0, 1 followed by the LastPos
     * layout of three flagged values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (route == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The route is written inline with no class name, so the reader must call
            // Route.CREATOR directly instead of a generic parcelable read.
            route.writeToParcel(out, flags)
        }
        if (lastPos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lastPos.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationOnMap> = object : Parcelable.Creator<LocationOnMap> {
            override fun createFromParcel(source: Parcel): LocationOnMap {
                val route: Route?
                if (source.readInt() == 0) {
                    route = null
                } else {
                    route = Route.CREATOR.createFromParcel(source)
                }
                val lastPos: LastPos?
                if (source.readInt() == 0) {
                    lastPos = null
                } else {
                    lastPos = LastPos.CREATOR.createFromParcel(source)
                }
                return LocationOnMap(route, lastPos)
            }

            override fun newArray(size: Int): Array<LocationOnMap?> = arrayOfNulls(size)
        }
    }
}
