/*
 * Describes a route between two Location ends with a float progress, and copies it through a
 * Parcel; it also extends StringJsonRequest and is Serializable. Every field may be null, so each
 * one is preceded by a presence int. The nested Locations delegate to their own writeToParcel and
 * CREATOR.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Route(
        val from: Location? = null,
        val progress: Float? = null,
        val to: Location? = null): StringJsonRequest(), Parcelable, Serializable {
        /**
         * The wire order is from, progress, to. A null from writes only a 0, so the next int is
         * the marker for progress.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                if (from == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        from.writeToParcel(out, flags)
                }
                if (progress == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeFloat(progress)
                }
                if (to == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        to.writeToParcel(out, flags)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Route> {
                override fun createFromParcel(parcel: Parcel): Route {
                        // A 0 marker skips the value entirely. Reordering these arguments would
                        // misalign the read and misread every later field.
                        return Route(
                                if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
                                if (parcel.readInt() == 0) null else parcel.readFloat(),
                                if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Route?> {
                        return arrayOfNulls(size)
                }
        }

}
