/*
 * Models a contract with a required id and name from JSON, identified by id, shown as its name and
 * passed as a Parcel. Both fields are written as strings and read back in the same order, and
 * since they are non-null the creator asserts that each string it reads is non-null.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName

class ContractResponse(
    @SerializedName("_id") override val id: String,
    @SerializedName("name") override val name: String,
) : Identifiable {
    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContractResponse

        if (id != other.id) return false
        if (name != other.name) return false
        return true
    }

    /**
     * Uses only the id, which agrees with equals because equal contracts have equal ids.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContractResponse> = object : Parcelable.Creator<ContractResponse> {
            override fun createFromParcel(source: Parcel): ContractResponse {
                return ContractResponse(
                    id = source.readString()!!,
                    name = source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ContractResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
