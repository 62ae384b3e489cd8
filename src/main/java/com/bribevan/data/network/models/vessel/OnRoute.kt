/*
 * Holds a single destination string and carries it between Android components as a Parcelable, or
 * through Java serialization.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class OnRoute(val to: String? = null) : Serializable, Parcelable {
    override fun describeContents() = 0

    /**
     * Writes only the to string, which createFromParcel reads straight back, so a null value
     * survives the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(to)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OnRoute> {
            override fun createFromParcel(source: Parcel): OnRoute =
                OnRoute(to = source.readString())

            override fun newArray(size: Int): Array<OnRoute?> =
                arrayOfNulls(size)
        }
    }
}
