/*
 * Billing period that Gson reads and writes as "month" or "year" and that can be passed in a
 * Parcel.
 */
package com.bribevan.data.network.models.subscribe_invoice

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@Suppress("unused")
enum class PayPeriod(val code: String) : Parcelable {
    @SerializedName("month")
    MONTH("month"),

    @SerializedName("year")
    YEAR("year");

    override fun toString() = code

    override fun describeContents() = 0

    /**
     * Parcels the constant name, not the code: YEAR is written as "YEAR" and read back with
     * valueOf, which throws on a null string.
     */
    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PayPeriod> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<out PayPeriod?> = arrayOfNulls(size)
    }
}
