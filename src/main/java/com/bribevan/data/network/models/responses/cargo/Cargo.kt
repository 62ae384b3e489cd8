/*
 * Describes a cargo with an optional id, a name, an integer details field and an optional list of
 * Packing entries, read by Gson and passed through parcels. The list is written as a presence
 * flag, then its size, then each Packing in order, and the creator reads the same sequence.
 */
package com.bribevan.data.network.models.responses.cargo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Cargo(@SerializedName("_id") var id: String? = null,
                 @SerializedName("name") var name: String,
                 @SerializedName("details") var details: Int = 0,
                 @SerializedName("packing") var packs: MutableList<Packing>? = null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(details)
        if (packs == null) parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            // For two packings the parcel holds 1, 2 and then two Packing records, so the reader
            // can build the list with MutableList(size).
            parcel.writeInt(packs!!.size)
            for(pack in packs!!) pack.writeToParcel(parcel, flags)
        }
    }

    override fun toString(): String {
        // Printing a Cargo shows only its name.
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cargo> {
        override fun createFromParcel(parcel: Parcel): Cargo {
            return Cargo(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                // a leading 0 marks a null list, otherwise the size and items follow
                if (parcel.readInt() == 0) null
                else MutableList(parcel.readInt()) {
                    Packing.CREATOR.createFromParcel(parcel)
                })
        }

        override fun newArray(size: Int): Array<Cargo?> {
            return arrayOfNulls(size)
        }
    }
}
