/*
 * Models a company with an id and a name; the JSON key _id maps to id. It can be moved through an
 * Android Parcel as well as Java serialization. The Parcel contract must come through
 * Identifiable, because writeToParcel is overridden while only Serializable is listed besides it.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.Identifiable

import java.io.Serializable

class CompanyResponse(
    @field:SerializedName("_id") override val id: String?,
    override val name: String?
) : Identifiable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares both id and name, so two objects with the same id but different names share a hash
     * yet are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CompanyResponse

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    // Identity is based on the id only
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        // Gives an empty string when name is null.
        return "${name ?: ""}"
    }

    companion object CREATOR : Parcelable.Creator<CompanyResponse> {

        override fun createFromParcel(parcel: Parcel): CompanyResponse {
            // Reads id then name, the order writeToParcel writes them.
            return CompanyResponse(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CompanyResponse?> {
            return arrayOfNulls(size)
        }
    }

}
