/*
 * Bank details sent as JSON and passed between Android components in a Parcel; all six fields are
 * nullable and mutable. JSON uses "bank" and "ibanNo" for the bank name and IBAN, and the other
 * keys match the property names. The creator reads the strings back in exactly the order
 * writeToParcel writes them.
 */
package com.bribevan.data.network.models.tc_offer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest

import app.contracts.BankDetails

class BankingDetails(
    @SerializedName("bank")
    override var bankName: String? = null,
    override var bankAddress: String? = null,
    override var beneficiaryName: String? = null,
    override var swiftCode: String? = null,
    override var accountNo: String? = null,
    @SerializedName("ibanNo")
    override var ibanNumber: String? = null
) : StringJsonRequest(), BankDetails, Parcelable, Cloneable {
    companion object CREATOR : Parcelable.Creator<BankingDetails> {
        override fun createFromParcel(parcel: Parcel) = BankingDetails(
            bankName = parcel.readString(),
            bankAddress = parcel.readString(),
            beneficiaryName = parcel.readString(),
            swiftCode = parcel.readString(),
            accountNo = parcel.readString(),
            ibanNumber = parcel.readString()
        )

        override fun newArray(size: Int): Array<out BankingDetails?> = arrayOfNulls(size)
    }

    /**
     * Shallow copy through Object.clone; if cloning is refused, it returns an empty instance
     * instead of one with the field values.
     */
    public override fun clone(): BankingDetails {
        return try {
            super.clone() as BankingDetails
        } catch (e: CloneNotSupportedException) {
            BankingDetails()
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The order must stay matched with createFromParcel, because Parcel strings carry no keys.
     */
    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.apply {
            writeString(bankName)
            writeString(bankAddress)
            writeString(beneficiaryName)
            writeString(swiftCode)
            writeString(accountNo)
            writeString(ibanNumber)
        }
    }
}
