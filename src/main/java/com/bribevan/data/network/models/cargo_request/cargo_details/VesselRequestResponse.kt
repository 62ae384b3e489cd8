/*
 * Models a vessel request as Gson maps it from JSON, with the "vessel" key going to vesselId, and
 * makes it both Parcelable and java.io.Serializable. The parcel order is six strings, two doubles,
 * an optional open position behind a flag, and then the gear string list. createFromParcel must
 * read these in the order writeToParcel writes them.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.OpenPosition
import java.io.Serializable

class VesselRequestResponse(
    @SerializedName("_id")
    val id: String,
    @SerializedName("refNo")
    val refNo: String,
    @SerializedName("vessel")
    val vesselId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("imoNumber")
    val imoNumber: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("dwt")
    val dwt: Double,
    @SerializedName("capacity")
    val capacity: Double,
    @SerializedName("open")
    val open: OpenPosition?,
    @SerializedName("gear")
    val gear: List<String>?
) : Parcelable, Serializable {
    companion object CREATOR : Parcelable.Creator<VesselRequestResponse> {
        override fun createFromParcel(parcel: Parcel): VesselRequestResponse {
            // gear needs no presence flag because writeStringList writes -1 for a null list, and
            // createStringArrayList turns that back into null.
            return VesselRequestResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else OpenPosition.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<VesselRequestResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refNo)
        parcel.writeString(vesselId)
        parcel.writeString(name)
        parcel.writeString(imoNumber)
        parcel.writeString(type)
        // dwt and capacity are written in this order and read back by the two readDouble calls in
        // the same positions.
        parcel.writeDouble(dwt)
        parcel.writeDouble(capacity)
        // Writes a lone 0 when there is no open position, otherwise 1 followed by OpenPosition's
        // own fields, which the reader's flag check expects.
        open.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeStringList(gear)
    }
}
