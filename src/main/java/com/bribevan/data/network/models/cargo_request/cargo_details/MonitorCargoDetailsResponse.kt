/*
 * Holds the details of a cargo request as the server returns them. Gson fills it, mapping id from
 * "_id" and isAddedByUser from "addedByUser". It is Parcelable, so it can be passed between
 * Android components. The Parcel constructor reads values in exactly the order writeToParcel
 * writes them. Nullable fields get a 0/1 presence flag first, and lists are preceded by their
 * size, so adding, removing or reordering any field means changing both methods together.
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
import java.util.ArrayList
import java.util.Date
import kotlinx.parcelize.parcelableCreator

/**
 * account, loadingPorts and unloadingPorts are var and can be replaced after construction.
 * isClientRequest falls back to false only when a Kotlin caller omits it.
 */
class MonitorCargoDetailsResponse(
    @SerializedName("_id")
    override val id: String,
    override val refNo: String,
    override val computedChannel: String,
    override var account: CompanyResponse?,
    override val contract: ContractResponse,
    override val comm: Double,
    override val terms: Terms,
    override val addedAt: Date,
    override val addedBy: AddedByResponse,
    override val totalValues: TotalValuesResponse,
    override val ldRates: Rates,
    override val cargo: ArrayList<CargoItem>,
    override val isDeductible: Boolean,
    override val attachments: AttachmentsModel?,
    override var loadingPorts: ArrayList<MultiPortResponse>,
    override var unloadingPorts: ArrayList<MultiPortResponse>,
    override val isClientRequest: Boolean = false,
    override val realUser: RealUser?,
    override val cancellingDate: Date,
    override val freightIdea: FreightIdea?,
    override val canViewOriginalMail: Boolean?,
    @SerializedName("addedByUser")
    val isAddedByUser: Boolean,
    override val avgRate: AvgRate?,
) : BaseCargoDetailsResponse, Parcelable {

    /**
     * Each argument is consumed from the Parcel in parameter order. The !! on the three strings
     * relies on writeToParcel having written non-null values, which holds because those properties
     * are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel),
        ContractResponse.CREATOR.createFromParcel(parcel),
        parcel.readDouble(),
        Terms.CREATOR.createFromParcel(parcel),
        parcel.readSerializable() as Date,
        AddedByResponse.CREATOR.createFromParcel(parcel),
        TotalValuesResponse.CREATOR.createFromParcel(parcel),
        Rates.CREATOR.createFromParcel(parcel),
        ArrayList<CargoItem>().apply {
            // The count written first drives the loop, so two cargo items read as a 2 followed by
            // two entries. readParcelable resolves CargoItem through this class's loader and
            // expects the class-name prefix that writeParcelable adds.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable<CargoItem>(MonitorCargoDetailsResponse::class.java.classLoader)!!)
            }
        },
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else AttachmentsModel.CREATOR.createFromParcel(parcel),
        ArrayList<MultiPortResponse>().apply {
            // Ports are built directly with the parcelize creator and no class-name prefix. That
            // matches the bare writeToParcel calls used when writing, so these lists must not
            // switch to readParcelable without also changing the writer.
            repeat(parcel.readInt()) { add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel)) }
        },
        ArrayList<MultiPortResponse>().apply {
            repeat(parcel.readInt()) { add(parcelableCreator<MultiPortResponse>().createFromParcel(parcel)) }
        },
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else RealUser.CREATOR.createFromParcel(parcel),
        parcel.readSerializable() as Date,
        if (parcel.readInt() == 0) null else FreightIdea.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else AvgRate.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(refNo)
        parcel.writeString(computedChannel)
        // account is a var, so it is copied to a local val to allow the smart cast to non-null.
        val account = this.account
        if (account == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            account.writeToParcel(parcel, flags)
        }
        contract.writeToParcel(parcel, flags)
        parcel.writeDouble(comm)
        terms.writeToParcel(parcel, flags)
        // Dates go through Java serialization, and the constructor casts the result back to Date.
        parcel.writeSerializable(addedAt)
        addedBy.writeToParcel(parcel, flags)
        totalValues.writeToParcel(parcel, flags)
        ldRates.writeToParcel(parcel, flags)
        parcel.writeInt(cargo.size)
        // Cargo items use writeParcelable, which includes the class name. The port lists below use
        // plain writeToParcel, so the two list formats differ.
        cargo.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(if (isDeductible) 1 else 0)
        if (attachments == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            attachments.writeToParcel(parcel, flags)
        }
        parcel.writeInt(loadingPorts.size)
        loadingPorts.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeInt(unloadingPorts.size)
        unloadingPorts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (isClientRequest) 1 else 0)
        if (realUser == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            realUser.writeToParcel(parcel, flags)
        }
        parcel.writeSerializable(cancellingDate)
        if (freightIdea == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            freightIdea.writeToParcel(parcel, flags)
        }
        // The nullable Boolean takes two ints. null writes 0, true writes 1 then 1, and false
        // writes 1 then 0. The reader checks the flag before reading the value.
        if (canViewOriginalMail == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (canViewOriginalMail) 1 else 0)
        }
        // isAddedByUser is non-null, so it is written without a presence flag.
        parcel.writeInt(if (isAddedByUser) 1 else 0)
        if (avgRate == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            avgRate.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MonitorCargoDetailsResponse> {
        override fun createFromParcel(parcel: Parcel): MonitorCargoDetailsResponse {
            return MonitorCargoDetailsResponse(parcel)
        }

        /**
         * Android uses this when unparceling arrays; the returned slots start as null.
         */
        override fun newArray(size: Int): Array<MonitorCargoDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
