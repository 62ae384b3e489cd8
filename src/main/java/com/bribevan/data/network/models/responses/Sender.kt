/*
 * Holds a sender's optional name and address, extends StringJsonRequest, and parcels both values
 * as strings.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Sender(
        val name: String? = null,
        val address: String? = null
) : StringJsonRequest(), Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Either value may be null; createFromParcel reads them back in this name-then-address
        // order, so both sides must change together.
        out.writeString(name)
        out.writeString(address)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sender>
                = object : Parcelable.Creator<Sender> {
            override fun createFromParcel(inp: Parcel): Sender {
                return Sender(inp.readString(), inp.readString())
            }

            override fun newArray(size: Int): Array<Sender?> {
                return arrayOfNulls(size)
            }
        }
    }
}
