/*
 * Describes one named contract terms set that can be sent as a string JSON request and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must keep the same field
 * order: id, contractName, default flag, termsSetName, then a presence int followed by the Terms
 * fields. equals, hashCode and the parcel layout all leave out fromCompany.
 */
package com.bribevan.data.network.models.responses.authorization

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.cargo_request.Terms
import com.bribevan.data.network.models.requests.StringJsonRequest

class SettingsContractResponse(
    @SerializedName("_id")
    val id: String,

    val contractName: String?,

    @SerializedName("default")
    var isDefaultSettings: Boolean,

    var termsSetName: String? = DEFAULT_SET_NAME,

    val terms: Terms?
) : StringJsonRequest(), Parcelable {
    /**
     * This flag is not parcelled and not compared, so a copy restored from a Parcel always has it
     * false.
     */
    var fromCompany = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SettingsContractResponse

        if (id != other.id) return false
        if (contractName != other.contractName) return false
        if (isDefaultSettings != other.isDefaultSettings) return false
        if (termsSetName != other.termsSetName) return false
        if (terms != other.terms) return false

        return true
    }

    /**
     * Only id and termsSetName feed the hash. Objects that are equal agree on both, so the hash
     * stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (termsSetName?.hashCode() ?: 0)
        return result
    }

    /**
     * A null termsSetName prints as "default", the same text as DEFAULT_SET_NAME.
     */
    override fun toString(): String {
        return termsSetName ?: "default"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: with terms == null, the parcel ends with a single 0 after termsSetName, and the
     * reader then returns null without touching Terms.CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(contractName)
        dest.writeInt(if (isDefaultSettings) 1 else 0)
        dest.writeString(termsSetName)
        if (terms == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            terms.writeToParcel(dest, flags)
        }
    }

    companion object {

        const val DEFAULT_SET_NAME = "default"
        const val COMPANY_SETTINGS_SET_NAME = "Company defaults"

        @JvmField
        val CREATOR: Parcelable.Creator<SettingsContractResponse> = object : Parcelable.Creator<SettingsContractResponse> {
            override fun createFromParcel(parcel: Parcel): SettingsContractResponse {
                // The !! on the first read relies on id being non-null when it was written. The
                // default DEFAULT_SET_NAME does not apply here, because the read termsSetName is
                // passed in even when it is null.
                return SettingsContractResponse(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Terms.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SettingsContractResponse?> = arrayOfNulls(size)
        }
    }
}
