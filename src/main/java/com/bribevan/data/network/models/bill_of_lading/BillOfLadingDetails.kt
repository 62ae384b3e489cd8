/*
 * Describes one bill of lading as received over the network: identity, status flags and approvals,
 * participants, contract info, per-role rules keyed by name, and the list of fields. Only the
 * nested Field type can go through a Parcel; the outer class has no parcel support. Equality
 * checks every property, while the hash uses only the id.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.os.Parcel
import android.os.Parcelable

import androidx.collection.ArrayMap

import com.google.gson.annotations.SerializedName

import java.util.Date

class BillOfLadingDetails(
    @SerializedName("_id") val id: String,
    val createdBy: String,
    val status: Status,
    val refNo: String,
    val contractRefNo: String,
    val endAt: String,
    val stage: String,
    var participants: ArrayList<Participant>,
    val contractInfo: ContractInfo,
    val roles: ArrayMap<String, RoleRule>,
    val fields: ArrayList<Field>
) {

    /**
     * A document field, whether it may be edited and which roles sign it; parcelled as the name,
     * an int flag (1 editable, 0 not) and the role list.
     */
    class Field(
        val name: String,
        @SerializedName("editable") val isEditable: Boolean,
        val signerRoles: ArrayList<String>
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(name)
            writeInt(if (isEditable) 1 else 0)
            writeStringList(signerRoles)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
                // Reads in the same order as writeToParcel; any nonzero int counts as editable,
                // and a null name or role list throws.
                override fun createFromParcel(parcel: Parcel) = Field(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Field>(size)
            }
        }
    }

    /**
     * When built in Kotlin without them, the versions default to 0 and the flags to false; the
     * last approver and each approval may be null.
     */
    class Status(
        val signsVersion: Int = 0,
        val participantsVersion: Int = 0,
        @SerializedName("canBeIssued") val isCanBeIssued: Boolean = false,
        @SerializedName("canBeApproved") val isCanBeApproved: Boolean = false,
        val lastPartyApprover: String?,
        val shipperPartyApproval: PartyApproval?,
        val carrierPartyApproval: PartyApproval?,
        val shipperIssueApproval: PartyApproval?,
        val carrierIssueApproval: PartyApproval?
    )

    /**
     * Holds which version was approved and when; approvedAt can't be null.
     */
    class PartyApproval(val version: Int = 0, val approvedAt: Date)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BillOfLadingDetails

        if (id != other.id) return false
        if (createdBy != other.createdBy) return false
        if (status != other.status) return false
        if (refNo != other.refNo) return false
        if (contractRefNo != other.contractRefNo) return false
        if (endAt != other.endAt) return false
        if (stage != other.stage) return false
        if (participants != other.participants) return false
        if (contractInfo != other.contractInfo) return false
        if (roles != other.roles) return false
        if (fields != other.fields) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
