/*
 * Parcelable bid record holding who started it, two time strings, the changed request and an
 * optional original request; the nested requests are written and read with their own parcel code.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable

class BidsResponse(
    val initiator: String,
    val addedAt: String,
    val endAt: String,
    val changedRequest: BidRequestResponse,
    val originalRequest: BidRequestResponse?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.apply {
            writeString(initiator)
            writeString(addedAt)
            writeString(endAt)
            changedRequest.writeToParcel(destination, flags)
            // An int flag marks whether the original request follows: 0 means null and 1 means its
            // data comes next, and the reader checks the same flag before reading.
            if (originalRequest == null) writeInt(0)
            else {
                writeInt(1)
                originalRequest.writeToParcel(destination, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<BidsResponse> {
        /**
         * The three strings are read with !!, so a null in the parcel throws.
         */
        override fun createFromParcel(parcel: Parcel) = BidsResponse(
            initiator = parcel.readString()!!,
            addedAt = parcel.readString()!!,
            endAt = parcel.readString()!!,
            changedRequest = BidRequestResponse.CREATOR.createFromParcel(parcel),
            originalRequest = if (parcel.readInt() == 0) null
            else BidRequestResponse.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<BidsResponse?> = arrayOfNulls(size)
    }
}
