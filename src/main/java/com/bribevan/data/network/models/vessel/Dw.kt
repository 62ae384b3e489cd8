/*
 * Holds three optional double values named summer, tropical and dwcc, parcelled with the same
 * null-flag layout as Dimensions: one int flag per field, followed by the double only when the
 * flag is 1.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Dw(val summer: Double? = null, val tropical: Double? = null, val dwcc: Double? = null) : StringJsonRequest(), Parcelable, Serializable {
    /**
     * Reads back in the order summer, tropical, dwcc. With only tropical set, the stream is 0, 1,
     * value, 0, so each null takes one int and no double.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble()
    )

    override fun describeContents() = 0

    /**
     * Writing 0 for null but 1 plus the value otherwise keeps null and 0.0 distinct after
     * unparcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (summer) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(summer)
            }
        }
        when (tropical) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(tropical)
            }
        }
        when (dwcc) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeDouble(dwcc)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Dw> = object : Parcelable.Creator<Dw> {
            override fun createFromParcel(source: Parcel): Dw = Dw(source)
            override fun newArray(size: Int): Array<Dw?> = arrayOfNulls(size)
        }
    }
}
