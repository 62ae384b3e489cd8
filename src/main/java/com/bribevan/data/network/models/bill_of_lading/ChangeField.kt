/*
 * Records one change to a field: its version, the user, when it happened, optional markers and
 * optional generated and custom comments. Both classes are Parcelable and Serializable. In a
 * Parcel the date goes as a serialized object, the markers as a string list and the comments
 * behind a presence flag, and the CREATOR reads them back in that order.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.Date

class ChangeField(
    val version: Int,
    val user: String,
    val date: Date,
    val markers:ArrayList<String>?,
    val comments: Comments?
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(version)
        writeString(user)
        writeSerializable(date)
        // A null list is written so that createStringArrayList returns null on the reading side.
        writeStringList(markers)
        // 0 marks missing comments, 1 is followed by the comments themselves
        if (comments == null)
            writeInt(0)
        else {
            writeInt(1)
            comments.writeToParcel(this, flags)
        }
    }

    /**
     * Generated and custom comment text, parcelled as two strings; the CREATOR throws if either
     * reads back null.
     */
    class Comments(val generated: String, val custom: String) : Parcelable, Serializable {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(generated)
            writeString(custom)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Comments> = object : Parcelable.Creator<Comments> {
                override fun createFromParcel(parcel: Parcel) =
                    Comments(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Comments>(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeField> = object : Parcelable.Creator<ChangeField> {
            // The arguments are evaluated top to bottom, which matches the write order; the cast
            // fails if the serialized date is not a Date.
            override fun createFromParcel(parcel: Parcel) = ChangeField(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0)
                    null
                else Comments.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<ChangeField>(size)
        }
    }


}
