/*
 * Describes one port entry of a cargo request: its side, whether it may be removed, and an
 * optional port, details and readiness and cancelling dates. It also serializes the entry to a
 * Parcel. The constructor reads the fields in the same order writeToParcel writes them. The side
 * is restored first, through the creator that kotlinx.parcelize finds for PortSide.
 */
package com.bribevan.features.add_cargo_request.model

import android.os.Parcel
import android.os.Parcelable
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import java.util.Date
import kotlinx.parcelize.parcelableCreator

data class PortAndDatesModel(
    val type: PortSide,
    val isRemovable: Boolean = true,
    var port: Port? = null,
    var details: String? = null,
    var readinessDate: Date? = null,
    var cancellingDate: Date? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcelableCreator<PortSide>().createFromParcel(parcel),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcelableCreator<Port>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        type.writeToParcel(parcel, flags)
        parcel.writeInt(if (isRemovable) 1 else 0)
        // A present port is written as 1 followed by its own parcel data, and a null port as a
        // lone 0. The constructor checks that marker before it calls the Port creator.
        port?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(details)
        parcel.writeSerializable(readinessDate)
        parcel.writeSerializable(cancellingDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PortAndDatesModel> {
        override fun createFromParcel(parcel: Parcel) = PortAndDatesModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PortAndDatesModel>(size)
    }
}
