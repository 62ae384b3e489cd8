/*
 * Holds the state of one cargo request (parties, subjects, deviations, terms, bill of lading
 * remarks, freight, loading and discharging rates, demurrage, detention, contract, commission and
 * ports) and passes it through Android Parcels by hand. Three secondary constructors feed the
 * primary one: one maps a RequestResponse, and two build from a MonitorCargoDetailsResponse,
 * cloning terms, rates and ports and starting with a new freight, no remarks and default demurrage
 * and detention options. writeToParcel and CREATOR.createFromParcel must keep exactly the same
 * field order and encoding, so any field added, removed or moved needs the same change in both.
 */
package app.cargo.freight

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.common.Session
import app.contracts.Identifiable
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.cargo_request.Rate
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.bids.OptsResponse
import com.bribevan.data.network.models.responses.bids.RequestResponse
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.responses.bids.TotalDeviation
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import kotlinx.parcelize.parcelableCreator

/**
 * Only the parties, subjects, demurrage, detention, contract, comm and isDeductible have defaults,
 * so every caller must supply the other parameters. Fields declared val can't be reassigned, but
 * their ArrayList contents can still change.
 */
class CargoRequest2(
    var charterer:Identifiable? = null,
    var cargoOwner:Identifiable? = null,
    var cargoOwnerSubject:SubjectResponse? = null,
    var chartererSubject:SubjectResponse? = null,
    val totalWeightDeviation: TotalDeviation?,
    val totalVolumeDeviation: TotalDeviation?,
    var standardTerms:ArrayList<StandardTerm>,
    var additionalTerms:ArrayList<AdditionalTerm>,
    var billOfLading: ArrayList<BillOfLadingRemark>,
    var freight: FreightResponse,

    val loading: Rate?,
    val discharging: Rate?,
    var demurrage: Double? = null,
    val demurrageOpts: OptsResponse,
    var detention: Double? = null,
    val detentionOpts: OptsResponse,
    var contract: ContractResponse? = null,
    var comm: Double = 0.0,
    var isDeductible: Boolean = false,

    val loadingPorts: ArrayList<MultiPortResponse>,
    val unloadingPorts: ArrayList<MultiPortResponse>
) : Parcelable{

    /**
     * Null terms, freight and bill of lading fall back to empty lists or a new FreightResponse,
     * and null option sets fall back to OptsResponse.getDefault(). Unlike the two monitor
     * constructors, it calls no clone or copy helper on what it takes from the request.
     */
    constructor(request: RequestResponse) : this(
        charterer = request.charterer,
        cargoOwner = request.owner,
        cargoOwnerSubject = request.ownerSubject,
        chartererSubject = request.chartererSubject,
        totalWeightDeviation = request.totalWeightDeviation,
        totalVolumeDeviation = request.totalVolumeDeviation,
        standardTerms = request.terms?.defaultTerms ?: arrayListOf(),
        additionalTerms = request.terms?.userTerms ?: arrayListOf(),
        freight = request.freight ?: FreightResponse(),

        loading = request.rates.loading,
        discharging = request.rates.discharging,

        demurrage = request.demurrage,
        detention = request.detention,

        contract = request.contract,
        comm = request.comm,
        isDeductible = request.isDeductible,
        billOfLading = request.billOfLading ?: arrayListOf(),

        loadingPorts = request.loadingPorts,
        unloadingPorts = request.unloadingPorts,

        demurrageOpts = request.demurrageOpts ?: OptsResponse.getDefault(),
        detentionOpts = request.detentionOpts ?: OptsResponse.getDefault()
    )

    /**
     * Subjects, demurrage and detention stay null, freight starts empty and no remarks are carried
     * over. Terms come from the clone helpers, and a null result becomes an empty list. Rates are
     * cloned only when present. Both deviations are worked out by Context extensions from the
     * details response.
     */
    constructor(context: Context, detailsResponse: MonitorCargoDetailsResponse, owner: SimpleReference) : this(
        charterer = detailsResponse.addedBy.company,
        standardTerms = detailsResponse.terms.cloneDefaultTerms() ?: arrayListOf(),
        additionalTerms = detailsResponse.terms.cloneUserTerms() ?: arrayListOf(),
        freight = FreightResponse(),

        loading = detailsResponse.ldRates.loading?.clone(),
        discharging = detailsResponse.ldRates.discharging?.clone(),

        contract = detailsResponse.contract,
        comm = detailsResponse.comm,
        isDeductible = detailsResponse.isDeductible,

        totalWeightDeviation = context.weightDeviation(detailsResponse),
        totalVolumeDeviation = context.volumeDeviation(detailsResponse),
        billOfLading = arrayListOf(),

        loadingPorts = copyPorts(detailsResponse.loadingPorts),
        unloadingPorts = copyPorts(detailsResponse.unloadingPorts),

        cargoOwner = owner,
        demurrageOpts = OptsResponse.getDefault(),
        detentionOpts = OptsResponse.getDefault()
    )

    /**
     * Differs from the constructor above only in the cargo owner, which comes from the infix call
     * session toVesselReference ownerResponse and receives ownerResponse even when it is null.
     */
    constructor(context: Context, session: Session, ownerResponse: VesselResponse?, detailsResponse: MonitorCargoDetailsResponse) : this(
        cargoOwner = session toVesselReference ownerResponse,
        charterer = detailsResponse.addedBy.company,
        standardTerms = detailsResponse.terms.cloneDefaultTerms() ?: arrayListOf(),
        additionalTerms = detailsResponse.terms.cloneUserTerms() ?: arrayListOf(),
        billOfLading = arrayListOf(),
        freight = FreightResponse(),

        loading = detailsResponse.ldRates.loading?.clone(),
        discharging = detailsResponse.ldRates.discharging?.clone(),

        contract = detailsResponse.contract,
        comm = detailsResponse.comm,
        isDeductible = detailsResponse.isDeductible,

        totalWeightDeviation = context.weightDeviation(detailsResponse),
        totalVolumeDeviation = context.volumeDeviation(detailsResponse),

        loadingPorts = copyPorts(detailsResponse.loadingPorts),
        unloadingPorts = copyPorts(detailsResponse.unloadingPorts),

        demurrageOpts = OptsResponse.getDefault(),
        detentionOpts = OptsResponse.getDefault()
    )

    /**
     * Writes fields in the exact order createFromParcel reads them. Each nullable object or Double
     * is written as an int flag (0 absent, 1 present), followed by its body only when the flag is
     * 1. Each list is written as its size, followed by that many element bodies.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeParcelable records the concrete class as well as null, so the reader needs a
        // class loader but no flag.
        parcel.writeParcelable(charterer, flags)
        parcel.writeParcelable(cargoOwner, flags)
        // The body goes through SubjectResponse's own writeToParcel, and the reader calls
        // SubjectResponse.CREATOR directly, so no class name is stored and a subclass would not
        // survive the round trip.
        parcel.writeInt(if (cargoOwnerSubject == null) 0 else 1).also {
            if (cargoOwnerSubject != null) cargoOwnerSubject?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (chartererSubject == null) 0 else 1).also {
            if (chartererSubject != null) chartererSubject?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (totalWeightDeviation == null) 0 else 1).also {
            if (totalWeightDeviation != null) totalWeightDeviation?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (totalVolumeDeviation == null) 0 else 1).also {
            if (totalVolumeDeviation != null) totalVolumeDeviation?.writeToParcel(parcel, flags)
        }
        // Two standard terms, for example, write 2 and then two term bodies, and the reader loops
        // over i = 0 and 1. An empty list writes only 0.
        parcel.writeInt(standardTerms.size).also {
            standardTerms.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(additionalTerms.size).also {
            additionalTerms.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(billOfLading.size).also {
            billOfLading.forEach { it.writeToParcel(parcel, flags) }
        }
        // Freight is non-null, so it is written with no presence flag, and the reader always
        // expects a FreightResponse body here.
        freight.writeToParcel(parcel, flags)
        parcel.writeInt(if (loading == null) 0 else 1).also {
            if (loading != null) loading.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (discharging == null) 0 else 1).also {
            if (discharging != null) discharging.writeToParcel(parcel, flags)
        }
        // A null demurrage writes just the 0 flag, so the next value in the parcel is the
        // demurrageOpts body.
        parcel.writeInt(if (demurrage == null) 0 else 1).also {
            if (demurrage != null) parcel.writeDouble(demurrage!!)
        }
        // The option sets are non-null, like freight, and are written without a flag.
        demurrageOpts.writeToParcel(parcel, flags)
        parcel.writeInt(if (detention == null) 0 else 1).also {
            if (detention != null) parcel.writeDouble(detention!!)
        }
        detentionOpts.writeToParcel(parcel, flags)
        parcel.writeInt(if (contract == null) 0 else 1).also {
            if (contract != null) contract?.writeToParcel(parcel, flags)
        }
        // comm is always written as a raw double. isDeductible is written as 1 or 0 because there
        // is no flag before it.
        parcel.writeDouble(comm)
        parcel.writeInt(if (isDeductible) 1 else 0)
        // The loading and unloading port lists use the size-then-bodies layout; their elements are
        // rebuilt through the parcelize-generated creator.
        parcel.writeInt(loadingPorts.size).also {
            loadingPorts.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(unloadingPorts.size).also {
            unloadingPorts.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    /**
     * 0 means no file descriptors are carried in the parcel.
     */
    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes it to Android as the static CREATOR field that the
     * framework looks up when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<CargoRequest2> {
        // Nullable values are preceded by a presence flag, lists by their size.
        override fun createFromParcel(parcel: Parcel): CargoRequest2 {
            // The class loader of CargoRequest2 is used to find whatever concrete Identifiable
            // class was recorded by writeParcelable.
            val charterer = parcel.readParcelable<Identifiable>(CargoRequest2::class.java.classLoader)
            val cargoOwner = parcel.readParcelable<Identifiable>(CargoRequest2::class.java.classLoader)
            val cargoOwnerSubject = if (parcel.readInt() == 0) null else SubjectResponse.CREATOR.createFromParcel(parcel)
            val chartererSubject = if (parcel.readInt() == 0) null else SubjectResponse.CREATOR.createFromParcel(parcel)
            val totalWeightDeviation = if (parcel.readInt() == 0) null else TotalDeviation.CREATOR.createFromParcel(parcel)
            val totalVolumeDeviation = if (parcel.readInt() == 0) null else TotalDeviation.CREATOR.createFromParcel(parcel)
            // The size comes first and is used to preallocate the list. A zero size gives an empty
            // list, and a negative one makes the ArrayList constructor throw.
            val standardTerms = parcel.readInt().let { size ->
                ArrayList<StandardTerm>(size).also {
                    for (i in 0 until size) it.add(StandardTerm.CREATOR.createFromParcel(parcel))
                }
            }
            val additionalTerms = parcel.readInt().let { size ->
                ArrayList<AdditionalTerm>(size).also {
                    // parcelableCreator from kotlinx.parcelize fetches the creator generated for
                    // AdditionalTerm, which matches how those terms are written.
                    for (i in 0 until size) it.add(parcelableCreator<AdditionalTerm>().createFromParcel(parcel))
                }
            }
            val billOfLading = parcel.readInt().let { size ->
                ArrayList<BillOfLadingRemark>(size).also {
                    for (i in 0 until size) it.add(BillOfLadingRemark.CREATOR.createFromParcel(parcel))
                }
            }
            val freight = FreightResponse.CREATOR.createFromParcel(parcel)
            val loading = if (parcel.readInt() == 0) null else Rate.CREATOR.createFromParcel(parcel)
            val discharging = if (parcel.readInt() == 0) null else Rate.CREATOR.createFromParcel(parcel)
            // The flag decides whether a double follows. Reading a double when the flag is 0 would
            // misalign every later field.
            val demurrage = if (parcel.readInt() == 0) null else parcel.readDouble()
            val demurrageOpts = OptsResponse.CREATOR.createFromParcel(parcel)
            val detention = if (parcel.readInt() == 0) null else parcel.readDouble()
            val detentionOpts = OptsResponse.CREATOR.createFromParcel(parcel)
            // The contract is read only when its flag is 1 and stays null otherwise.
            val contract = if (parcel.readInt() == 0) null else ContractResponse.CREATOR.createFromParcel(parcel)
            val comm = parcel.readDouble()
            // Any nonzero int reads as true, and the writer only ever emits 1 or 0.
            val isDeductible = parcel.readInt() != 0
            val loadingPorts = parcel.readInt().let { size ->
                ArrayList<MultiPortResponse>(size).also { list ->
                    for (i in 0 until size) list.add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
                }
            }
            val unloadingPorts = parcel.readInt().let { size ->
                ArrayList<MultiPortResponse>(size).also { list ->
                    for (i in 0 until size) list.add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
                }
            }
            // Arguments are positional, so they must follow the primary constructor's parameter
            // order, which differs from the parcel order around billOfLading.
            return CargoRequest2(
                charterer, cargoOwner, cargoOwnerSubject, chartererSubject, totalWeightDeviation,
                totalVolumeDeviation, standardTerms, additionalTerms, billOfLading, freight, loading,
                discharging, demurrage, demurrageOpts, detention, detentionOpts, contract, comm,
                isDeductible, loadingPorts, unloadingPorts
            )
        }

        /**
         * Returns an array of nulls that the framework fills when it unparcels CargoRequest2
         * arrays.
         */
        override fun newArray(size: Int) = arrayOfNulls<CargoRequest2>(size)
    }
}
