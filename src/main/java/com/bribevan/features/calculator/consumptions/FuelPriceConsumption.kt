/*
 * Holds prices for four fuels and rate groups for four operating modes, and passes them between
 * Android components as a Parcelable. The outer object writes its eight children in a fixed order,
 * and its creator reads them back in that same order, so the two must change together. A value
 * counts as set only when it is above zero.
 */
package com.bribevan.features.calculator.consumptions

import android.os.Parcel
import android.os.Parcelable
import app.ui.color.FuelType

/**
 * Each field defaults to a new zero-valued instance, so a default-built object is incomplete until
 * every price and rate is above zero.
 */
class FuelPriceConsumption
    (
    val priceStFo: FuelPrice = FuelPrice(),
    val priceStDo: FuelPrice = FuelPrice(),
    val priceLsFo: FuelPrice = FuelPrice(),
    val priceLsDo: FuelPrice = FuelPrice(),

    val consSeaLaden: ConsumptionRates = ConsumptionRates(),
    val consSeaBallast: ConsumptionRates = ConsumptionRates(),
    val consPortWorking: ConsumptionRates = ConsumptionRates(),
    val consPortIdle: ConsumptionRates = ConsumptionRates()) : Parcelable {

    // Clears the consumption rates only; fuel prices are kept.
    fun reset() {
        consSeaLaden.reset()
        consSeaBallast.reset()
        consPortWorking.reset()
        consPortIdle.reset()
    }

    fun isComplete(): Boolean {
        // This needs 20 positive numbers: four prices plus four rates in each of the four groups.
        // For example, if only consPortIdle.portIdle is 0.0, the whole result is false.
        return priceStFo.isPriceSet() && priceStDo.isPriceSet() && priceLsFo.isPriceSet() && priceLsDo.isPriceSet() && consSeaLaden.isComplete() && consSeaBallast.isComplete() && consPortWorking.isComplete() && consPortIdle.isComplete()
    }

    override fun describeContents(): Int {
        return 0
    }

    // This order is the wire format: four prices, then four rate groups. Each child writes its
    // fields inline with no tag, so createFromParcel must read in exactly this sequence.
    override fun writeToParcel(out: Parcel, flags: Int) {
        priceStFo.writeToParcel(out, flags)
        priceStDo.writeToParcel(out, flags)
        priceLsFo.writeToParcel(out, flags)
        priceLsDo.writeToParcel(out, flags)
        consSeaLaden.writeToParcel(out, flags)
        consSeaBallast.writeToParcel(out, flags)
        consPortWorking.writeToParcel(out, flags)
        consPortIdle.writeToParcel(out, flags)
    }

    private class FuelPriceConsumptionCreator : Parcelable.Creator<FuelPriceConsumption> {

        override fun createFromParcel(parcel: Parcel): FuelPriceConsumption {

            // Kotlin evaluates arguments left to right, so these reads consume the parcel in the
            // order writeToParcel wrote it.
            return FuelPriceConsumption(
                FuelPrice.CREATOR.createFromParcel(parcel),
                FuelPrice.CREATOR.createFromParcel(parcel),
                FuelPrice.CREATOR.createFromParcel(parcel),
                FuelPrice.CREATOR.createFromParcel(parcel),
                ConsumptionRates.CREATOR.createFromParcel(parcel),
                ConsumptionRates.CREATOR.createFromParcel(parcel),
                ConsumptionRates.CREATOR.createFromParcel(parcel),
                ConsumptionRates.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FuelPriceConsumption?> {
            return arrayOfNulls(size)
        }
    }

    class FuelPrice
        (var fuelType: FuelType = FuelType.NONE, var price: Double = 0.0) : Parcelable {

        fun isPriceSet(): Boolean {
            // Zero, which is the default, and any negative price both count as unset.
            return price > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The enum is stored by name, so reading back survives a reordering of FuelType
            // constants but not a renaming.
            out.writeString(fuelType.name)
            out.writeDouble(price)
        }

        private class FuelPriceCreator : Parcelable.Creator<FuelPrice> {
            override fun createFromParcel(parcel: Parcel): FuelPrice {
                // valueOf throws IllegalArgumentException for a name that is not in FuelType, and
                // !! throws if the string read is null.
                return FuelPrice(FuelType.valueOf(parcel.readString()!!), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<FuelPrice?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FuelPrice> = FuelPriceCreator()
        }
    }

    class ConsumptionRates
        (var seaLaden: Double = 0.0, var seaBallast: Double = 0.0, var portWorking: Double = 0.0, var portIdle: Double = 0.0) :
        Parcelable {

        fun reset() {
            seaLaden = 0.0
            seaBallast = 0.0
            portWorking = 0.0
            portIdle = 0.0
        }

        fun isComplete(): Boolean {
            // For example, (12.5, 10.0, 3.0, 0.0) fails because portIdle is not above zero.
            return seaLaden > 0 && seaBallast > 0 && portWorking > 0 && portIdle > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(seaLaden)
            out.writeDouble(seaBallast)
            out.writeDouble(portWorking)
            out.writeDouble(portIdle)
        }

        private class ConsumptionRatesCreator : Parcelable.Creator<ConsumptionRates> {
            override fun createFromParcel(parcel: Parcel): ConsumptionRates {
                return ConsumptionRates(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<ConsumptionRates?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConsumptionRates> = ConsumptionRatesCreator()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FuelPriceConsumption> = FuelPriceConsumptionCreator()
    }
}
