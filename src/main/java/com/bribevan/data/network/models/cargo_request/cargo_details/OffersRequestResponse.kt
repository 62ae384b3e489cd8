/*
 * Holds one offer request from the cargo details and parcels it. writeToParcel and
 * createFromParcel handle the ten fields in the same order. addedBy, vesselRequest and freight
 * delegate to their own parcel code.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * seen is private, so outside this class only the parcel code carries it.
 */
class OffersRequestResponse(
    @SerializedName("_id")
    val id: String,
    val bidId: String,
    val demurrage: Double,
    val detention: Double,
    val addedBy: AddedByResponse,
    val vesselRequest: VesselRequestResponse,
    val endAt: String,
    val status: String,
    val freight: FreightResponse,
    private val seen: Boolean
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OffersRequestResponse> {
        override fun createFromParcel(parcel: Parcel): OffersRequestResponse {
            // Every field is non-null, so no presence flags are read. The !! on each string throws
            // if a null was written.
            return OffersRequestResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                AddedByResponse.CREATOR.createFromParcel(parcel),
                VesselRequestResponse.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                FreightResponse.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OffersRequestResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(bidId)
        parcel.writeDouble(demurrage)
        parcel.writeDouble(detention)
        addedBy.writeToParcel(parcel, flags)
        vesselRequest.writeToParcel(parcel, flags)
        parcel.writeString(endAt)
        parcel.writeString(status)
        freight.writeToParcel(parcel, flags)
        // seen is stored as 1 or 0, and the reader maps any nonzero int to true.
        parcel.writeInt(if (seen) 1 else 0)
    }
}
