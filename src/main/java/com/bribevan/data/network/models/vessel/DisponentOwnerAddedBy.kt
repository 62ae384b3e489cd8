/*
 * Records the email and company of a DisponentOwnerAddedBy entry, parcelled as two nullable
 * strings.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DisponentOwnerAddedBy(
        val email: String? = null,
        val company: String? = null
) : Serializable, Parcelable {
    /**
     * Order matters: email is read first and company second, mirroring writeToParcel. Swapping
     * either side would silently exchange the two values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(company)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisponentOwnerAddedBy> = object : Parcelable.Creator<DisponentOwnerAddedBy> {
            override fun createFromParcel(source: Parcel): DisponentOwnerAddedBy = DisponentOwnerAddedBy(source)
            override fun newArray(size: Int): Array<DisponentOwnerAddedBy?> = arrayOfNulls(size)
        }
    }
}
