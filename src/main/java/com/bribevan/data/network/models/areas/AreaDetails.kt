/*
 * Holds an area's id, name, optional nested coordinate lists and the ports it contains, and moves
 * them through an Android Parcel. writeToParcel and the CREATOR must stay in lockstep: two strings
 * first, then a presence flag and size-prefixed coordinate lists, then a port count followed by
 * each port as PortResponse writes it. Equality compares all four fields while the hash uses only
 * the id, so equal areas share a hash.
 */
package com.bribevan.data.network.models.areas

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.ports.PortResponse

import app.contracts.Identifiable

/**
 * The JSON key "_id" fills id and "childs" fills ports; ports is the only property that can't be
 * null.
 */
class AreaDetails(
    @SerializedName("_id") override val id: String?,
    override val name: String?,
    val areaCoordinates: ArrayList<ArrayList<Double>>?,
    @SerializedName("childs") val ports: ArrayList<PortResponse>
) : Identifiable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AreaDetails

        if (id != other.id) return false
        if (name != other.name) return false
        if (areaCoordinates != other.areaCoordinates) return false
        if (ports != other.ports) return false

        return true
    }

    /**
     * A null id hashes to 0; areas that differ only outside the id collide here, and equals still
     * tells them apart.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * A null name gives an empty string, so text built from an area never shows "null".
     */
    override fun toString(): String {
        return name ?: ""
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        // A leading 0 marks missing coordinates, 1 marks a size-prefixed list of lists
        if (areaCoordinates == null)
            writeInt(0)
        else {
            writeInt(1)
            // For [[1.0, 2.0], [3.0]] the values after the flag are 2, 2, 1.0, 2.0, 1, 3.0: the
            // outer count, then each inner count followed by its values.
            val len = areaCoordinates.size
            writeInt(len)
            for (c in 0 until len) {
                val doubleList = areaCoordinates[c]
                writeInt(doubleList.size)
                 for (i in doubleList)
                writeDouble(i)
            }
        }
        // Each port writes its own fields straight into this parcel with no flag, so
        // PortResponse's CREATOR must read back exactly what its writeToParcel wrote.
        val len = ports.size
        writeInt(len)
        for (c in 0 until len) {
            val port = ports[c]
            port.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaDetails> = object : Parcelable.Creator<AreaDetails> {
            override fun createFromParcel(parcel: Parcel): AreaDetails {
                val id = parcel.readString()
                val name = parcel.readString()
                val areaCoordinates: ArrayList<ArrayList<Double>>?
                if (parcel.readInt() == 0)
                    areaCoordinates = null
                else {
                    val len = parcel.readInt()
                    areaCoordinates = ArrayList(len)
                    for (c in 0 until len) {
                        val iLen = parcel.readInt()
                        val doubles = ArrayList<Double>(iLen)
                        repeat(iLen){
                            doubles.add(parcel.readDouble())
                        }
                        areaCoordinates.add(doubles)
                    }
                }
                // Ports are read only after the coordinate block, matching the write order;
                // reading them earlier would misalign every later value.
                val portsLen = parcel.readInt()
                val ports = ArrayList<PortResponse>(portsLen)
                repeat(portsLen){
                    ports.add(PortResponse.CREATOR.createFromParcel(parcel))
                }
                return AreaDetails(id, name, areaCoordinates, ports)
            }

            override fun newArray(size: Int): Array<AreaDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

}
