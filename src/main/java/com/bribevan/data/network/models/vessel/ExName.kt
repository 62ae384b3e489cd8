/*
 * Pairs a required name with an optional Date and parcels them as a string followed by the
 * serialized Date.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

class ExName(val name: String, val time: Date? = null) : Serializable, Parcelable {
    /**
     * The !! throws if the parcel holds a null string, so name is never null. time is cast back
     * from a Serializable and may be null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readSerializable() as Date?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeSerializable(time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExName> = object : Parcelable.Creator<ExName> {
            override fun createFromParcel(source: Parcel): ExName = ExName(source)
            override fun newArray(size: Int): Array<ExName?> = arrayOfNulls(size)
        }
    }
}
