/*
 * Carries an optional heading angle, coordinate list and speed, and flattens them into a Parcel
 * with a presence flag in front of each value so that nulls survive the round trip. CREATOR reads
 * the same flags in the same order and rebuilds an equal instance.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

data class LastPos(
        val angle: Float? = null,
        val coords: List<Double>? = null,
        val speed: Double? = null
) : StringJsonRequest(), Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * The layout is a flag, then a value, for each field; angle 2.5, coords [1.0, 2.0] and a null
     * speed give 1, 2.5, 1, 2, 1.0, 2.0, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (angle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(angle)
        }
        if (coords == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size goes before the elements so that the reader knows how many doubles to take.
            out.writeInt(coords.size)
            for (el in coords) out.writeDouble(el)
        }
        if (speed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(speed)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastPos> = object : Parcelable.Creator<LastPos> {
            override fun createFromParcel(source: Parcel): LastPos {
                // A 0 flag means the field was null when written, and any other value means its
                // data follows immediately.
                val angle: Float?
                if (source.readInt() == 0) {
                    angle = null
                } else {
                    angle = source.readFloat()
                }
                val coords: List<Double>?
                if (source.readInt() == 0) {
                    coords = null
                } else {
                    val coordsSize = source.readInt()
                    coords = ArrayList<Double>(coordsSize)
                    // When the size is 0 the range 0..-1 is empty, so an empty list comes back as
                    // an empty list, not as null.
                    for (i in 0..coordsSize - 1) coords.add(source.readDouble())
                }
                val speed: Double?
                if (source.readInt() == 0) {
                    speed = null
                } else {
                    speed = source.readDouble()
                }
                return LastPos(angle, coords, speed)
            }

            override fun newArray(size: Int): Array<LastPos?> = arrayOfNulls(size)
        }
    }
}
