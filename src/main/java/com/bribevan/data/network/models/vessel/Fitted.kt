/*
 * Holds an optional ice string and an isCo2 flag, parcelled as a string followed by an int.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Fitted(val ice: String? = null, val isCo2: Boolean = false) : StringJsonRequest(), Parcelable, Serializable {
    /**
     * Any nonzero int reads as true. The writer only emits 1 or 0, and isCo2 is non-nullable with
     * a default of false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ice)
        dest.writeInt((if (isCo2) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fitted> = object : Parcelable.Creator<Fitted> {
            override fun createFromParcel(source: Parcel): Fitted = Fitted(source)
            override fun newArray(size: Int): Array<Fitted?> = arrayOfNulls(size)
        }
    }
}
