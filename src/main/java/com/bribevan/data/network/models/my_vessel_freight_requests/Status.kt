/*
 * Holds a status name, an optional end date, a numeric value and a weight, and copies them to and
 * from an Android Parcel.
 */
package com.bribevan.data.network.models.my_vessel_freight_requests

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Status(
    val name: String,
    val end: Date?,
    val value: Double,
    val weight: Int
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them. The end date is
     * Java-serialized, so a null end reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeSerializable(end)
        parcel.writeDouble(value)
        parcel.writeInt(weight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(parcel)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }

}
