/*
 * Holds an optional average rate, the time it was updated and a blurred flag, each defaulting to
 * null or false, and parcels them in the order value, date, flag.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class AvgRate(
    val value: Double? = null,
    val updatedAt: Date? = null,
    val blurred: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The 0/1 presence int lets the reader tell a null rate from 0.0; for example, 12.5 is
        // written as 1 then 12.5.
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
        // Java serialization also records null, so the creator can cast its result to a nullable
        // Date.
        parcel.writeSerializable(updatedAt)
        parcel.writeInt(if (blurred) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvgRate> {
        override fun createFromParcel(parcel: Parcel): AvgRate {
            return AvgRate(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AvgRate?> {
            return arrayOfNulls(size)
        }
    }
}
