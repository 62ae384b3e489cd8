/*
 * Describes a reference as an id plus a type string, and can travel in a Parcel: writeToParcel
 * writes id then type, and CREATOR reads them back in that same order.
 */
package com.bribevan.data.network.models.chat

import android.os.Parcel
import android.os.Parcelable

class ReferenceInfo(val id: String, val type: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceInfo> = object : Parcelable.Creator<ReferenceInfo> {
            override fun createFromParcel(source: Parcel) =
                    ReferenceInfo(
                            id = source.readString(),
                            type = source.readString()
                    )

            override fun newArray(size: Int) = arrayOfNulls<ReferenceInfo>(size)
        }
    }

    /**
     * Known values for type; the type property is a plain String, so nothing restricts it to this
     * set.
     */
    object Type {
        const val CARGO_REQUEST = "cargoRequest"
        const val BILL_OF_LADING = "billOfLading"
        const val VESSEL_REQUEST = "vesselRequest"
        const val VOYAGE_CONTRACT = "voyageContract"
        const val PAYMENT = "payment"
    }
}
