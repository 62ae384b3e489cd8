/*
 * Holds a comment's author, text, privacy flag, company id, blur flag and avatar name, and can be
 * Java-serialized or written to a Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * the six fields in the same order, because a Parcel stores no field names.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class CommentSent(
        val addedBy: String,
        val text: String,
        val isPrivate: Boolean,
        val companyId: String,
        val blurred: Boolean,
        val avatarName: String
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addedBy)
        parcel.writeString(text)
        // Booleans are stored as 1 or 0 ints, and createFromParcel reads any non-zero value back
        // as true.
        parcel.writeInt(if (isPrivate) 1 else 0)
        parcel.writeString(companyId)
        parcel.writeInt(if (blurred) 1 else 0)
        parcel.writeString(avatarName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentSent> {
        override fun createFromParcel(parcel: Parcel): CommentSent {
            return CommentSent(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CommentSent?> {
            return arrayOfNulls(size)
        }
    }
}
