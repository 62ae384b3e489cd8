/*
 * Describes one side of a cargo movement: an optional port plus quantity, weight, volume and
 * value, and makes it Parcelable so it can travel inside CargoItem2 or on its own. writeToParcel
 * and CREATOR use the same fixed field order.
 */
package com.bribevan.features.calculator.cargo

import android.os.Parcel
import android.os.Parcelable
import app.contracts.AreaParentAware

class CargoPort constructor(
    var port: AreaParentAware? = null,
    var quantity : Int = 0,
    var weight: Double = 0.0,
    var volume: Double = 0.0,
    var value: Double = 0.0
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The port is written with writeParcelable, which also accepts null, so a CargoPort without a
     * port still round-trips. The order is port, quantity, weight, volume, value.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeParcelable(port, i)
        out.writeInt(quantity)
        out.writeDouble(weight)
        out.writeDouble(volume)
        out.writeDouble(value)
    }

    companion object CargoPortCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<CargoPort> = (object : Parcelable.Creator<CargoPort> {
            override fun createFromParcel(parcel: Parcel): CargoPort {
                // The values are read back positionally in the same order they were written.
                return CargoPort(
                    with(parcel)
                    {
                        // The class-loader overload of readParcelable is deprecated on newer
                        // Android versions; the CargoPort class loader is passed so the concrete
                        // AreaParentAware class can be found.
                        @Suppress("DEPRECATION")
                        readParcelable<AreaParentAware>(CargoPort::class.java.classLoader)
                    },
                    with(parcel)
                    {
                        readInt()
                    },
                    with(parcel)
                    {
                        readDouble()
                    },
                    with(parcel)
                    {
                        readDouble()
                    },
                    with(parcel)
                    {
                        readDouble()
                    }
                )
            }

            override fun newArray(i: Int): Array<CargoPort?> {
                return arrayOfNulls(i)
            }
        })
    }
}
