/*
 * Holds cargo filter values: a name, loading and discharging ports, a date window, weight and
 * volume bounds, and search text. It can travel between Android components as a Parcelable and is
 * also readable through CargoRequestInfo. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so the two must be changed together. Each port list is written
 * as a presence flag, a size and then its entries, which keeps a null list apart from an empty
 * one.
 */
package com.bribevan.features.filters.cargo

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.preferences.PortOrRegion
import java.util.ArrayList
import java.util.Date

/**
 * All four numeric bounds default to 0, and every other field defaults to null.
 */
data class MyCargoFilterModel(
    var cargoName: String? = null,
    var portsOfLoading: List<PortOrRegion>? = null,
    var portsOfDischarging: List<PortOrRegion>? = null,
    override var readinessDate: Date? = null,
    override var cancellingDate: Date? = null,
    var minWeight: Int = 0,
    var maxWeight: Int = 0,
    var minVolume: Int = 0,
    var maxVolume: Int = 0,
    var search: String? = null
) : Parcelable, CargoRequestInfo {

    /**
     * The interface accessors read the fields as MainDeckCargoFilterModel maps them: portName is
     * search, status is cargoName, count and volume the weights, weight and sortId the volumes.
     */
    override var portName: String?
        get() = search
        set(value) {
            // Writing portName through the interface overwrites search.
            search = value
        }
    override val status: String? get() = cargoName
    override val count: Int get() = minWeight
    override val volume: Int get() = maxWeight
    override val weight: Int get() = minVolume
    override val sortId: Int get() = maxVolume

    /**
     * The read order here is cargoName, loading ports, discharging ports, the two dates,
     * minWeight, maxWeight, minVolume, maxVolume, and search, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<PortOrRegion>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(PortOrRegion.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<PortOrRegion>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(PortOrRegion.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cargoName)
        if (portsOfLoading == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(portsOfLoading?.size ?: 0)
            portsOfLoading?.forEach {
                // Each port writes itself with the same flags and is read back by
                // PortOrRegion.CREATOR in the constructor.
                it.writeToParcel(parcel, flags)
            }
        }
        if (portsOfDischarging == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(portsOfDischarging?.size ?: 0)
            portsOfDischarging?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeSerializable(readinessDate)
        parcel.writeSerializable(cancellingDate)
        parcel.writeInt(minWeight)
        parcel.writeInt(maxWeight)
        parcel.writeInt(minVolume)
        parcel.writeInt(maxVolume)
        parcel.writeString(search)
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel carries no special objects such as file descriptors.
        return 0
    }

    override fun toString(): String {
        return "MyCargoFilterModel(cargoName=$cargoName, portsOfLoading=$portsOfLoading, " +
                "portsOfDischarging=$portsOfDischarging, readinessDate=$readinessDate, " +
                "cancellingDate=$cancellingDate, minWeight=$minWeight, " +
                "maxWeight=$maxWeight, minVolume=$minVolume, maxVolume=$maxVolume, search=$search)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MyCargoFilterModel> {
        override fun createFromParcel(parcel: Parcel): MyCargoFilterModel {
            return MyCargoFilterModel(parcel)
        }

        override fun newArray(size: Int): Array<MyCargoFilterModel?> {
            return arrayOfNulls(size)
        }
    }

}
