/*
 * Holds a term label and a double value as a data class that parcels both fields, term first, then
 * value.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable

data class TotalDeviation(var term: String? = null,
                          var value: Double = 0.0): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(term)
        parcel.writeDouble(value)
    }

    companion object CREATOR: Parcelable.Creator<TotalDeviation> {
        override fun createFromParcel(src: Parcel): TotalDeviation {
            // Reads back in the order writeToParcel wrote; term may come back null because the
            // property is nullable.
            return TotalDeviation(src.readString(), src.readDouble())
        }

        override fun newArray(size: Int): Array<TotalDeviation?> {
            return arrayOfNulls(size)
        }
    }
}
