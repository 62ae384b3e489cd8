/*
 * Defines the cargo-details response that Gson fills from JSON, with the "_id" and "expired" keys
 * mapped by annotation, and lets it travel between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the CREATOR's createFromParcel reads them
 * back in exactly that order, so any change to one must be mirrored in the other. Each nullable
 * object or list is preceded by an int flag, 0 for null and 1 for present. Every list carries its
 * size before its elements. Nested models write and read themselves through their own
 * writeToParcel and CREATOR.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.Rates
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.responses.RealUser
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoStatusResponse
import java.util.Date
import kotlinx.parcelize.parcelableCreator

/**
 * Properties marked override come from BaseCargoDetailsResponse, while offersRequests,
 * freightRequests, recommended, status and isExpired exist only here. account, loadingPorts and
 * unloadingPorts are var, so writeToParcel sends whatever values they hold at the time it runs.
 */
class MyCargoDetailsResponse(
    @SerializedName("_id")
    override val id: String,
    override val refNo: String,
    override val computedChannel: String?,
    override var account: CompanyResponse?,
    override val contract: ContractResponse,
    override val comm: Double,
    override val terms: Terms,
    override val addedAt: Date,
    override val addedBy: AddedByResponse?,
    override val totalValues: TotalValuesResponse,
    override val ldRates: Rates,
    override val cargo: ArrayList<CargoItem>,
    override val isDeductible: Boolean,
    override val attachments: AttachmentsModel?,
    override var loadingPorts: ArrayList<MultiPortResponse>,
    override var unloadingPorts: ArrayList<MultiPortResponse>,
    override val freightIdea: FreightIdea?,
    override val isClientRequest: Boolean = false,
    override val realUser: RealUser?,
    val offersRequests: List<OffersRequestResponse>?,
    val freightRequests: List<FreightRequestResponse>?,
    val recommended: List<RecommendedVessel>?,
    val status: MyCargoStatusResponse?,
    override val cancellingDate: Date,
    override val avgRate: AvgRate?,
    override val canViewOriginalMail: Boolean?,
    @SerializedName("expired")
    val isExpired: Boolean = false
) : BaseCargoDetailsResponse, Parcelable {
    /**
     * The companion is named CREATOR, so Kotlin exposes it as the static CREATOR field that
     * Android looks up when it rebuilds this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MyCargoDetailsResponse> {
        /**
         * Needed because the cargo list is built as ArrayList<CargoItem?> and then cast to
         * ArrayList<CargoItem>.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): MyCargoDetailsResponse {
            // Arguments follow the constructor order and the write order. The !! on id and refNo
            // throws NullPointerException if a null string was written.
            return MyCargoDetailsResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel),
                ContractResponse.CREATOR.createFromParcel(parcel),
                parcel.readDouble(),
                Terms.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date,
                if (parcel.readInt() == 0) null else AddedByResponse.CREATOR.createFromParcel(parcel),
                TotalValuesResponse.CREATOR.createFromParcel(parcel),
                Rates.CREATOR.createFromParcel(parcel),
                arrayListOf<CargoItem?>().apply {
                    // A size of 2 reads two items. Each one goes through readParcelable because
                    // writeParcelable put the item's class name ahead of its data, and that class
                    // name is resolved with this class's loader.
                    val size = parcel.readInt()
                    // Suppresses the warning that readParcelable(ClassLoader) is deprecated on
                    // newer Android APIs.
                    @Suppress("DEPRECATION")
                    repeat(size) {
                        add(parcel.readParcelable<CargoItem>(MyCargoDetailsResponse::class.java.classLoader))
                    }
                } as ArrayList<CargoItem>,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else AttachmentsModel.CREATOR.createFromParcel(parcel),
                arrayListOf<MultiPortResponse>().apply {
                    // Port lists have no null flag, only a size, because writeToParcel always
                    // writes them. parcelableCreator from kotlinx.parcelize supplies
                    // MultiPortResponse's creator.
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
                    }
                },
                arrayListOf<MultiPortResponse>().apply {
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else FreightIdea.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else RealUser.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else arrayListOf<OffersRequestResponse>().apply {
                    repeat(parcel.readInt()) {
                        add(OffersRequestResponse.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else arrayListOf<FreightRequestResponse>().apply {
                    repeat(parcel.readInt()) {
                        add(FreightRequestResponse.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else arrayListOf<RecommendedVessel>().apply {
                    repeat(parcel.readInt()) {
                        add(RecommendedVessel.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else MyCargoStatusResponse.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date,
                if (parcel.readInt() == 0) null else AvgRate.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size, for Parcel code that reads arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<MyCargoDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Every write here must match a read in createFromParcel at the same position, because a
     * Parcel has no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refNo)
        parcel.writeString(computedChannel)
        // account is a mutable override property, so Kotlin cannot smart-cast it after the null
        // check, and the !! is needed.
        if (account == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            account!!.writeToParcel(parcel, flags)
        }
        // contract, terms, totalValues and ldRates are non-null, so they are written with no flag,
        // and the reader parses them directly.
        contract.writeToParcel(parcel, flags)
        parcel.writeDouble(comm)
        terms.writeToParcel(parcel, flags)
        // The Date goes through Java serialization, which the reader reverses with
        // readSerializable cast to Date.
        parcel.writeSerializable(addedAt)
        if (addedBy == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            addedBy.writeToParcel(parcel, flags)
        }
        totalValues.writeToParcel(parcel, flags)
        ldRates.writeToParcel(parcel, flags)
        // Unlike the other lists, cargo uses writeParcelable, which records each item's class, so
        // the reader must use readParcelable for these entries.
        parcel.writeInt(cargo.size)
        cargo.forEach {
            parcel.writeParcelable(it, flags)
        }
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isDeductible) 1 else 0)
        if (attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            attachments.writeToParcel(parcel, flags)
        }
        parcel.writeInt(loadingPorts.size)
        loadingPorts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(unloadingPorts.size)
        unloadingPorts.forEach { it.writeToParcel(parcel, flags) }
        if (freightIdea == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            freightIdea.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isClientRequest) 1 else 0)
        if (realUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            realUser.writeToParcel(parcel, flags)
        }
        // For a non-null list this writes 1, then the size, then each element.
        if (offersRequests == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(offersRequests.size)
            offersRequests.forEach { it.writeToParcel(parcel, flags) }
        }
        if (freightRequests == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(freightRequests.size)
            freightRequests.forEach { it.writeToParcel(parcel, flags) }
        }
        if (recommended == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommended.size)
            recommended.forEach { it.writeToParcel(parcel, flags) }
        }
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            status.writeToParcel(parcel, flags)
        }
        parcel.writeSerializable(cancellingDate)
        if (avgRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avgRate.writeToParcel(parcel, flags)
        }
        // Encodes three states: a lone 0 for null, 1 then 1 for true, and 1 then 0 for false.
        if (canViewOriginalMail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canViewOriginalMail) 1 else 0)
        }
        // isExpired is written last, so it must stay the last value read.
        parcel.writeInt(if (isExpired) 1 else 0)
    }

    /**
     * 0 declares that no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }
}
