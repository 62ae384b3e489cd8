/*
 * Pairs a port id, read from the JSON key _id, with a name, and parcels both strings for passing
 * between Android components.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Port1 (
        @field:SerializedName("_id") val id: String?,
        val name: String?
) : Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * Id is written before name, and createFromParcel reads them in that same order, so swapping
     * either side would exchange the two values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Port1> {
            override fun createFromParcel(source: Parcel): Port1 =
                    Port1(
                            id = source.readString(),
                            name = source.readString()
                    )

            override fun newArray(size: Int): Array<Port1?> =
                    arrayOfNulls(size)
        }
    }
}
