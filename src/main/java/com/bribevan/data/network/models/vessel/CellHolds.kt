/*
 * Carries four optional Double values (l, b, h, area) and makes them Serializable and Parcelable.
 * The parcel form writes each field in declaration order as an int flag, then the double only when
 * the flag is 1. createFromParcel reads the fields back in that same order, so adding, removing or
 * reordering a field means changing both methods together.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CellHolds(
    val l: Double? = null,
    val b: Double? = null,
    val h: Double? = null,
    val area: Double? = null
) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A null field costs one int and a set field costs an int plus a double; all four null
            // write 0, 0, 0, 0.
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
            if (h == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(h)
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

    companion object CREATOR : Parcelable.Creator<CellHolds> {
        override fun createFromParcel(parcel: Parcel): CellHolds {
            return parcel.run {
                // Each argument reads its own flag and then, only if it is non-zero, the double,
                // which keeps the read position matched to the writer.
                CellHolds(
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble()
                )
            }
        }

        override fun newArray(size: Int): Array<CellHolds?> {
            return arrayOfNulls(size)
        }
    }
}
