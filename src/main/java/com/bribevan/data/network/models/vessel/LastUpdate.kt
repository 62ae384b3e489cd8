/*
 * Records a last change as a date, a status and the user who made it. These are parcelled as a
 * serialized Date, a string and a flagged DescriptionUser that is written inline and read back in
 * the same order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.Date

class LastUpdate(
        var date: Date? = null,
        var status: String? = null,
        var user: DescriptionUser? = null) : Serializable, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Date goes through Java serialization, and a null written here reads back as null,
        // which the Date? cast accepts.
        out.writeSerializable(date)
        out.writeString(status)
        if (user == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // user is a mutable property, so Kotlin cannot smart-cast it after the null check and
            // needs the !! here.
            user!!.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastUpdate> = object : Parcelable.Creator<LastUpdate> {
            // Kotlin evaluates the arguments left to right, which keeps the three reads in the
            // order they were written.
            override fun createFromParcel(source: Parcel): LastUpdate = LastUpdate(
                    source.readSerializable() as Date?,
                    source.readString(),
                    if (source.readInt() == 0) null else DescriptionUser.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<LastUpdate?> = arrayOfNulls(size)
        }
    }
}
