/*
 * A place (a port or a region) used in preferences, with its id, name and area-parent flag, plus
 * optional distance and time limits. It can travel through Java serialization, Gson (`_id` maps to
 * `id`) and Android Parcels. `writeToParcel` and `createFromParcel` must keep the same field
 * order: id, name, the flag as an int, then each nullable value. `from` copies any
 * `AreaParentAware` place without limits.
 */
package com.bribevan.data.network.models.preferences

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.AreaParentAware

import java.io.Serializable

data class PortOrRegion(
    @SerializedName("_id") override val id: String?, override val name: String?,
    override val areaParent: Boolean,
    val maxDistance: Double? = null,
    val maxTime: Int? = null
) : Serializable, AreaParentAware, Parcelable {

    /**
     * Uses the `AreaParentAware` default rather than returning `areaParent` directly.
     */
    override val isAreaParent: Boolean get() = super.isAreaParent
    /**
     * A null name prints as an empty string.
     */
    override fun toString(): String = name ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Read back with `!= 0`, so any nonzero int counts as true.
        parcel.writeInt(if (areaParent) 1 else 0)
        // Nullable values are preceded by a 0/1 presence flag
        if (maxDistance == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeDouble(maxDistance)
        }
        if (maxTime == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeInt(maxTime)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PortOrRegion> {
        /**
         * Reads in the same order `writeToParcel` writes. A presence flag of 0 gives null and
         * skips reading the value.
         */
        override fun createFromParcel(parcel: Parcel): PortOrRegion = PortOrRegion(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )
        override fun newArray(size: Int): Array<PortOrRegion?> = arrayOfNulls(size)

        /** The place's id, name and area flag, with no distance or time limit. */
        fun from(place: AreaParentAware) = PortOrRegion(place.id, place.name, place.areaParent)
    }
}
