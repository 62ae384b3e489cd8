/*
 * Models an organization with a mutable id and name, mapped from the JSON keys _id and name. Its
 * Parcel form is id then name, and CREATOR reads them back in the same order.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.Identifiable

class OrganizationResponse(@field:SerializedName("_id") override var id: String,
                           @field:SerializedName("name") override var name: String) :
    Parcelable, Identifiable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equal only when both id and name match, while hashCode uses id alone, so two objects with
     * the same id and different names share a hash but are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrganizationResponse

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    // Identity is based on the id only
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // Gives only the name as the text form.
        return name
    }

    companion object CREATOR : Parcelable.Creator<OrganizationResponse> {
        override fun createFromParcel(parcel: Parcel): OrganizationResponse {
            // Reads the two strings in the order writeToParcel wrote them.
            return OrganizationResponse(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<OrganizationResponse?> {
            return arrayOfNulls(size)
        }
    }

}
