/*
 * Holds the optional shipper, receiver and agent users of a bill of lading and carries them across
 * an Android Parcel. Each user is written as an int presence flag, 0 for absent and 1 for present,
 * followed by the user's own parcel data when present. Reading must consume flags and users in the
 * same shipper, receiver, agent order as writing.
 */
package com.bribevan.features.bill_of_lading.create.model

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.bill_of_lading.UserResponse

class Participants(
    var shipper: UserResponse? = null,
    var receiver: UserResponse? = null,
    var agent: UserResponse? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Participants> = object : Parcelable.Creator<Participants> {
            // Arguments are evaluated in written order, so each readInt consumes the next flag.
            // Reordering these or the writes below would misalign the stream.
            override fun createFromParcel(parcel: Parcel): Participants = Participants(
                shipper = if (parcel.readInt() == 0) null else UserResponse.CREATOR.createFromParcel(parcel),
                receiver = if (parcel.readInt() == 0) null else UserResponse.CREATOR.createFromParcel(parcel),
                agent = if (parcel.readInt() == 0) null else UserResponse.CREATOR.createFromParcel(parcel)
            )
            override fun newArray(size: Int): Array<Participants?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (shipper == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The !! is needed because shipper is a mutable property, so the null check above does
            // not smart-cast it.
            shipper!!.writeToParcel(dest, flags)
        }
        if (receiver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            receiver!!.writeToParcel(dest, flags)
        }
        if (agent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            agent!!.writeToParcel(dest, flags)
        }
    }

}
