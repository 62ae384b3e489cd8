/*
 * Holds a vessel request's id, reference number, vessel name and IMO number. Gson fills it from
 * the JSON keys _id, refNo, name and imoNumber, and it passes between Android components as a
 * Parcelable of four strings in a fixed order.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VesselRequest(@SerializedName("_id") val id:String, val refNo:String, @SerializedName("name") val vesselName: String?, val imoNumber:String) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(refNo)
        out.writeString(vesselName)
        out.writeString(imoNumber)
    }

    companion object CREATOR : Parcelable.Creator<VesselRequest> {
        override fun createFromParcel(parcel: Parcel): VesselRequest {
            // Reads the strings back in write order. The !! calls throw NullPointerException if
            // id, refNo or imoNumber was written as null, while vesselName may stay null.
            return VesselRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VesselRequest?> {
            return arrayOfNulls(size)
        }
    }
}
