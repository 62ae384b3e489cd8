/*
 * Holds four optional double measurements of a vessel and passes them between Android components
 * as a Parcelable; the class is also Serializable and extends StringJsonRequest. writeToParcel and
 * the Parcel constructor share one layout. For each field, in the order depth, beam, loa, lbp, it
 * writes an int flag, followed by the double only when the flag is 1.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Dimensions(val depth: Double? = null, val beam: Double? = null, val loa: Double? = null, val lbp: Double? = null) : StringJsonRequest(), Parcelable, Serializable {
    /**
     * Reads the fields in the same order writeToParcel wrote them. A 0 flag yields null without
     * consuming a double, so depth=null, beam=32.2 is read back from the stream 0, 1, 32.2 before
     * the loa and lbp entries.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (depth) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(depth)
            }
        }
        when (beam) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(beam)
            }
        }
        when (loa) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(loa)
            }
        }
        when (lbp) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(lbp)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Dimensions> = object : Parcelable.Creator<Dimensions> {
            override fun createFromParcel(source: Parcel): Dimensions = Dimensions(source)
            override fun newArray(size: Int): Array<Dimensions?> = arrayOfNulls(size)
        }
    }
}
