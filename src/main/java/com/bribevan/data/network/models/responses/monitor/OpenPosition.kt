/*
 * Describes a named position with an id, an area-parent flag and a from/until date range. It
 * implements AreaParentAware and both Java Serializable and Parcelable. Equality compares all five
 * fields, while hashCode uses only the id; this stays consistent because equal objects always
 * share an id. The parcel order is id, name, flag, from, until on both the writing and reading
 * sides.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import app.contracts.AreaParentAware
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class OpenPosition(
        @SerializedName("_id") override val id: String?,
        override val name: String?,
        override val areaParent: Boolean,
        val from: Date,
        val until: Date
) : AreaParentAware, Serializable, Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as OpenPosition
        if (id != other.id) return false
        if (name != other.name) return false
        if (areaParent != other.areaParent) return false
        if (from != other.from) return false
        if (until != other.until) return false

        return true
    }

    /**
     * Two positions with the same id but different dates give the same hash yet are unequal. A
     * null id hashes to 0.
     */
    override fun hashCode(): Int = id?.hashCode() ?: 0

    override fun toString(): String = name ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            // The boolean travels as an int, 1 for true, and any nonzero int reads back as true.
            writeInt(if (areaParent) 1 else 0)
            writeSerializable(from)
            writeSerializable(until)
        }
    }

    companion object CREATOR : Parcelable.Creator<OpenPosition> {
        override fun createFromParcel(parcel: Parcel): OpenPosition {
            return OpenPosition(
                    id = parcel.readString(),
                    name = parcel.readString(),
                    areaParent = parcel.readInt() != 0,
                    from = parcel.readSerializable() as Date,
                    until = parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<OpenPosition?> = arrayOfNulls(size)
    }
}
