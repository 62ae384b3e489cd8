/*
 * Holds a company id and name, parcelled in id-then-name order and also Java-serializable; Gson
 * fills id from the JSON key _id.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Company(
        @SerializedName("_id") val id: String,
        val name: String
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Company> {
        override fun createFromParcel(parcel: Parcel): Company {
            // Both reads use !!, so a null string in the Parcel throws here instead of building a
            // Company.
            return Company(
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Company?> {
            return arrayOfNulls(size)
        }
    }
}
