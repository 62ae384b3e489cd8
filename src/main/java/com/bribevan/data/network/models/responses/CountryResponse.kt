/*
 * Models a country with a required id and name plus an optional code, continent and list of phone
 * codes; the JSON key _id fills id. The Parcel form writes id, name, code and continent as
 * strings, then the phone code list. CREATOR reads these back in that same order, so adding a
 * field means changing both methods together.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import app.contracts.Identifiable

class CountryResponse(
    @field:SerializedName("_id") override val id: String,
    override val name: String,
    @field:SerializedName("code") var code: String? = null,
    @field:SerializedName("continent") var continent: String? = null,
    @field:SerializedName("phoneCode") var phoneCode: List<String>? = null
) : Identifiable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(continent)
        // writeStringList records the list size before its items, or a null marker, and
        // createStringArrayList turns that back into an ArrayList or null.
        parcel.writeStringList(phoneCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Unlike hashCode, equality also compares code, continent and the phone code lists element by
     * element, so the same country with a different phone code list is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CountryResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (code != other.code) return false
        if (continent != other.continent) return false
        if (phoneCode != other.phoneCode) return false

        return true
    }

    // Identity is based on the id only
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // Gives only the name, never the code or continent.
        return name
    }

    companion object CREATOR : Parcelable.Creator<CountryResponse> {
        override fun createFromParcel(parcel: Parcel): CountryResponse {
            // The five reads must follow the write order: id, name, code, continent, then the
            // phone code list.
            return CountryResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<CountryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
