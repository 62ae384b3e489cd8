/*
 * A status name and the time it was added, kept as a raw string, mapped by Gson and parceled as
 * two strings.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VesselStatus(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("addedAt")
        val addedAt: String? = null) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(addedAt)
    }

    companion object CREATOR : Parcelable.Creator<VesselStatus> {
        override fun createFromParcel(parcel: Parcel): VesselStatus {
            // Strings come back in write order, name then addedAt; readString yields null for a
            // value written as null, so both stay optional.
            return VesselStatus(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<VesselStatus?> {
            return arrayOfNulls(size)
        }
    }

}
