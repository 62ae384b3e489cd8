/*
 * Holds a route between two Area ends with a non-null float progress, and copies it through a
 * Parcel. Progress is written first with no marker, and each Area follows behind its own presence
 * int.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

class Route1(
        val progress: Float = 0f,
        val from: Area? = null,
        val to: Area? = null): Parcelable {

        /**
         * Example: progress 0.5, from present and to null write float 0.5, int 1, the Area's own
         * data, then int 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeFloat(progress)
                if (from == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        from.writeToParcel(parcel, flags)
                }
                if (to == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        to.writeToParcel(parcel, flags)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Route1> {
                override fun createFromParcel(parcel: Parcel): Route1 {
                        // Progress must be read first because it has no marker. Each Area is then
                        // built through Area.CREATOR only when its marker is non-zero.
                        return Route1(
                                parcel.readFloat(),
                                if (parcel.readInt() == 0) null else Area.CREATOR.createFromParcel(parcel),
                                if (parcel.readInt() == 0) null else Area.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Route1?> {
                        return arrayOfNulls(size)
                }
        }

}
