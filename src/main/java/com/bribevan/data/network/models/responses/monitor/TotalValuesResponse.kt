/*
 * Holds weight and volume totals, each as a plain value and a with-percent value, and parcels them
 * as four doubles. Both sides use the order weight, weightWithPercent, volume, volumeWithPercent.
 * Because all four share one type, a swap on either side would mix up the values without any
 * error. As a data class, its equality and hashCode come from all four values.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable

data class TotalValuesResponse(val weight: Double,
                               val weightWithPercent: Double,
                               val volume: Double,
                               val volumeWithPercent: Double) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // No null markers are needed because these Double fields cannot be null; each one
            // takes eight bytes in the parcel.
            writeDouble(weight)
            writeDouble(weightWithPercent)
            writeDouble(volume)
            writeDouble(volumeWithPercent)
        }
    }

    companion object CREATOR : Parcelable.Creator<TotalValuesResponse> {
        override fun createFromParcel(parcel: Parcel): TotalValuesResponse {
            // Named arguments tie each read to its constructor parameter, but the order of the
            // reads must still match the writes.
            return TotalValuesResponse(
                    weight = parcel.readDouble(),
                    weightWithPercent = parcel.readDouble(),
                    volume = parcel.readDouble(),
                    volumeWithPercent = parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<TotalValuesResponse?> = arrayOfNulls(size)
    }
}
