/*
 * Describes one comment (id, author, text, flags, company, avatar and creation time), carried
 * through JSON via Gson, Parcel and Java serialization. In JSON, id is filled from the "_id" key.
 * writeToParcel writes the fields in declaration order. Only addedBy is optional and has a
 * presence flag; the other fields are required and are read back with non-null assertions.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Comment(
    @SerializedName("_id")
    val id: String,
    val addedBy: AddedBy? = null,
    val text: String,
    val isPrivate: Boolean,
    val companyId: String,
    val blurred: Boolean,
    val avatarName: String,
    val createdAt: Date
) : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            // When present, AddedBy writes its own fields into this same Parcel right after the
            // flag, and AddedBy.CREATOR reads them back in place.
            if (addedBy == null) {
                writeInt(0)
            } else {
                writeInt(1)
                addedBy.writeToParcel(this, flags)
            }
            writeString(text)
            // Booleans are stored as 1 or 0 and read back as readInt() != 0.
            writeInt(if (isPrivate) 1 else 0)
            writeString(companyId)
            writeInt(if (blurred) 1 else 0)
            writeString(avatarName)
            writeSerializable(createdAt)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return parcel.run {
                // readString()!! throws if a null string was stored, and the cast to a non-null
                // Date fails on a null createdAt, so every field except addedBy must be set.
                Comment(
                    readString()!!,
                    if (readInt() == 0) null else AddedBy.CREATOR.createFromParcel(this),
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readSerializable() as Date
                )
            }
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
