/*
 * Pairs a vessel request with an estimated date string and parcels both: the date first, then the
 * nested vessel through its own writeToParcel, with createFromParcel reading them back in that
 * order.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable

class RecommendedVessel(
    val estimatedDate: String,
    val vesselRequest: VesselRequestResponse
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RecommendedVessel> {
        override fun createFromParcel(parcel: Parcel): RecommendedVessel {
            // Neither field has a null flag, so a null date string written here makes the !!
            // throw.
            return RecommendedVessel(
                parcel.readString()!!,
                VesselRequestResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RecommendedVessel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(estimatedDate)
        vesselRequest.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
