/*
 * Holds one vessel reported near a port, parsed from JSON by Gson, and passes it between Android
 * components as a Parcelable. Each nullable nested object, and the nullable type, is preceded by
 * an int flag, 0 for null and 1 for present. The private Parcel constructor reads flags and values
 * in the same order writeToParcel writes them. Only id is non-null, and it is written last.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.vessel.LastPosition
import com.bribevan.data.network.models.vessel.Route1

class VesselNearPort(
    val details: VesselNearPortDetails? = null,
    val imo: String? = null,
    val lastPos: LastPosition? = null,
    val mmsi: String? = null,
    val name: String? = null,
    val route: Route1? = null,
    val type: Int? = null,
    val typeString: String? = null,
    val bribevanId: String? = null,
    @SerializedName("_id")
    val id: String
) : Parcelable {
    /**
     * Each flag is read before its value, so a 0 skips the nested read; id is read last with !!,
     * relying on writeToParcel always writing the non-null String id.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else VesselNearPortDetails.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else LastPosition.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Route1.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details.writeToParcel(parcel, flags)
        }
        parcel.writeString(imo)
        if (lastPos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastPos.writeToParcel(parcel, flags)
        }
        parcel.writeString(mmsi)
        parcel.writeString(name)
        if (route == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            route.writeToParcel(parcel, flags)
        }
        // For example, type 7 writes 1 then 7, while null writes only 0, which keeps null distinct
        // from any real int value.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(typeString)
        parcel.writeString(bribevanId)
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VesselNearPort> {
            override fun createFromParcel(parcel: Parcel): VesselNearPort {
                return VesselNearPort(parcel)
            }

            override fun newArray(size: Int): Array<VesselNearPort?> {
                return arrayOfNulls(size)
            }
        }
    }
}
