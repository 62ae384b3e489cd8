/*
 * Holds a port or canal from JSON, with _id, isChannel and onLs mapped to id, isCanal and isOnLs.
 * It also carries days, length and speedLimit numbers. It serves as an AreaParentAware, and it can
 * be written to and read from a Parcel.
 */
package com.bribevan.data.network.models.calculator

import android.os.Parcel
import android.os.Parcelable
import app.contracts.AreaParentAware
import com.google.gson.annotations.SerializedName

class PortOrCanalResponse(
    @SerializedName("_id") override val id: String,
    override val name: String,
    override val areaParent: Boolean = false,
    @SerializedName("isChannel") var isCanal: Boolean = false,
    @SerializedName("onLs") val isOnLs: Boolean = false,
    var days: Double = 0.0,
    var length: Double = 0.0,
    var speedLimit: Double = 0.0
) : AreaParentAware, Parcelable {

    /**
     * Copies id, name and areaParent from any AreaParentAware, and throws NullPointerException if
     * id or name is null; the canal and LS flags and the numbers take their defaults of false and
     * 0.0.
     */
    constructor(port: AreaParentAware) : this(port.id!!, port.name!!, port.areaParent)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Booleans are stored as 1 or 0 ints, and createFromParcel turns any nonzero int back into
        // true.
        parcel.writeInt(if (areaParent) 1 else 0)
        parcel.writeInt(if (isCanal) 1 else 0)
        parcel.writeInt(if (isOnLs) 1 else 0)
        parcel.writeDouble(days)
        parcel.writeDouble(length)
        parcel.writeDouble(speedLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PortOrCanalResponse> {
        override fun createFromParcel(parcel: Parcel): PortOrCanalResponse {
            // Reads fields in exactly the order writeToParcel wrote them, and !! throws if a null
            // string was written for id or name.
            return PortOrCanalResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<PortOrCanalResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Equality compares every field, while hashCode uses only id; this stays consistent because
     * equal objects always share an id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PortOrCanalResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (areaParent != other.areaParent) return false
        if (isCanal != other.isCanal) return false
        if (isOnLs != other.isOnLs) return false
        if (days != other.days) return false
        if (length != other.length) return false
        if (speedLimit != other.speedLimit) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * String conversion yields only the name, so two entries with the same name print the same.
     */
    override fun toString(): String {
        return name
    }
}
