/*
 * Holds the id, name, surname and optional company of whoever added an item, with fields mapped
 * from JSON keys by Gson, and writes them to a Parcel and reads them back. The creator reads the
 * fields in exactly the order writeToParcel writes them, so a change on one side must be mirrored
 * on the other.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AddedByResponse(
    @SerializedName("_id")
    val id: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("surname")
    val surname: String?,
    @SerializedName("company")
    val company: CompanyResponse?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(surname)
        // A leading int marks the company: 0 means null and nothing follows, and 1 means the
        // company's own fields follow for CompanyResponse.CREATOR to read.
        if (company == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            company.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddedByResponse> {
        override fun createFromParcel(parcel: Parcel): AddedByResponse {
            return AddedByResponse(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AddedByResponse?> {
            return arrayOfNulls(size)
        }
    }
}
