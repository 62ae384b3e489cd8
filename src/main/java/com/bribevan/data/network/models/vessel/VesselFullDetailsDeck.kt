/*
 * Pairs a record id with its full vessel details, mapped by Gson from the "_id" and "vessel" keys,
 * so the pair can travel between Android components as a Parcelable or as a Java Serializable.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VesselFullDetailsDeck(
        @SerializedName("_id") val id: String,
        @SerializedName("vessel") val vesselDetails: VesselFullDetails): Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(vesselDetails, flags)
    }

    companion object CREATOR : Parcelable.Creator<VesselFullDetailsDeck> {
        override fun createFromParcel(parcel: Parcel): VesselFullDetailsDeck {
            // Reads fields in the order writeToParcel wrote them, id then the nested parcelable; a
            // null for either throws from the !! assertions.
            return VesselFullDetailsDeck(
                    parcel.readString()!!,
                    parcel.readParcelable(VesselFullDetailsDeck::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<VesselFullDetailsDeck?> {
            return arrayOfNulls(size)
        }
    }


}
