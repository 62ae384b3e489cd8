/*
 * Holds one sub-port with the same id, name, area-parent flag, code and coordinates fields as
 * PortResponse, and is written inside a PortResponse parcel. Its Parcel constructor and
 * writeToParcel must keep the same field order, because PortResponse reads each sub-port straight
 * from the shared stream. Equality checks every field while the hash uses only the id.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.AreaParentAware

class SubPortResponse(
    @SerializedName("_id")
    override val id: String?,
    override val name: String?,
    override val areaParent: Boolean,
    val unLoCode: String?,
    val coordinates: ArrayList<Double>?
) : AreaParentAware, Parcelable {
    /**
     * The Boolean comes back from an int, nonzero for true, matching the 1 or 0 that writeToParcel
     * writes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        coordinates =
        if (parcel.readInt() == 0) null else arrayListOf<Double>()
            .apply {
                repeat(parcel.readInt()) {
                    add(parcel.readDouble())
                }
            }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubPortResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (areaParent != other.areaParent) return false
        if (unLoCode != other.unLoCode) return false
        if (coordinates != other.coordinates) return false

        return true
    }

    /**
     * Hashing only the id stays consistent with equals, which also requires matching ids.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString() =
        name.orEmpty()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (areaParent) 1 else 0)
        parcel.writeString(unLoCode)
        // Null coordinates write just 0; a list writes 1, then its size, then each value, so an
        // empty list becomes 1, 0.
        if (coordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.run {
                writeInt(coordinates.size)
                coordinates.forEach { writeDouble(it) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubPortResponse> {
            override fun createFromParcel(parcel: Parcel) =
                SubPortResponse(parcel)

            override fun newArray(size: Int) =
                arrayOfNulls<SubPortResponse>(size)
        }
    }
}
