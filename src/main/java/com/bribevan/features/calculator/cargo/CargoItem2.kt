/*
 * Holds one cargo entry (name, weight, volume, length, width and a loading and discharge
 * CargoPort) and carries it between Android components as a Parcelable. writeToParcel writes the
 * five scalar fields and then lets each port write itself, and CREATOR reads them back in exactly
 * that order, so the two sides must change together. isValid is the check that decides whether the
 * entry is complete enough to use.
 */
package com.bribevan.features.calculator.cargo

import android.os.Parcel
import android.os.Parcelable

class CargoItem2(
    var cargoName: String? = null,
    var weight: Double = 0.0,
    var volume: Double = 0.0,
    var length: Double = 0.0,
    var width: Double = 0.0,
    val pol: CargoPort = CargoPort(),
    val pod: CargoPort = CargoPort()
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order is name, weight, volume, length, width, then pol and then pod;
     * createFromParcel reads positionally, so any reordering here breaks reading.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(this.cargoName)
        out.writeDouble(this.weight)
        out.writeDouble(this.volume)
        out.writeDouble(this.length)
        out.writeDouble(this.width)
        pol.writeToParcel(out, i)
        pod.writeToParcel(out, i)
    }

    /**
     * True only when the name is non-null and non-empty, length and width are above zero, and both
     * ports have positive volume and value. Weight and quantity are not checked, so an entry with
     * width 0 fails even if everything else is set.
     */
    fun isValid(): Boolean {
        val validCargoName = this.cargoName.isNullOrEmpty().not()
        return validCargoName && length > 0 && width > 0 &&
                pol.volume > 0 && pol.value > 0 &&
                pod.volume > 0 && pod.value > 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CargoItem2> = (object : Parcelable.Creator<CargoItem2> {
            override fun createFromParcel(parcel: Parcel): CargoItem2 {
                // Each argument consumes the next value from the parcel, so pol is rebuilt before
                // pod, mirroring the write.
                return CargoItem2(
                    with(parcel)
                    {
                        readString()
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
                    },
                    with(parcel)
                    {
                        readDouble()
                    },
                    CargoPort.CREATOR.createFromParcel(parcel),
                    CargoPort.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(i: Int): Array<CargoItem2?> {
                return arrayOfNulls(i)
            }
        })
    }
}
