/*
 * Carries a full cargo request that is parsed from JSON and can be passed between Android
 * components as a Parcelable. writeToParcel writes each field in declaration order and hands
 * nested models to their own writeToParcel. CREATOR.createFromParcel reads the fields back in
 * exactly that order and calls each nested type's CREATOR directly. The parcel holds no field
 * names, so both methods must change together: adding, removing or reordering a field on one side
 * shifts every later read. Nullable nested objects and the optional list are preceded by an int
 * flag, 0 for null and 1 for present.
 */
package com.bribevan.data.network.models.contract

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.Rates
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.ContractResponse
import com.bribevan.data.network.models.my_vessel_freight_requests.Freight
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import java.util.Date

/**
 * The "_id" key maps to id; charterer, owner, terms and billOfLading are the only nullable
 * properties.
 */
class CargoRequest(
        @SerializedName("_id")
        val id: String,
        val refNo: String,
        val comm: Double,
        val addedBy: String,
        val addedAt: Date,
        val totalValues: TotalValuesResponse,
        val cargo: ArrayList<CargoItem>,
        val charterer: CompanyResponse?,
        val contract: ContractResponse,
        val demurrage: Double,
        val detention: Double,
        val loadingPort: SimplePortReference,
        val loadingPortDetails: String,
        val owner: CompanyResponse?,
        val unloadingPort: SimplePortReference,
        val unloadingPortDetails: String,
        val freight: Freight,
        val terms: Terms?,
        val ldRates: Rates,
        val cancellingDate: Date,
        val readinessDate: Date,
        val isDeductible: Boolean,
        val billOfLading: ArrayList<BillOfLadingRemark>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(refNo)
        dest.writeDouble(comm)
        dest.writeString(addedBy)
        // Dates go through Java serialization, which is why the reader casts readSerializable back
        // to Date.
        dest.writeSerializable(addedAt)
        // Nested objects are written inline with no class name or null marker, so the reader must
        // call the matching CREATOR at this exact position.
        totalValues.writeToParcel(dest, flags)
        // The count comes first so the reader knows how many items follow; two cargo items write 2
        // and then two parcelables.
        dest.writeInt(cargo.size)
        // Unlike the other nested objects, writeParcelable also records each item's class name, so
        // these are read back with readParcelable and a class loader.
        for (parcelable in cargo)
            dest.writeParcelable(parcelable, flags)
        // A 0 flag stands for no charterer; a 1 flag is followed by the company written inline.
        if (charterer == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            charterer.writeToParcel(dest, flags)
        }
        contract.writeToParcel(dest, flags)
        dest.writeDouble(demurrage)
        dest.writeDouble(detention)
        loadingPort.writeToParcel(dest, flags)
        dest.writeString(loadingPortDetails)
        if (owner == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            owner.writeToParcel(dest, flags)
        }
        unloadingPort.writeToParcel(dest, flags)
        dest.writeString(unloadingPortDetails)
        freight.writeToParcel(dest, flags)
        if (terms == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            terms.writeToParcel(dest, flags)
        }
        ldRates.writeToParcel(dest, flags)
        dest.writeSerializable(cancellingDate)
        dest.writeSerializable(readinessDate)
        // The Boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(if (isDeductible) 1 else 0)
        // A present list writes flag 1, its size and then each remark, while null writes only 0.
        // An empty list writes 1 then 0 and comes back as an empty list, not null.
        if (billOfLading != null) {
            dest.writeInt(1)
            dest.writeInt(billOfLading.size)
            for (parcelable in billOfLading)
                parcelable.writeToParcel(dest, flags)
        } else
            dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CargoRequest> = object : Parcelable.Creator<CargoRequest> {
            override fun createFromParcel(source: Parcel): CargoRequest {
                val id = source.readString()
                val refNo = source.readString()
                val comm = source.readDouble()
                val addedBy = source.readString()
                val addedAt = source.readSerializable() as Date
                val totalValues = TotalValuesResponse.CREATOR.createFromParcel(source)
                val cargoSize = source.readInt()
                val cargo = ArrayList<CargoItem>(cargoSize)
                for (i in 0 until cargoSize)
                    // readParcelable uses the loader that loaded CargoRequest to resolve the class
                    // name that writeParcelable stored.
                    cargo.add(source.readParcelable(CargoRequest::class.java.classLoader))
                // The flag is read inside the condition, so it is consumed before the company,
                // matching the writer's 0/1 prefix.
                val charterer = if (source.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(source)
                val contract = ContractResponse.CREATOR.createFromParcel(source)
                val demurrage = source.readDouble()
                val detention = source.readDouble()
                val loadingPort = SimplePortReference.CREATOR.createFromParcel(source)
                val loadingLoadingPortDetails = source.readString()
                val owner = if (source.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(source)
                val unloadingPort = SimplePortReference.CREATOR.createFromParcel(source)
                val unloadingLoadingPortDetails = source.readString()
                val freight = Freight.CREATOR.createFromParcel(source)
                val terms = if (source.readInt() == 0) null else Terms.CREATOR.createFromParcel(source)
                val ldRates = Rates.CREATOR.createFromParcel(source)
                val cancellingDate = source.readSerializable() as Date
                val readinessDate = source.readSerializable() as Date
                // Any nonzero int reads as true.
                val isDeductible = source.readInt() != 0
                var billOfLading: ArrayList<BillOfLadingRemark>? = null
                // A nonzero flag means a size and that many remarks follow; otherwise billOfLading
                // stays null.
                if (source.readInt() != 0) {
                    val bsize = source.readInt()
                    billOfLading = ArrayList<BillOfLadingRemark>(bsize)
                    for (i in 0 until bsize)
                        billOfLading.add(BillOfLadingRemark.CREATOR.createFromParcel(source))
                }
                return CargoRequest(
                        id,
                        refNo,
                        comm,
                        addedBy,
                        addedAt,
                        totalValues,
                        cargo,
                        charterer,
                        contract,
                        demurrage,
                        detention,
                        loadingPort,
                        loadingLoadingPortDetails,
                        owner,
                        unloadingPort,
                        unloadingLoadingPortDetails,
                        freight,
                        terms,
                        ldRates,
                        cancellingDate,
                        readinessDate,
                        isDeductible,
                        billOfLading
                )
            }

            override fun newArray(size: Int): Array<CargoRequest?> = arrayOfNulls<CargoRequest?>(size)
        }
    }
}
