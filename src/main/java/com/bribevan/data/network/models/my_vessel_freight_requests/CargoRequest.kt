/*
 * Carries one cargo request's ports, totals, cargo names and two dates, and copies them to and
 * from an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order: id, loading port, unloading port, totals, cargo list, cancelling date, readiness
 * date. Each nullable nested object is preceded by an int flag, 1 when present and 0 when null, so
 * the reader knows whether to parse it.
 */
package com.bribevan.data.network.models.my_vessel_freight_requests

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import java.util.Date

data class CargoRequest(
    val _id: String,
    val loadingPort: SimplePortReference?,
    val unloadingPort: SimplePortReference?,
    val totalValues: TotalValuesResponse?,
    val cargo: List<String>?,
    val cancellingDate: Date?,
    val readinessDate: Date?
) : Parcelable {
    /**
     * The !! relies on the id string that writeToParcel always writes first. A port or totals
     * object is parsed only when its flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { SimplePortReference.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { SimplePortReference.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { TotalValuesResponse.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList(),
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(_id)
        if (loadingPort != null) {
            parcel.writeInt(1)
            loadingPort.writeToParcel(parcel, flag)
        } else parcel.writeInt(0)
        if (unloadingPort != null) {
            parcel.writeInt(1)
            unloadingPort.writeToParcel(parcel, flag)
        } else parcel.writeInt(0)
        if (totalValues != null) {
            parcel.writeInt(1)
            totalValues.writeToParcel(parcel, flag)
        } else parcel.writeInt(0)
        // A null cargo list is written so that createStringArrayList returns null, and a null date
        // read back by readSerializable is also null.
        parcel.writeStringList(cargo)
        parcel.writeSerializable(cancellingDate)
        parcel.writeSerializable(readinessDate)
    }

    companion object CREATOR : Parcelable.Creator<CargoRequest> {
        override fun createFromParcel(parcel: Parcel): CargoRequest {
            return CargoRequest(parcel)
        }

        override fun newArray(size: Int): Array<CargoRequest?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
