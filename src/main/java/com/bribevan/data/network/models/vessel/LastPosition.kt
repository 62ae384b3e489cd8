/*
 * Holds speed, angle and an optional coordinate array, parcelled as a double, a float and an array
 * in that order and read back the same way; speed and angle default to zero.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

class LastPosition(val speed: Double = 0.0,
                    val angle: Float = 0.0f,
                    val coords: DoubleArray? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeDouble(speed)
        out.writeFloat(angle)
        // writeDoubleArray records a null or the array length itself, so no separate flag is
        // needed, and createDoubleArray returns null for a written null.
        out.writeDoubleArray(coords)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LastPosition> = object : Parcelable.Creator<LastPosition> {
            override fun createFromParcel(parcel: Parcel): LastPosition {
                return LastPosition(parcel.readDouble(), parcel.readFloat(), parcel.createDoubleArray())
            }

            override fun newArray(i: Int): Array<LastPosition?> {
                return arrayOfNulls(i)
            }
        }
    }
}
