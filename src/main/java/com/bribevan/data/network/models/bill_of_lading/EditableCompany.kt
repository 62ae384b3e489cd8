/*
 * Holds a company's name and details, both nullable and mutable. It extends StringJsonRequest and
 * can also be passed as Serializable or Parcelable.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class EditableCompany(
    var name: String? = null,
    var details: String? = null
) : StringJsonRequest(), Serializable, Parcelable {

    companion object CREATOR : Parcelable.Creator<EditableCompany> {
        override fun createFromParcel(parcel: Parcel): EditableCompany {
            // Reads name and then details, the same order writeToParcel writes them; changing one
            // order without the other swaps the two fields.
            return EditableCompany(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EditableCompany?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(details)
    }
}
