/*
 * Holds three optional Double values and sends them through an Android Parcel or Java
 * serialization. writeToParcel and CREATOR.createFromParcel must use the same layout. For l, b and
 * area in that order, each value is an int flag (0 for null, 1 for present), followed by the
 * double only when the value is present.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CellHatches(
    val l: Double? = null,
    val b: Double? = null,
    val area: Double? = null
) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // writeDouble has no null form, so the flag shows whether a value follows; l = null, b
            // = 2.5 writes 0, 1, 2.5.
            if (l == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(l)
            }
            if (b == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(b)
            }
            if (area == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(area)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CellHatches> {
        override fun createFromParcel(parcel: Parcel): CellHatches {
            return parcel.run {
                // Arguments are evaluated left to right, so each readInt consumes a flag just
                // before its readDouble.
                CellHatches(
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble()
                )
            }
        }

        override fun newArray(size: Int): Array<CellHatches?> {
            return arrayOfNulls(size)
        }
    }
}
