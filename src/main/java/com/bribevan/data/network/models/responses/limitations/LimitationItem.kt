/*
 * Models one entry of an email-based limitation list, as parsed from JSON, and moves it between
 * Android components through a Parcel. The five fields are written as strings in declaration order
 * and read back in that same order, so both sides must change together. Equality compares every
 * field while the hash uses only the id, which stays consistent because equal items share an id.
 */
package com.bribevan.data.network.models.responses.limitations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LimitationItem(
    @SerializedName("_id") val id: String,
    val addedAt: String?,
    val email: String,
    val userId: String?,
    val name: String?
) : Parcelable{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LimitationItem

        if (id != other.id) return false
        if (addedAt != other.addedAt) return false
        if (email != other.email) return false
        if (userId != other.userId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(addedAt)
            writeString(email)
            writeString(userId)
            writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<LimitationItem> {
        override fun createFromParcel(parcel: Parcel): LimitationItem {
            return LimitationItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LimitationItem?> {
            return arrayOfNulls(size)
        }
    }


}
