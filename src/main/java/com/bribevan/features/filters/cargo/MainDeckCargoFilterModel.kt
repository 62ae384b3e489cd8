/*
 * Holds the cargo-list filter criteria, tests each CargoResponse against them, and carries them
 * between Android components as a Parcelable. The CargoRequestInfo properties read the private
 * constructor fields under other names: status is cargoName, count is minWeight, volume is
 * maxWeight, weight is minVolume, sortId is maxVolume, and portName reads and writes searchText.
 * matches combines these with channel, port-id and date checks, and a cargo is accepted only if
 * all of them pass. writeToParcel and CREATOR must handle the fields in the same order, so a new
 * field has to go at the same position in both.
 */
package com.bribevan.features.filters.cargo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import app.util.DateUtils
import app.util.FilterHelper
import app.common.UiHelper
import java.util.Date

/**
 * A zero in any of the four numeric bounds switches that bound off in matches, and a null port-id
 * list or an empty text switches its check off too.
 */
class MainDeckCargoFilterModel(
    var channelsFilter: MainDeckChannelsFilter? = null,
    private val cargoName: String? = null,
    val loadPorts: List<PortOrRegion>? = null,
    val unloadPorts: List<PortOrRegion>? = null,
    override val readinessDate: Date? = null,
    override val cancellingDate: Date? = null,
    private val minWeight: Int = 0,
    private val maxWeight: Int = 0,
    private val minVolume: Int = 0,
    private val maxVolume: Int = 0,
    var searchText: String? = null,
    var loadPortIds: List<String>? = null,
    var unloadPortIds: List<String>? = null
) : Parcelable, CargoRequestInfo {

    /**
     * The checks are joined with &&, so evaluation stops at the first one that fails.
     */
    fun matches(cargoResponses: CargoResponse): Boolean {
        val cargo = cargoResponses.cargo?.joinToString()

        // These locals shadow the properties of the same name, so in the lambdas below
        // this.loadPortIds is the filter and the bare name is the response's ids. A null filter
        // list accepts any cargo, while an empty one accepts none, since any on an empty list is
        // false.
        val loadPortIds = collectPortIds(cargoResponses.loading)
        val unloadPortIds = collectPortIds(cargoResponses.unloading)

        // The response dates are widened to whole days: readiness to the start of its day and
        // cancelling to the end of its day. A missing response date or filter date becomes 0
        // before the overlap test.
        val reqStart: Date? =
            if (cargoResponses.readinessDate != null) DateUtils.startOfDay(cargoResponses.readinessDate) else null
        val reqEnd: Date? =
            if (cargoResponses.cancellingDate != null) DateUtils.endOfDay(cargoResponses.cancellingDate) else null

        // Despite the names, respCount holds the response's total weight and respWeight its total
        // volume. Weight bounds are scaled by 1000: with minWeight 5 and a total weight of 4200,
        // 5000 > 4200 rejects the cargo, and with maxWeight 5 a total of 5200 rejects it. Volume
        // bounds are compared unscaled with the total volume.
        val respCount = cargoResponses.totalValues?.weight ?: 0.0
        val respWeight = cargoResponses.totalValues?.volume ?: 0.0

        val filterReqStart: Long = this.readinessDate?.time ?: 0
        val filterReqEnd: Long = this.cancellingDate?.time ?: 0

        val filterReqStartFormat: Long = reqStart?.time ?: 0
        val filterReqEndFormat: Long = reqEnd?.time ?: 0


        // portName must occur case-insensitively in fullTextSearch, and status in the comma-joined
        // cargo names. An empty portName or status skips that test.
        return FilterHelper.matchesFilter(channelsFilter, cargoResponses.computedChannel) &&
                (
                        TextUtils.isEmpty(portName) || UiHelper.containsIgnoreCase(cargoResponses.fullTextSearch, portName)
                )//->search
                && (TextUtils.isEmpty(status) || UiHelper.containsIgnoreCase(cargo, status))
                && (
                this.loadPortIds?.any { loadPortIds.contains(it) } ?: true
                )//-><-loadPorts
                && (
                this.unloadPortIds?.any { unloadPortIds.contains(it) } ?: true
                )//-><-unloadPorts
                && FilterHelper.rangesOverlap(
            filterReqStart,
            filterReqEnd,
            filterReqStartFormat,
            filterReqEndFormat
        )//dates
                && !(count > 0 && count * 1000 > respCount)//count
                && !(volume > 0 && volume * 1000 < respCount)//volume
                && !(weight > 0 && weight > respWeight)//weight
                && !(sortId > 0 && sortId < respWeight)//size
    }

    /**
     * Flattens the oneOf entries of every port slot into one id list and skips entries whose port
     * or id is null. That filter is what keeps the !! calls below from throwing.
     */
    private fun collectPortIds(list: ArrayList<MultiPortResponse>): List<String> {
        return list
            .flatMap {
                it.oneOf
                    .filter { oneResponse -> oneResponse.port?.id != null }
                    .map { oneResponse -> oneResponse.port!!.id!! }
            }
    }

    /**
     * Compares through the interface getters, so cargoName is matched via status and the four
     * bounds via count, volume, weight and sortId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MainDeckCargoFilterModel

        if (channelsFilter != other.channelsFilter) return false
        if (status != other.status) return false
        if (loadPorts != other.loadPorts) return false
        if (unloadPorts != other.unloadPorts) return false
        if (readinessDate != other.readinessDate) return false
        if (cancellingDate != other.cancellingDate) return false
        if (count != other.count) return false
        if (volume != other.volume) return false
        if (weight != other.weight) return false
        if (sortId != other.sortId) return false
        if (portName != other.portName) return false
        if (loadPortIds != other.loadPortIds) return false
        if (unloadPortIds != other.unloadPortIds) return false

        return true
    }

    /**
     * Leaves out loadPortIds and unloadPortIds. Models that are equal still get equal hashes,
     * because every value hashed here is also compared in equals.
     */
    override fun hashCode(): Int {
        var result = channelsFilter?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (loadPorts?.hashCode() ?: 0)
        result = 31 * result + (unloadPorts?.hashCode() ?: 0)
        result = 31 * result + (readinessDate?.hashCode() ?: 0)
        result = 31 * result + (cancellingDate?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + volume
        result = 31 * result + weight
        result = 31 * result + sortId
        result = 31 * result + (portName?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable object or list is preceded by a 0/1 presence flag, and each list then by its
     * size. Dates go through writeSerializable. This order is the layout that CREATOR reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (channelsFilter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channelsFilter!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(cargoName)
        if (loadPorts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(loadPorts.size)
            for (i in loadPorts) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (unloadPorts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unloadPorts.size)
            for (i in unloadPorts) {
                i.writeToParcel(parcel, flags)
            }
        }
        parcel.writeSerializable(readinessDate)
        parcel.writeSerializable(cancellingDate)
        parcel.writeInt(minWeight)
        parcel.writeInt(maxWeight)
        parcel.writeInt(minVolume)
        parcel.writeInt(maxVolume)
        parcel.writeString(searchText)
        parcel.writeStringList(loadPortIds)
        parcel.writeStringList(unloadPortIds)
    }

    override var portName: String?
        get() = searchText
        set(value) {
            searchText = value
        }
    override val status: String?
        get() = cargoName
    override val count: Int
        get() = minWeight
    override val volume: Int
        get() = maxWeight
    override val weight: Int
        get() = minVolume
    override val sortId: Int
        get() = maxVolume

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MainDeckCargoFilterModel> {
            override fun createFromParcel(parcel: Parcel): MainDeckCargoFilterModel {
                // Kotlin evaluates constructor arguments left to right, so these reads follow the
                // write order. The readInt inside each until runs once and reads the list size
                // that follows the presence flag.
                return MainDeckCargoFilterModel(
                    if (parcel.readInt() == 0) null else MainDeckChannelsFilter.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else mutableListOf<PortOrRegion>().apply {
                        for (i in 0 until parcel.readInt()) add(PortOrRegion.CREATOR.createFromParcel(parcel))
                    },
                    if (parcel.readInt() == 0) null else mutableListOf<PortOrRegion>().apply {
                        for (i in 0 until parcel.readInt()) add(PortOrRegion.CREATOR.createFromParcel(parcel))
                    },
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<MainDeckCargoFilterModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
