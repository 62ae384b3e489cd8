/*
 * Holds a freight amount with its term and method, filled from JSON by Gson and passed between
 * Android components as a Parcel.
 */
package com.bribevan.data.network.models.my_vessel_freight_requests

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Freight(
    @SerializedName("value")
    val value: Double,
    @SerializedName("term")
    val term: String,
    val method: String
) : Parcelable {
    /**
     * Reads value, term and method in the order writeToParcel writes them. The !! calls throw if a
     * string slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeDouble(value)
        parcel.writeString(term)
        parcel.writeString(method)
    }

    companion object CREATOR : Parcelable.Creator<Freight> {
        override fun createFromParcel(parcel: Parcel): Freight {
            return Freight(parcel)
        }

        override fun newArray(size: Int): Array<Freight?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
