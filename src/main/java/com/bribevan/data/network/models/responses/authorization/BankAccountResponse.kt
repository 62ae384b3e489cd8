/*
 * Models a bank account that Gson fills from JSON and that Android can pass between components as
 * a Parcelable. Every field except the default flag is nullable, so partial JSON or a parcel with
 * null strings still builds an object. A parcel carries no field names, so the writer and the
 * CREATOR reader must walk the fields in the same order.
 */
package com.bribevan.data.network.models.responses.authorization

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import app.contracts.BankDetails
import app.contracts.Identifiable

class BankAccountResponse(
    @field:SerializedName("_id")
    override var id: String? = null,
    override var name: String? = null,
    override var swiftCode: String? = null,
    override var bankName: String? = null,
    override var bankAddress: String? = null,
    override var ibanNumber: String? = null,
    override var beneficiaryName: String? = null,
    override var accountNo: String? = null,
    var beneficiaryAddress: String? = null,
    @field:SerializedName("default")
    var isDefaultAccount: Boolean = false
) : StringJsonRequest(), Parcelable, BankDetails, Identifiable {

    /**
     * Compares every field, so two copies of one account with the same id differ if any other
     * detail was changed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankAccountResponse) return false
        if (isDefaultAccount != other.isDefaultAccount) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (swiftCode != other.swiftCode) return false
        if (bankName != other.bankName) return false
        if (bankAddress != other.bankAddress) return false
        if (ibanNumber != other.ibanNumber) return false
        if (beneficiaryName != other.beneficiaryName) return false
        if (beneficiaryAddress != other.beneficiaryAddress) return false
        if (accountNo != other.accountNo) return false
        return true
    }

    /**
     * Hashes only the id, which stays consistent with equals because equal objects always share an
     * id; every account with a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nine strings in constructor order, then the flag, matching what createFromParcel
     * reads back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
        writeString(swiftCode)
        writeString(bankName)
        writeString(bankAddress)
        writeString(ibanNumber)
        writeString(beneficiaryName)
        writeString(accountNo)
        writeString(beneficiaryAddress)
        // The flag travels as an int, 1 for true and 0 for false.
        writeInt(if (isDefaultAccount) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BankAccountResponse> {
        override fun createFromParcel(parcel: Parcel): BankAccountResponse {
            // Reads values by position into the constructor, so the tenth value, an int, becomes
            // isDefaultAccount through the check != 0.
            return BankAccountResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BankAccountResponse?> {
            return arrayOfNulls(size)
        }
    }
}
