/*
 * Port facility flags that are read from JSON through the SerializedName keys and passed between
 * Android components as a Parcelable. Every flag defaults to false. All parameters have defaults,
 * so Kotlin gives the class a no-arg constructor, and JSON keys that are absent stay false.
 * Parceling is written by hand: writeToParcel stores the fourteen flags as ints in a fixed order,
 * and CREATOR reads them back by position, so both sides must keep that same order.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Facilities(
    @SerializedName("breakBulk") val isBreakBulk: Boolean = false,
    @SerializedName("dryBulk") val isDryBulk: Boolean = false,
    @SerializedName("dryDock") val isDryDock: Boolean = false,
    @SerializedName("container") val isContainer: Boolean = false,
    @SerializedName("liquid") val isLiquid: Boolean = false,
    @SerializedName("lpg") val isLpg: Boolean = false,
    @SerializedName("lng") val isLng: Boolean = false,
    @SerializedName("roro") val isRoro: Boolean = false,
    @SerializedName("passenger") val isPassenger: Boolean = false,
    @SerializedName("multipurpose") val isMultipurpose: Boolean = false,
    @SerializedName("bunkering") val isBunkering: Boolean = false,
    @SerializedName("steel") val isSteel: Boolean = false,
    @SerializedName("shipyard") val isShipyard: Boolean = false,
    @SerializedName("reefer") val isReefer: Boolean = false
) : Parcelable {
    /**
     * Uses the data class's field-by-field equality, so this is true only when all fourteen flags
     * are false; a port with only reefer set returns false.
     */
    fun isEmpty(): Boolean {
        return this == Facilities()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Facilities> =
            object : Parcelable.Creator<Facilities> {
                override fun createFromParcel(parcel: Parcel): Facilities {
                    // Values are read by position in constructor order, matching writeToParcel,
                    // and any nonzero int becomes true, so a written 1 reads back as true.
                    return Facilities(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                // Returns an array of the given size with every slot null.
                override fun newArray(size: Int): Array<Facilities?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes each flag as 1 or 0 in constructor order; swapping the lpg and lng writes alone would
     * make a port with only lng set read back with only lpg set.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt((if (isBreakBulk) 1 else 0))
        out.writeInt((if (isDryBulk) 1 else 0))
        out.writeInt((if (isDryDock) 1 else 0))
        out.writeInt((if (isContainer) 1 else 0))
        out.writeInt((if (isLiquid) 1 else 0))
        out.writeInt((if (isLpg) 1 else 0))
        out.writeInt((if (isLng) 1 else 0))
        out.writeInt((if (isRoro) 1 else 0))
        out.writeInt((if (isPassenger) 1 else 0))
        out.writeInt((if (isMultipurpose) 1 else 0))
        out.writeInt((if (isBunkering) 1 else 0))
        out.writeInt((if (isSteel) 1 else 0))
        out.writeInt((if (isShipyard) 1 else 0))
        out.writeInt((if (isReefer) 1 else 0))
    }
}
