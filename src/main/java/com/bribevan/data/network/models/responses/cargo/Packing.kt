/*
 * Links a packing type to a cargo type with an id and a recommended flag, mapped by Gson and
 * parceled as three strings followed by the flag as an int.
 */
package com.bribevan.data.network.models.responses.cargo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Packing(@SerializedName("_id") val id: String,
                   val cargoType: String,
                   val packingType: String,
                   val recommended: Boolean) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cargoType)
        parcel.writeString(packingType)
        parcel.writeInt(if (recommended) 1 else 0)
    }

    override fun toString(): String {
        // Printing a Packing shows only its packing type.
        return packingType
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Packing> {
        override fun createFromParcel(parcel: Parcel): Packing {
            return Packing(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Packing?> {
            return arrayOfNulls(size)
        }
    }
}
