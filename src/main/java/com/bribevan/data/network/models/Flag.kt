/*
 * Holds a Country2 with an optional exclude switch and parcels both. The country is written first,
 * then exclude as a presence int followed, when present, by its value.
 */
package com.bribevan.data.network.models

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.db.entities.Country2
import java.io.Serializable

data class Flag(
    val country: Country2,
    var exclude: Boolean? = false
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        country.writeToParcel(parcel, flags)
        // Copying the var into a local lets the null check smart-cast it.
        val exclude = exclude
        if (exclude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (exclude) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Flag> {
            // Arguments are evaluated left to right, so the country is read before the exclude
            // ints, in the same order they were written.
            override fun createFromParcel(parcel: Parcel) = Flag(
                Country2.CREATOR.createFromParcel(parcel),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )
            override fun newArray(size: Int) = arrayOfNulls<Flag>(size)
        }
    }
}
