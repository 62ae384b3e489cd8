/*
 * Holds a home port's id and name, read from the JSON keys _id and name, and moves it across an
 * Android Parcel by writing both strings in order, which CREATOR reads back in that same order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.Identifiable

import java.io.Serializable

class HomePort(@SerializedName("_id") override val id: String?,
                   @SerializedName("name") override val name: String?) : Identifiable, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomePort

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Only id is hashed while equals also checks name, so ports that are equal always share a
     * hash, and ports with the same id but different names share a hash yet stay unequal.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * A null name gives an empty string rather than the text null.
     */
    override fun toString(): String = name?:""

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePort> = object : Parcelable.Creator<HomePort> {
            // Reads id before name, matching the write order; reversing either side would swap the
            // two fields.
            override fun createFromParcel(source: Parcel) = HomePort(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<HomePort?> = arrayOfNulls(size)
        }
    }
}
