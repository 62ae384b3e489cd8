/*
 * Models a trading record with an id, initiator, status, timestamp string and two RequestResponse
 * objects, one changed and one original. Parceling writes the four strings, then each nested
 * request inline through its own writeToParcel, so the creator must read them back in exactly that
 * order.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TradingResponse(@SerializedName("_id") val id: String,
                           val initiator: String,
                           val status: String,
                           val addedAt: String,
                           val changedRequest: RequestResponse,
                           val originalRequest: RequestResponse): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(initiator)
        dest.writeString(status)
        dest.writeString(addedAt)
        // Nested requests go into the same parcel without a class header, so the reader calls
        // RequestResponse.CREATOR directly.
        changedRequest.writeToParcel(dest, flags)
        originalRequest.writeToParcel(dest, flags)
    }


    companion object CREATOR : Parcelable.Creator<TradingResponse> {
        override fun createFromParcel(parcel: Parcel): TradingResponse {
            // Each string read is asserted non-null to fit the non-null properties; a null in the
            // parcel throws.
            return TradingResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    RequestResponse.CREATOR.createFromParcel(parcel),
                    RequestResponse.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TradingResponse?> {
            return arrayOfNulls(size)
        }
    }
}
