/*
 * Carries a vessel's status figures, end date and currency, and passes them through an Android
 * Parcel. writeToParcel puts a 0/1 presence int before each nullable Double, then writes endAt as
 * a Serializable and status and currency as strings. CREATOR reads the same sequence back into the
 * constructor in that order.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

class VesselStatusResponse(
    val value: Double? = null,
    val freightValue: Double? = null,
    val endAt: Date?,
    val status: String?,
    val currency: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, value null and freightValue 1200.5 write 0, then 1 and 1200.5.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
        if (freightValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(freightValue)
        }
        parcel.writeSerializable(endAt)
        parcel.writeString(status)
        parcel.writeString(currency)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselStatusResponse> {
            // Reads must follow the write order exactly, because a missing or extra readInt would
            // shift every later value, including those of an enclosing VesselResponse.
            override fun createFromParcel(parcel: Parcel): VesselStatusResponse {
                return VesselStatusResponse(
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<VesselStatusResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
