/*
 * Pairs a category string with an optional Pack and writes both into a Parcel, leaving the Pack's
 * own fields to Pack's parcel code.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Packing(
        val category: String? = null,
        val pack: Pack? = null
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(category)
        // Flag 0 marks a missing pack. With flag 1, the pack's fields follow inline at this
        // position, and createFromParcel reads them back through Pack.CREATOR.
        if (pack == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pack.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Packing> {
            override fun createFromParcel(parcel: Parcel) = Packing(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Pack.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<Packing?> {
                return arrayOfNulls(size)
            }
        }
    }
}
