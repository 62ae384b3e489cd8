/*
 * Holds a freight request with its id, the related vessel request, vessel, optional message,
 * status, and end and added times as strings, and can be both parcelled and Java-serialized. The
 * nested vessel request is written inline, with no presence marker, between the id and the vessel.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FreightRequestResponse(
    @SerializedName("_id")
    val id: String,
    val vesselRequest: VesselRequestResponse,
    val vessel: String,
    val message : String?,
    val status: String,
    val endAt: String,
    val addedAt: String,
) : Parcelable, Serializable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // No null marker is needed because vesselRequest is non-null; the creator rebuilds it at
        // this exact position via VesselRequestResponse.CREATOR.
        vesselRequest.writeToParcel(dest,flags)
        dest.writeString(vessel)
        dest.writeString(message)
        dest.writeString(status)
        dest.writeString(endAt)
        dest.writeString(addedAt)
    }

    companion object CREATOR : Parcelable.Creator<FreightRequestResponse> {
        override fun createFromParcel(parcel: Parcel): FreightRequestResponse {
            // Every field except message is asserted non-null on read, so a null string in any
            // other slot throws here.
            return FreightRequestResponse(
                parcel.readString()!!,
                VesselRequestResponse.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<FreightRequestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
