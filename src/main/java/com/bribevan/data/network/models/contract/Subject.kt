/*
 * Holds a subject's integer value, lock flag, end time text and status text, and moves them
 * through an Android Parcel. CREATOR reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable

class Subject(
    val value: Int,
    val locked: Boolean,
    val endAt: String,
    val status: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeInt(if (locked) 1 else 0)
        parcel.writeString(endAt)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subject> = object : Parcelable.Creator<Subject> {
            // locked comes back true for any non-zero int; endAt and status use !!, so they must
            // have been written non-null.
            override fun createFromParcel(source: Parcel) = Subject(
                source.readInt(),
                source.readInt() != 0,
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<Subject?> = arrayOfNulls(size)
        }
    }
}
