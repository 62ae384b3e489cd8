/*
 * A phone code tied to the id of its country. The same code under two countries gives two distinct
 * values, and both strings travel through a Parcel in a fixed order.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A phone code of a country; countryId is the Country id it belongs to.
 */
class PhoneCode(val code: String, val countryId: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PhoneCode

        return code == other.code && countryId == other.countryId
    }

    override fun hashCode(): Int {
        // Hashes the code only, which is consistent with equals; codes shared by several countries
        // land in the same bucket.
        return code.hashCode()
    }

    override fun toString(): String {
        // Shows just the code, without its country.
        return code
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as code, then countryId; createFromParcel reads them back in that same order.
        out.writeString(code)
        out.writeString(countryId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneCode> = object : Parcelable.Creator<PhoneCode> {
            override fun createFromParcel(parcel: Parcel): PhoneCode {
                // Both strings are non-null when written, so the !! holds for any parcel this
                // class wrote.
                return PhoneCode(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PhoneCode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
