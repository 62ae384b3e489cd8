/*
 * Holds one cargo record as Gson builds it from JSON and carries it between Android components
 * through a Parcel. The secondary constructor reads the fields in the same order that
 * writeToParcel writes them. Each nullable nested object is preceded by a 0/1 presence flag, and
 * each port list is preceded by its size. The nested account type is parcelled the same way. The
 * companion provides a DiffUtil callback that matches items by id and compares their contents by
 * data-class equality, plus the CREATOR that Android uses to rebuild instances.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import app.contracts.PortOperations
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.cargo_details.AvgRate
import com.bribevan.data.network.models.cargo_request.cargo_details.CompanyResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.FreightResponse
import java.util.Date
import kotlinx.parcelize.parcelableCreator

/**
 * The explicit field target on isAddedByUser puts the annotation on the backing field that Gson
 * reads; the loading and unloading lists override properties required by PortOperations.
 */
data class CargoResponse(
    @SerializedName("_id") val id: String,
    @SerializedName("addedAt") val addedAt: Date?,
    @field:SerializedName("addedByUser") var isAddedByUser: Boolean = false,
    val refNo: String?,
    val cargoType: CargoTypeResponse?,
    val cargo: List<String>?,
    val endAt: Date?,
    val totalValues: TotalValuesResponse?,
    val cancellingDate: Date?,
    val readinessDate: Date?,
    val status: CargoStatusResponse?,
    var addedByUserId: String? = null,
    val company: CompanyResponse?,
    val account: AccountResponse?,
    val fullTextSearch: String?,
    var rate: AvgRate? = null,
    val tags: List<String>? = null,
    override var loading: ArrayList<MultiPortResponse>,
    override var unloading: ArrayList<MultiPortResponse>,
    val minFreightOffered: FreightResponse? = null,
    val isClientRequest: Boolean = false,
    val canViewOriginalMail: Boolean = false,
    val computedChannel: String?
) : Parcelable, PortOperations {

    /**
     * Reads must match the write order exactly, because one read out of place shifts every later
     * value. Booleans come back as any non-zero int, and the leading id uses !!, so it throws if a
     * null string was written.
     */
    constructor(p: Parcel) : this(
        p.readString()!!,
        p.readSerializable() as Date?,
        p.readInt() != 0,
        p.readString(),
        if (p.readInt() == 0) {
            null
        } else {
            CargoTypeResponse.CREATOR.createFromParcel(p)
        },
        p.createStringArrayList(),
        p.readSerializable() as Date?,
        if (p.readInt() == 0) {
            null
        } else {
            TotalValuesResponse.CREATOR.createFromParcel(p)
        },
        p.readSerializable() as Date?,
        p.readSerializable() as Date?,
        if (p.readInt() == 0) {
            null
        } else {
            CargoStatusResponse.CREATOR.createFromParcel(p)
        },
        p.readString(),
        if (p.readInt() == 0) {
            null
        } else {
            CompanyResponse.CREATOR.createFromParcel(p)
        },
        if (p.readInt() == 0) {
            null
        } else {
            AccountResponse.CREATOR.createFromParcel(p)
        },
        p.readString(),
        if (p.readInt() == 0) {
            null
        } else {
            AvgRate.CREATOR.createFromParcel(p)
        },
        p.createStringArrayList(),
        ArrayList<MultiPortResponse>().apply {
            // The count written before the list tells how many entries follow; a count of 2 reads
            // two MultiPortResponse entries before the unloading count is read.
            val loadingSize = p.readInt()
            for (i in 0 until loadingSize) {
                // parcelableCreator looks up the CREATOR of the reified type, so entries are
                // rebuilt without naming that companion directly.
                add(parcelableCreator<MultiPortResponse>().createFromParcel(p))
            }
        },
        ArrayList<MultiPortResponse>().apply {
            val unloadingSize = p.readInt()
            for (i in 0 until unloadingSize) {
                add(parcelableCreator<MultiPortResponse>().createFromParcel(p))
            }
        },
        if (p.readInt() == 0) {
            null
        } else {
            FreightResponse.CREATOR.createFromParcel(p)
        },
        p.readInt() != 0,
        p.readInt() != 0,
        p.readString()
    )

    /**
     * Recomputes the flag by comparing the stored owner id with the given id. An owner of "a" and
     * a caller of "b" gives false. Both being null gives true.
     */
    fun setAddedByUser(userId: String?) {
        isAddedByUser = addedByUserId == userId
    }

    /**
     * Any change to the fields or their order here must be mirrored in the Parcel constructor, or
     * reading back will misalign.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeSerializable(addedAt)
            writeInt(if (isAddedByUser) 1 else 0)
            writeString(refNo)
            // A 0 tells the reader to yield null without calling the nested CREATOR; a 1 means the
            // object's own fields follow.
            if (cargoType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                cargoType.writeToParcel(parcel, flags)
            }
            writeStringList(cargo)
            writeSerializable(endAt)
            if (totalValues == null) {
                writeInt(0)
            } else {
                writeInt(1)
                totalValues.writeToParcel(parcel, flags)
            }
            writeSerializable(cancellingDate)
            writeSerializable(readinessDate)
            if (status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                status.writeToParcel(parcel, flags)
            }
            writeString(addedByUserId)
            if (company == null) {
                writeInt(0)
            } else {
                writeInt(1)
                company.writeToParcel(parcel, flags)
            }
            if (account == null) {
                writeInt(0)
            } else {
                writeInt(1)
                account.writeToParcel(parcel, flags)
            }
            writeString(fullTextSearch)
            if (rate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // rate is a var, so the compiler cannot smart-cast it after the null check, which
                // is why !! appears here.
                rate!!.writeToParcel(parcel, flags)
            }
            writeStringList(tags)
            // The size goes first so that the reader knows how many elements to consume before
            // moving on to the next list.
            writeInt(loading.size)
            loading.forEach {
                it.writeToParcel(parcel, flags)
            }
            writeInt(unloading.size)
            unloading.forEach {
                it.writeToParcel(parcel, flags)
            }
            if (minFreightOffered == null) {
                writeInt(0)
            } else {
                writeInt(1)
                minFreightOffered.writeToParcel(parcel, flags)
            }
            writeInt(if (isClientRequest) 1 else 0)
            writeInt(if (canViewOriginalMail) 1 else 0)
            writeString(computedChannel)
        }
    }

    /**
     * 0 reports that no special objects such as file descriptors are in the parcelled data.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Both fields are nullable strings, written and read in the order id then name.
     */
    data class AccountResponse(
        @SerializedName("_id") val id: String?,
        val name: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<AccountResponse> {
            override fun createFromParcel(parcel: Parcel): AccountResponse {
                return AccountResponse(parcel)
            }

            override fun newArray(size: Int): Array<AccountResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * The adapter treats two cargo rows as one item when their ids match, then decides whether
         * to redraw by comparing contents.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<CargoResponse> = object : DiffUtil.ItemCallback<CargoResponse>() {
            override fun areItemsTheSame(oldItem: CargoResponse, newItem: CargoResponse): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: CargoResponse,
                newItem: CargoResponse
            ): Boolean {
                // Data-class equality compares every primary-constructor property, including the
                // vars isAddedByUser, addedByUserId and rate, so changing any of them counts as
                // changed content.
                return oldItem == newItem
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CargoResponse> = object : Parcelable.Creator<CargoResponse> {
            override fun createFromParcel(parcel: Parcel): CargoResponse {
                return CargoResponse(parcel)
            }

            override fun newArray(size: Int): Array<CargoResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
