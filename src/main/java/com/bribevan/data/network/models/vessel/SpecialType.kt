/*
 * SpecialType groups three optional strings and can be passed as a Parcelable or by Java
 * serialization; unlike its neighbours, it has no @SerializedName keys and does not extend
 * StringJsonRequest.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class SpecialType(
    val ourType: String? = null,
    val ourGroup: String? = null,
    val dwtGroupName: String? = null,
) : Parcelable, Serializable {

    /**
     * Parcel.writeString accepts null, so no presence flag is needed; the three strings are read
     * back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ourType)
        parcel.writeString(ourGroup)
        parcel.writeString(dwtGroupName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecialType> = object : Parcelable.Creator<SpecialType> {
            override fun createFromParcel(parcel: Parcel): SpecialType {
                return SpecialType(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SpecialType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
