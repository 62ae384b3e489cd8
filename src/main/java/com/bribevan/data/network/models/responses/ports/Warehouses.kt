/*
 * Holds eight warehouse-type flags that Gson fills from JSON, each false by default, and lets an
 * instance travel through an Android Parcel. writeToParcel writes the flags as ints, and CREATOR
 * reads them back into the constructor's positional parameters. Both sides use the same fixed
 * order, so the two lists must change together.
 */
package com.bribevan.data.network.models.responses.ports

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Warehouses(
        @SerializedName("timber") val isTimber: Boolean = false,
        @SerializedName("grain") val isGrain: Boolean = false,
        @SerializedName("lpg") val isLpg: Boolean = false,
        @SerializedName("chemicals") val isChemicals: Boolean = false,
        @SerializedName("dryBulk") val isDryBulk: Boolean = false,
        @SerializedName("liquid") val isLiquid: Boolean = false,
        @SerializedName("general") val isGeneral: Boolean = false,
        @SerializedName("reefer") val isReefer: Boolean = false
) : Parcelable {

    // An instance equals the default one when no warehouse type is set
    fun isEmpty() = this == Warehouses()

    /**
     * Each flag becomes 1 or 0. For example, an instance with only isGrain set writes
     * 0,1,0,0,0,0,0,0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isTimber) 1 else 0)
        parcel.writeInt(if (isGrain) 1 else 0)
        parcel.writeInt(if (isLpg) 1 else 0)
        parcel.writeInt(if (isChemicals) 1 else 0)
        parcel.writeInt(if (isDryBulk) 1 else 0)
        parcel.writeInt(if (isLiquid) 1 else 0)
        parcel.writeInt(if (isGeneral) 1 else 0)
        parcel.writeInt(if (isReefer) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Warehouses> {
        override fun createFromParcel(parcel: Parcel): Warehouses {
            // Any nonzero int reads as true. Values are taken in write order, so adding a field to
            // only one side shifts every later flag.
            return Warehouses(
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

        override fun newArray(size: Int): Array<Warehouses?> {
            return arrayOfNulls(size)
        }
    }
}
