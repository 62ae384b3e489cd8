/*
 * Holds one bid as returned by the server and makes it Parcelable so it can be passed between
 * Android components. writeToParcel writes the id, cargo request, vessel request, end time, status
 * and trading record in a fixed order. The private Parcel constructor reads them back in that same
 * order. Adding or reordering a field means changing both in step.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.CargoRequest
import com.bribevan.data.network.models.cargo_request.cargo_details.VesselRequestResponse
import kotlinx.parcelize.parcelableCreator

class BidsResponse(@SerializedName("_id") val id : String,
                        val cargoRequest : CargoRequest,
                        val vesselRequest : VesselRequestResponse,
                        val endAt : String,
                        val status : String,
                        val trading : TradingResponse
)  : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The nested objects are written with no presence marker, so the reader always expects all
        // three to be there.
        cargoRequest.writeToParcel(out, flags)
        vesselRequest.writeToParcel(out, flags)
        out.writeString(endAt)
        out.writeString(status)
        trading.writeToParcel(out, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BidsResponse> =
            object : Parcelable.Creator<BidsResponse> {
                override fun createFromParcel(parcel: Parcel): BidsResponse {
                    return BidsResponse(parcel)
                }

                override fun newArray(size: Int): Array<BidsResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Each !! turns a null read into a NullPointerException instead of building a bid with null
     * fields.
     */
    private constructor(parcel : Parcel) : this (id =  parcel.readString()!!,
                                                    cargoRequest =  parcelableCreator<CargoRequest>().createFromParcel(parcel)!!,
                                                    vesselRequest =  VesselRequestResponse.CREATOR.createFromParcel(parcel)!!,
                                                    endAt = parcel.readString()!!,
                                                    status = parcel.readString()!!,
                                                    trading = TradingResponse.CREATOR.createFromParcel(parcel)!!)

}
