/*
 * Holds the vessel filter parameters and exposes them read-only through SortParams. equals and
 * hashCode compare and hash the same seventeen properties, so two models with equal values match
 * in collections. writeToParcel writes the nullable channels and ports behind an int presence
 * flag, writes the list size before its elements, and then writes the scalar fields in a fixed
 * order. createFromParcel must read in exactly that order, because Parcel holds no field names, so
 * both methods change together.
 */
package com.bribevan.features.filters.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.PortOrRegion

/**
 * Main deck Vessel filter. Contains only a parameters for filtering.
 */
class VesselRequestsFilterModel(
    val channels: MainDeckChannelsFilter? = null,
    var openPorts: List<PortOrRegion>? = null,
    var openDateFrom: Long = 0L,
    var openDateTo: Long = 0L,
    var typeByPurpose: String? = null,
    val typeByConstruction: String? = null,
    var minDwt: Int = 0,
    var maxDwt: Int = 0,
    var minAge: Int = 0,
    var maxAge: Int = 0,
    var maxLoa: Int = 0,
    var maxBeam: Int = 0,
    var maxDraft: Int = 0,
    var minSpeed: Int = 0,
    var maxPositionAge: Int = 0,
    @SerializedName("gear") var gear: Boolean = false,
    var search: String? = null
) : Parcelable, SortParams {

    /**
     * The SortParams members read the filter fields: name is search, total and timestamp are the
     * open dates, field and label the two types, and the numbers run minDwt, maxDwt, minAge,
     * maxAge, maxLoa, maxBeam, maxDraft, minSpeed, maxPositionAge as VesselFilterRequest sends them.
     */
    override val name: String? get() = search
    override val total: Long get() = openDateFrom
    override val timestamp: Long get() = openDateTo
    override val field: String? get() = typeByPurpose
    override val label: String? get() = typeByConstruction
    override val code: Int get() = minDwt
    override val priority: Int get() = maxDwt
    override val size: Int get() = minAge
    override val level: Int get() = maxAge
    override val group: Int get() = maxLoa
    override val status: Int get() = maxBeam
    override val order: Int get() = maxDraft
    override val limit: Int get() = minSpeed
    override val rank: Int get() = maxPositionAge
    /**
     * gear is the only boolean, so isEnabled reads it.
     */
    override val isEnabled: Boolean get() = gear

    /**
     * The lists are compared with List equality, which checks each element in order, so the same
     * ports in a different order make the models unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VesselRequestsFilterModel) return false

        if (channels != other.channels) return false
        if (openPorts != other.openPorts) return false
        if (openDateFrom != other.openDateFrom) return false
        if (openDateTo != other.openDateTo) return false
        if (typeByPurpose != other.typeByPurpose) return false
        if (typeByConstruction != other.typeByConstruction) return false
        if (minDwt != other.minDwt) return false
        if (maxDwt != other.maxDwt) return false
        if (minAge != other.minAge) return false
        if (maxAge != other.maxAge) return false
        if (maxLoa != other.maxLoa) return false
        if (maxBeam != other.maxBeam) return false
        if (maxDraft != other.maxDraft) return false
        if (minSpeed != other.minSpeed) return false
        if (maxPositionAge != other.maxPositionAge) return false
        if (gear != other.gear) return false
        if (search != other.search) return false

        return true
    }

    /**
     * Hashes the same fields as equals, with 31 as the multiplier; null contributes 0 and gear
     * contributes 1 or 0. For a model with all defaults every term is 0, so the result is 0.
     */
    override fun hashCode(): Int {
        var result = channels?.hashCode() ?: 0
        result = 31 * result + (openPorts?.hashCode() ?: 0)
        result = 31 * result + openDateFrom.hashCode()
        result = 31 * result + openDateTo.hashCode()
        result = 31 * result + (typeByPurpose?.hashCode() ?: 0)
        result = 31 * result + (typeByConstruction?.hashCode() ?: 0)
        result = 31 * result + minDwt
        result = 31 * result + maxDwt
        result = 31 * result + minAge
        result = 31 * result + maxAge
        result = 31 * result + maxLoa
        result = 31 * result + maxBeam
        result = 31 * result + maxDraft
        result = 31 * result + minSpeed
        result = 31 * result + maxPositionAge
        result = 31 * result + (if (gear) 1 else 0)
        result = 31 * result + (search?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MyVesselRequestsFilterModel(" +
                "channels=$channels, " +
                "openPorts=$openPorts, " +
                "openDateFrom=$openDateFrom, " +
                "openDateTo=$openDateTo, " +
                "typeByPurpose=$typeByPurpose, " +
                "typeByConstruction=$typeByConstruction, " +
                "minDwt=$minDwt, " +
                "maxDwt=$maxDwt, " +
                "minAge=$minAge, " +
                "maxAge=$maxAge, " +
                "maxLoa=$maxLoa, " +
                "maxBeam=$maxBeam, " +
                "maxDraft=$maxDraft, " +
                "minSpeed=$minSpeed, " +
                "maxPositionAge=$maxPositionAge, " +
                "isGear=$gear, " +
                "search=$search)"
    }

    /**
     * The field order here is the wire format read back by createFromParcel, so adding or
     * reordering a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks null; 1 is followed by the channels payload.
        if (channels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channels.writeToParcel(parcel, flags)
        }
        val ports = openPorts
        if (ports == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writing the count first lets the reader allocate and loop. An empty list writes 1
            // then 0 and reads back as an empty list, not null.
            parcel.writeInt(ports.size)
            for (region in ports) {
                region.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(openDateFrom)
        parcel.writeLong(openDateTo)
        parcel.writeString(typeByPurpose)
        parcel.writeString(typeByConstruction)
        parcel.writeInt(minDwt)
        parcel.writeInt(maxDwt)
        parcel.writeInt(minAge)
        parcel.writeInt(maxAge)
        parcel.writeInt(maxLoa)
        parcel.writeInt(maxBeam)
        parcel.writeInt(maxDraft)
        parcel.writeInt(minSpeed)
        parcel.writeInt(maxPositionAge)
        // The boolean is written as 1 or 0, and on reading any nonzero int becomes true.
        parcel.writeInt(if (gear) 1 else 0)
        parcel.writeString(search)
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the class's static CREATOR field, which Android looks
     * up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<VesselRequestsFilterModel> {
        override fun createFromParcel(parcel: Parcel): VesselRequestsFilterModel {
            // This reads the presence flag first and then the channels payload only when the flag
            // is nonzero, as writeToParcel wrote it.
            val channels = if (parcel.readInt() == 0) null else MainDeckChannelsFilter.CREATOR.createFromParcel(parcel)
            var openPorts: ArrayList<PortOrRegion>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                openPorts = ArrayList(size)
                for (i in 0 until size) {
                    openPorts.add(PortOrRegion.CREATOR.createFromParcel(parcel))
                }
            }
            // The positional arguments depend on Kotlin evaluating them left to right, so the
            // reads come in the same order as the writes: two longs, two strings, nine ints, the
            // gear flag and then search.
            return VesselRequestsFilterModel(
                channels,
                openPorts,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        /**
         * Returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<VesselRequestsFilterModel?> {
            return arrayOfNulls(size)
        }
    }
}
