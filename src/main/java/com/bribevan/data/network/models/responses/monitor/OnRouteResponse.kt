/*
 * Records when a route was set, its estimated date and the target port, and parcels them in that
 * order, writing the port inline.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class OnRouteResponse(
    val setOn: Date,
    val estimateDate: Date,
    val to: SimplePortReference
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeSerializable(setOn)
            writeSerializable(estimateDate)
            to.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OnRouteResponse> {
        override fun createFromParcel(parcel: Parcel): OnRouteResponse {
            return OnRouteResponse(
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                SimplePortReference.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OnRouteResponse?> {
            return arrayOfNulls(size)
        }
    }
}
