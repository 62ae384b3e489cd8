/*
 * Holds a single freight-terms string, defaulting to the prepaid constant, and carries it across
 * an Android Parcel as one string.
 */
package com.bribevan.features.bill_of_lading.create.model

import android.os.Parcel
import android.os.Parcelable

class FreightTerms(var freight: String = PREPAID) : Parcelable {
    companion object {
        private const val PREPAID = "prepaid"

        @JvmField
        val CREATOR: Parcelable.Creator<FreightTerms> = object : Parcelable.Creator<FreightTerms> {
            // Reads back the one string that writeToParcel wrote; the non-null assertion throws if
            // that string is null.
            override fun createFromParcel(parcel: Parcel): FreightTerms = FreightTerms(parcel.readString()!!)
            override fun newArray(size: Int): Array<FreightTerms?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(freight)
    }

}
