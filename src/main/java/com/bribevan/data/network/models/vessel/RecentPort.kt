/*
 * Records one port visit, made of an id, a first-registered timestamp, a stay length in minutes
 * and a Port1, and copies it through a Parcel and back.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class RecentPort(
        val id: String,
        val firstRegisteredTimestamp: String,
        val minutesOfStay: Int,
        val port: Port1) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstRegisteredTimestamp)
        parcel.writeInt(minutesOfStay)
        // The Port1 is written inline with no presence marker, so CREATOR must read it last,
        // through Port1.CREATOR.
        port.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecentPort> {
        override fun createFromParcel(parcel: Parcel): RecentPort {
            // Each !! throws a NullPointerException if the parcel holds a null string at that
            // position.
            return RecentPort(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    Port1.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RecentPort?> {
            return arrayOfNulls(size)
        }
    }
}
