/*
 * Carries a vessel's id, reference number, open position and optional preferred cargo, which Gson
 * reads from JSON and which passes between Android components as a Parcelable.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.OpenPosition

class VesselPosition(
    @SerializedName("_id") val id: String,
    val refNo: String,
    val open: OpenPosition,
    val preferredCargo: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. open has no presence flag, so a
     * non-null OpenPosition must always be written, and a null id or refNo string throws at the
     * !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        OpenPosition.CREATOR.createFromParcel(parcel)!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refNo)
        open.writeToParcel(parcel, flags)
        parcel.writeString(preferredCargo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VesselPosition> {
        override fun createFromParcel(parcel: Parcel): VesselPosition {
            return VesselPosition(parcel)
        }

        override fun newArray(size: Int): Array<VesselPosition?> {
            return arrayOfNulls(size)
        }
    }
}
