/*
 * Carries an optional id and name for a disponent owner, parcelled as two strings in that order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DisponentOwner(
        val id: String? = null,
        val name: String? = null
) : Serializable, Parcelable {
    /**
     * Must read id first and name second to match writeToParcel. Parcel strings may be null, so a
     * null field survives the round trip.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisponentOwner> = object : Parcelable.Creator<DisponentOwner> {
            override fun createFromParcel(source: Parcel): DisponentOwner = DisponentOwner(source)
            override fun newArray(size: Int): Array<DisponentOwner?> = arrayOfNulls(size)
        }
    }
}
