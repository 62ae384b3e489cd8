/*
 * Stores four nullable Double values and converts them to and from a Parcel, with Serializable as
 * a second route. Each field is written as a presence int, then the double if it is present, in
 * the order l, b, h, area. The CREATOR rebuilds the object by reading that sequence in the same
 * order, so the two methods must change in step.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CellTweendecks(
    val l: Double? = null,
    val b: Double? = null,
    val h: Double? = null,
    val area: Double? = null
) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The 0/1 marker comes before the value so that null survives the round trip; h = 3.0
            // with the rest null writes 0, 0, 1, 3.0, 0.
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

    companion object CREATOR : Parcelable.Creator<CellTweendecks> {
        override fun createFromParcel(parcel: Parcel): CellTweendecks {
            return parcel.run {
                // Positional arguments follow the write order; swapping any two would give the
                // wrong fields their values without raising an error.
                CellTweendecks(
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble(),
                    if (readInt() == 0) null else readDouble()
                )
            }
        }

        override fun newArray(size: Int): Array<CellTweendecks?> {
            return arrayOfNulls(size)
        }
    }
}
