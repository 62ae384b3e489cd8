/*
 * Pairs a status name with an optional end date and carries both through an Android Parcel. The
 * Date is written as a Serializable, so a null endAt round-trips as null.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Status(
    val name: String,
    val endAt: Date?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeSerializable(endAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
            override fun createFromParcel(source: Parcel) = Status(
                source.readString()!!,
                source.readSerializable() as Date?
            )

            override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
        }
    }
}
