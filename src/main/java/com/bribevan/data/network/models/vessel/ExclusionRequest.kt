/*
 * Bundles an id, an optional makeOwners flag and a role. The nullable Boolean is parcelled as up
 * to two ints between the two strings.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ExclusionRequest(
        val id: String? = null,
        val makeOwners: Boolean? = null,
        val role: String? = null
) : Parcelable, Serializable {
    /**
     * For makeOwners, a first int of 0 means null; otherwise a second int gives the value. So
     * makeOwners=false is written and read as 1, 0, and null as a lone 0.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            if (source.readInt() == 0) null else (source.readInt() != 0),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(if (makeOwners == null) 0 else 1)
        // The value int is written only when makeOwners is present, which matches the reader
        // skipping it after a 0.
        makeOwners?.let {
            writeInt(if (makeOwners) 1 else 0)
        }
        writeString(role)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExclusionRequest> = object : Parcelable.Creator<ExclusionRequest> {
            override fun createFromParcel(source: Parcel): ExclusionRequest = ExclusionRequest(source)
            override fun newArray(size: Int): Array<ExclusionRequest?> = arrayOfNulls(size)
        }
    }
}
