/*
 * A cargo item holding a reference number and an id, parcelled as two strings in that order; the
 * CREATOR reads them back in the same order and throws if either comes back null.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.cargo_request.CargoItem

data class BLCargoItem(
    val refNo: String,
    val _id: String
) : CargoItem() {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(refNo)
        writeString(_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BLCargoItem> = object : Parcelable.Creator<BLCargoItem> {
            override fun createFromParcel(parcel: Parcel) =
                BLCargoItem(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<BLCargoItem>(size)
        }
    }
}
