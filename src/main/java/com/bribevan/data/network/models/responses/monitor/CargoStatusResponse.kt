/*
 * Describes a cargo's bidding and freight status and copies it through a Parcel field by field in
 * a fixed order. Dates go through Java serialization, which carries null on its own, while the two
 * nullable doubles get a 0/1 presence int ahead of the value, and the blur boolean becomes 1 or 0.
 * The reader must consume exactly the same sequence.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

class CargoStatusResponse(
    val end: Date?,
    val endAt: Date?,
    val value: String? = null,
    val term: String? = null,
    val bidId: String? = null,
    val freightValue: Double? = null,
    val freightTerm: String? = null,
    val freightCurrency: String? = null,
    @SerializedName("blur")
    val isBlur: Boolean = false,
    val status: String?,
    val state: String?,
    val weight: Double?,
    val tradingSide: String?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeSerializable(end)
            writeSerializable(endAt)
            writeString(value)
            writeString(term)
            writeString(bidId)
            // If freightValue is null only the 0 is written, so the next value read is
            // freightTerm; for 12.5 the parcel gets 1 then 12.5.
            if (freightValue == null) writeInt(0) else {
                writeInt(1)
                writeDouble(freightValue)
            }
            writeString(freightTerm)
            writeString(freightCurrency)
            writeInt(if (isBlur) 1 else 0)
            writeString(status)
            writeString(state)
            if (weight == null) writeInt(0) else {
                writeInt(1)
                writeDouble(weight)
            }
            writeString(tradingSide)
        }
    }

    companion object CREATOR : Parcelable.Creator<CargoStatusResponse> {
        override fun createFromParcel(parcel: Parcel): CargoStatusResponse {
            return CargoStatusResponse(
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CargoStatusResponse?> {
            return arrayOfNulls(size)
        }
    }

}
