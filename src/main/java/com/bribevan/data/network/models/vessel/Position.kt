/*
 * Represents a position with an id, a reference number, a status and an optional nested
 * OpenPosition taken from the JSON key open. Parcelling writes the three strings, then a presence
 * flag and, when the value is present, the nested data, and CREATOR reads them back in exactly
 * that order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.io.Serializable

class Position(
        @field:SerializedName("_id") val id: String?,
        val refNo: String?,
        val status: String?,
        @SerializedName("open") val openPosition: OpenPosition? = null
) : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(refNo)
        writeString(status)
        // A 0 marks a missing openPosition and nothing else follows it, while a 1 is followed by
        // the nested value's data.
        with(openPosition) {
            if (this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Position> {
            override fun createFromParcel(source: Parcel): Position =
                    Position(
                            id = source.readString(),
                            refNo = source.readString(),
                            status = source.readString(),
                            openPosition = when (source.readInt()) {
                                // The flag is read after the three strings, and any nonzero value
                                // hands the rest of the parcel to OpenPosition.CREATOR.
                                0 -> null
                                else -> OpenPosition.CREATOR.createFromParcel(source)
                            }
                    )

            override fun newArray(size: Int): Array<Position?> =
                    arrayOfNulls(size)
        }
    }
}
