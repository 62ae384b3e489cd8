/*
 * Holds a cargo status (end, name, weight, optional value, count) that can travel through an
 * Android Parcel. writeToParcel and createFromParcel must handle the same fields in the same order
 * and types, or the values read back shift.
 */
package com.bribevan.data.network.models.responses.my_cargo

import android.os.Parcel
import android.os.Parcelable

data class MyCargoStatusResponse(
    val end: Long,
    val name: String,
    val weight: Int,
    val value: Double?,
    val count: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(end)
        parcel.writeString(name)
        parcel.writeInt(weight)
        // A leading flag marks whether the optional value follows
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable contract needs this companion to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<MyCargoStatusResponse> {
        override fun createFromParcel(parcel: Parcel): MyCargoStatusResponse {
            return MyCargoStatusResponse(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MyCargoStatusResponse?> {
            return arrayOfNulls(size)
        }
    }

}
