/*
 * Holds the terms of a cargo request as returned by the server and makes them Parcelable. These
 * cover owner and charterer, demurrage and detention, deviations, subjects, freight, rates,
 * commission, bill of lading remarks, and the loading and unloading ports. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in exactly the same order, because the Parcel
 * stores no names. Each nullable field is written as an int flag: 0 for null, or 1 followed by the
 * value. The reader checks that flag before it reads anything else. Lists are written as a count
 * followed by their elements.
 */
package com.bribevan.data.network.models.responses.bids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.Rates
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightResponse
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import kotlinx.parcelize.parcelableCreator

/**
 * rates is read from the JSON key ldRates. contract, rates, comm, isDeductible and both port lists
 * are non-null types and are written without a presence flag.
 */
class RequestResponse (
                            val owner : CompanyResponse?,
                            val demurrage : Double?,
                            var demurrageOpts: OptsResponse?,
                            var detention: Double? = null,
                            var detentionOpts : OptsResponse?,
                            val contract : ContractResponse,
                            val charterer : CompanyResponse?,
                            val totalVolumeDeviation : TotalDeviation?,
                            val totalWeightDeviation : TotalDeviation?,
                            val ownerSubject : SubjectResponse?,
                            val chartererSubject : SubjectResponse?,
                            val freight : FreightResponse?,
                            val terms : Terms?,
                            @SerializedName("ldRates")  val rates : Rates,
                            val comm :  Double,
                            val isDeductible : Boolean,
                            val billOfLading : ArrayList<BillOfLadingRemark>?,
                            var loadingPorts : ArrayList<MultiPortResponse>,
                            var unloadingPorts : ArrayList<MultiPortResponse>

                            ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: a null owner writes a single 0. A present owner writes 1, followed by whatever
        // CompanyResponse writes.
        if (owner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            owner.writeToParcel(parcel, flags)
        }
        if (demurrage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(demurrage)
        }
        // demurrageOpts is a var, so Kotlin cannot smart-cast it after the null check and !! is
        // needed. The same holds for detention and detentionOpts.
        if (demurrageOpts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            demurrageOpts!!.writeToParcel(parcel, flags)
        }
        if (detention == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(detention!!)
        }
        if (detentionOpts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            detentionOpts!!.writeToParcel(parcel, flags)
        }
        // contract has no flag, so createFromParcel reads it directly after the detentionOpts
        // entry.
        contract.writeToParcel(parcel, flags)
        if (charterer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            charterer.writeToParcel(parcel, flags)
        }
        if (totalVolumeDeviation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            totalVolumeDeviation.writeToParcel(parcel, flags)
        }
        if (totalWeightDeviation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            totalWeightDeviation.writeToParcel(parcel, flags)
        }
        if (ownerSubject == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ownerSubject.writeToParcel(parcel, flags)
        }
        if (chartererSubject == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chartererSubject.writeToParcel(parcel, flags)
        }
        if (freight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            freight.writeToParcel(parcel, flags)
        }
        if (terms == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            terms.writeToParcel(parcel, flags)
        }
        rates.writeToParcel(parcel, flags)
        parcel.writeDouble(comm)
        // The Boolean is stored as 1 or 0 and read back as true for any non-zero value.
        parcel.writeInt(if (isDeductible) 1 else 0)
        // Three states stay distinct: null writes 0; an empty list writes 1 then 0; two remarks
        // write 1, then 2, then each remark in turn.
        if (billOfLading == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(billOfLading.size)
            for (remark in billOfLading){
                remark.writeToParcel(parcel, flags)
            }
        }

        // The port lists have no null flag. Each is stored as its size, then its elements in list
        // order.
        parcel.writeInt(loadingPorts.size)
        for (port in loadingPorts){
            port.writeToParcel(parcel, flags)
        }

        parcel.writeInt(unloadingPorts.size)
        for (port in unloadingPorts){
            port.writeToParcel(parcel, flags)
        }
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RequestResponse> {
        override fun createFromParcel(parcel: Parcel): RequestResponse {
            // Each flag read consumes one int, so these reads must match the writes exactly. If
            // they drift, every later field is misread.
            val owner: CompanyResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                CompanyResponse.CREATOR.createFromParcel(parcel) }

            // demurrage and detention use the same flag, followed by a raw double.
            val demurrage: Double? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble() }

            val demurrageOpts: OptsResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                OptsResponse.CREATOR.createFromParcel(parcel) }
            val detention: Double? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble() }

            val detentionOpts: OptsResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                OptsResponse.CREATOR.createFromParcel(parcel) }

            // Read without a flag, matching the unconditional write of contract.
            val contract: ContractResponse = ContractResponse.CREATOR.createFromParcel(parcel)

            val charterer: CompanyResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                CompanyResponse.CREATOR.createFromParcel(parcel) }

            val totalVolumeDeviation: TotalDeviation? = if (parcel.readInt() == 0) {
                null
            } else {
                TotalDeviation.CREATOR.createFromParcel(parcel) }
            val totalWeightDeviation: TotalDeviation? = if (parcel.readInt() == 0) {
                null
            } else {
                TotalDeviation.CREATOR.createFromParcel(parcel) }
            val ownerSubject: SubjectResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                SubjectResponse.CREATOR.createFromParcel(parcel) }
            val chartererSubject: SubjectResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                SubjectResponse.CREATOR.createFromParcel(parcel) }
            val freight: FreightResponse? = if (parcel.readInt() == 0) {
                null
            } else {
                FreightResponse.CREATOR.createFromParcel(parcel) }

            val terms: Terms? = if (parcel.readInt() == 0) {
                null
            } else {
                Terms.CREATOR.createFromParcel(parcel) }
            // rates, like contract, follows directly with no flag.
            val rates: Rates = Rates.CREATOR.createFromParcel(parcel)

            val comm: Double = parcel.readDouble()
            val isDeductible: Boolean = parcel.readInt() != 0
            var billOfLading : ArrayList<BillOfLadingRemark>?

            if (parcel.readInt() == 0) {
                billOfLading = null
            } else {
                val size = parcel.readInt()
                billOfLading = ArrayList(size)
                for (i in 0..size-1){
                    val bol  = BillOfLadingRemark.CREATOR.createFromParcel(parcel)
                    billOfLading.add(bol)
                }
            }

            // Each port list is read as a count, then its elements. The MultiPortResponse creator
            // is looked up through parcelize's parcelableCreator.
            val loadingPortsSize = parcel.readInt()
            val loadingPorts = ArrayList<MultiPortResponse>(loadingPortsSize)
            for (i in 0..loadingPortsSize-1){
                loadingPorts.add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
            }

            val unloadingPortsSize = parcel.readInt()
            val unloadingPorts = ArrayList<MultiPortResponse>(unloadingPortsSize)
            for (i in 0..unloadingPortsSize-1){
                unloadingPorts.add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
            }

            // The arguments are passed by position, so they must follow the primary constructor's
            // parameter order.
            return RequestResponse(
                owner, demurrage, demurrageOpts, detention, detentionOpts, contract, charterer,
                totalVolumeDeviation, totalWeightDeviation, ownerSubject, chartererSubject, freight,
                terms, rates, comm, isDeductible, billOfLading, loadingPorts, unloadingPorts
            )
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<RequestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
