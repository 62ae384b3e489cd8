/*
 * Holds four optional figures (grain, bale, teu, feu) as a data class, so equality, hashing and
 * copy cover all four. It parcels them as four flag-plus-double pairs in a fixed order.
 * createFromParcel reads these back by position into the constructor.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Hold(
    val grain: Double? = null,
    val bale : Double? = null,
    val teu : Double? = null,
    val feu : Double? = null
): Parcelable, Serializable {

    /**
     * The order here is grain, bale, teu, feu; swapping any two would make the reader assign
     * values to the wrong property without raising an error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (grain == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(grain!!)
        }

        if (bale == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(bale!!)
        }

        if (teu == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(teu!!)
        }

        if (feu == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(feu!!)
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Hold> {
        override fun createFromParcel(parcel: Parcel): Hold {
            // Kotlin evaluates arguments left to right, so each readInt and readDouble pair lines
            // up with its matching write.
            return Hold(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Hold?> {
            return arrayOfNulls(size)
        }
    }
}
