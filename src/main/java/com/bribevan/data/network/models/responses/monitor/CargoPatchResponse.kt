/*
 * Carries a cargo id with an optional average rate from a patch reply and parcels both, encoding a
 * missing rate as a presence flag.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.cargo_details.AvgRate

class CargoPatchResponse(
    @SerializedName("_id")
    val id: String,
    @SerializedName("rate")
    val avgRate: AvgRate? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            // A 0 marks no rate; a 1 is followed by the AvgRate's own fields written inline into
            // the same parcel.
            if (avgRate == null) writeInt(0) else {
                writeInt(1)
                avgRate.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CargoPatchResponse> {
        override fun createFromParcel(parcel: Parcel): CargoPatchResponse {
            return CargoPatchResponse(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else AvgRate.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CargoPatchResponse?> {
            return arrayOfNulls(size)
        }
    }
}
