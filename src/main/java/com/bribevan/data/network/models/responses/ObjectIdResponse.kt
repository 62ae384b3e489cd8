/*
 * Holds just an object id, read from the JSON key _id and carried through a Parcel as a single
 * string. CREATOR reads that one string back, so a null id comes back as null.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ObjectIdResponse(@field:SerializedName("_id") val id: String? = null)
    : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ObjectIdResponse> {
        override fun createFromParcel(parcel: Parcel): ObjectIdResponse {
            return ObjectIdResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<ObjectIdResponse?> {
            return arrayOfNulls(size)
        }
    }
}
