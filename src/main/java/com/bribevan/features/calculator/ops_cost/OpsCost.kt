/*
 * Holds seven operating cost amounts, all defaulting to 0.0, and makes them Parcelable so they can
 * travel in intents and saved instance state.
 */
package com.bribevan.features.calculator.ops_cost

import android.os.Parcel
import android.os.Parcelable

class OpsCost(
        var bunkerCost: Double = 0.0,
        var portCost: Double = 0.0,
        var craneCost: Double = 0.0,
        var pilotageCost: Double = 0.0,
        var towageCost: Double = 0.0,
        var dueCost: Double = 0.0,
        var otherCost: Double = 0.0
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in a fixed order that createFromParcel reads back by position, so adding,
     * removing or reordering a field must change both sides together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            it.writeDouble(bunkerCost)
            it.writeDouble(portCost)
            it.writeDouble(craneCost)
            it.writeDouble(pilotageCost)
            it.writeDouble(towageCost)
            it.writeDouble(dueCost)
            it.writeDouble(otherCost)
        }
    }

    private class OpsCostModelCreator : Parcelable.Creator<OpsCost> {
        override fun createFromParcel(parcel: Parcel): OpsCost {
            return OpsCost(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<OpsCost?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpsCost> = OpsCostModelCreator()
    }
}
