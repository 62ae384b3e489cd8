/*
 * Carries one planned cargo entry, with its optional unloading port, totals and cargo list, and
 * writes it to and rebuilds it from an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * walk the fields in the same fixed order. The nested port and totals objects are written inline
 * behind an Int presence flag and read back through their own CREATOR. Each of those types must
 * read exactly what it wrote, or every later field here is misread.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse

data class PlannedCargo(
    @SerializedName("_id")
    val id: String,
    val unloadingPort: PortResponse?,
    val totalValues: TotalValuesResponse?,
    val cargo: ArrayList<String>?,
    val cancellingDate: String?,
    val readinessDate: String?,
    val allowLink: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // let returns the non-null Unit from writeToParcel, so the elvis writes 0 only when
        // unloadingPort itself is null.
        unloadingPort?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        totalValues?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // A null list is written as length -1, and createStringArrayList turns it back into null,
        // so null stays distinct from an empty list.
        parcel.writeStringList(cargo)
        parcel.writeString(cancellingDate)
        parcel.writeString(readinessDate)
        parcel.writeInt(if (allowLink) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlannedCargo> {
        override fun createFromParcel(parcel: Parcel): PlannedCargo {
            return PlannedCargo(
                id = parcel.readString()!!,
                unloadingPort = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> PortResponse.CREATOR.createFromParcel(parcel)
                    }
                },
                totalValues = with(parcel) {
                    when (readInt()) {
                        0 -> null
                        else -> TotalValuesResponse.CREATOR.createFromParcel(parcel)
                    }
                },
                cargo = parcel.createStringArrayList(),
                cancellingDate = parcel.readString(),
                readinessDate = parcel.readString(),
                allowLink = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PlannedCargo?> {
            return arrayOfNulls(size)
        }
    }
}
