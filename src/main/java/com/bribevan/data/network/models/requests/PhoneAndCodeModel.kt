/*
 * Holds a dialling code and a phone number that can pass through a Parcel or be written as JSON
 * through StringJsonRequest.
 */
package com.bribevan.data.network.models.requests

import android.os.Parcel
import android.os.Parcelable

data class PhoneAndCodeModel(
    var code: String? = null,
    var phone: String? = null
) : StringJsonRequest(), Parcelable {

    /**
     * Writes code and then phone. createFromParcel reads them back in the same order, so the two
     * must stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneAndCodeModel> {
        override fun createFromParcel(parcel: Parcel): PhoneAndCodeModel {
            return PhoneAndCodeModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PhoneAndCodeModel?> {
            return arrayOfNulls(size)
        }
    }
}
