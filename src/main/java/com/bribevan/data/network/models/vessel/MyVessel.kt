/*
 * Extends VesselDetails with a list of positions and a RequestsInfo, and reports status by
 * comparing status?.name against fixed strings. A parcel holds the parent's fields first and then
 * each of this class's parts behind a flag. To read one, CREATOR builds a separate VesselDetails
 * from the parent's part and a MyVessel from the remaining parts, then copies the parent's
 * instance fields into the new object by reflection. The read order must match the write order
 * exactly.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.lang.reflect.Modifier

class MyVessel(
        @SerializedName("positions")
        val positions: List<Position>? = null,
        @SerializedName("requests")
        val requests: RequestsInfo? = null) : VesselDetails(""), Serializable, Parcelable {

    /**
     * TextUtils.equals treats a null against a non-null string as unequal, so a null status or a
     * null status name gives false.
     */
    val isClaimRights: Boolean
        get() = TextUtils.equals(STATUS_CLAIM_RIGHTS, status?.name)

    fun notConfirmed(): Boolean {
        return TextUtils.equals(STATUS_NOT_CONFIRMED, status?.name)
    }

    /**
     * The inherited VesselDetails fields come first, in the parent's layout. Then each part starts
     * with a flag. The list adds its size, then each Position inline, and RequestsInfo follows its
     * own flag. Two positions give 1, 2, pos, pos, then the requests part.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // This must come first, because createFromParcel begins by reading the parent's layout
        // through VesselDetails.CREATOR.
        super.writeToParcel(out, flags)
        if (positions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(positions.size)
            for (el in positions) {
                // Positions are written back to back with no flag for each element; the list's
                // element type excludes null.
                el.writeToParcel(out, flags)
            }
        }
        if (requests == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            requests.writeToParcel(out, flags)
        }
    }

    companion object {
        private const val STATUS_CLAIM_RIGHTS = "claimRights"
        const val STATUS_NOT_CONFIRMED = "notConfirmed"
        @JvmField
        val CREATOR: Parcelable.Creator<MyVessel> = object : Parcelable.Creator<MyVessel> {
            override fun createFromParcel(source: Parcel): MyVessel {
                // This consumes exactly the parent's part of the parcel and leaves the read
                // position at the positions flag.
                val details = VesselDetails.CREATOR.createFromParcel(source)
                val positions: List<Position>?
                if (source.readInt() == 0) {
                    positions = null
                } else {
                    val positionsSize = source.readInt()
                    positions = ArrayList<Position>(positionsSize)
                    // An empty list was written as flag 1 and size 0, so it comes back as an empty
                    // list, not as null.
                    for (i in 0..positionsSize - 1) {
                        positions.add(Position.CREATOR.createFromParcel(source))
                    }
                }
                val requests: RequestsInfo?
                if (source.readInt() == 0) {
                    requests = null
                } else {
                    requests = RequestsInfo.CREATOR.createFromParcel(source)
                }
                // VesselDetails takes its fields only through its constructor, so they are copied in.
                val vessel = MyVessel(positions, requests)
                // declaredFields lists only the fields declared on VesselDetails itself, private
                // ones included, so fields it inherits from further up are not copied.
                for (field in VesselDetails::class.java.declaredFields) {
                    // Static fields belong to the class rather than the instance, so setting them
                    // would overwrite shared state.
                    if (Modifier.isStatic(field.modifiers)) continue
                    // This lets get and set reach private and final fields, which would otherwise
                    // throw IllegalAccessException.
                    field.isAccessible = true
                    field.set(vessel, field.get(details))
                }
                return vessel
            }

            override fun newArray(size: Int): Array<MyVessel?> = arrayOfNulls(size)
        }
    }
}
