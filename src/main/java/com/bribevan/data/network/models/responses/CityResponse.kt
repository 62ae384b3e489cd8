/*
 * Models a city with an id, a name, an optional subdivision and an optional country reference; the
 * JSON key _id fills id. The class can be passed through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: id, name and subdivision, then a 0/1
 * flag that says whether a country reference follows.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference

import app.contracts.Identifiable

class CityResponse(
    @SerializedName("_id") override val id: String?,
    override val name: String?,
    val subdivision: String? = null,
    val country: SimpleReference? = null
) : Identifiable {
    /**
     * Builds a city from a point reference by copying its id and name, so a null point gives a
     * null id and name; subdivision is always null here.
     */
    constructor(point: SimpleReference?, country: SimpleReference?)
        : this(point?.id, point?.name, null, country)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(subdivision)
        // The flag lets createFromParcel tell a missing country apart from one whose fields follow
        // it in the parcel.
        if (country == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            country.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality compares all four fields while hashCode uses id alone, so objects that are equal
     * still share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CityResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (subdivision != other.subdivision) return false
        if (country != other.country) return false

        return true
    }

    // Identity is based on the id only
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Formats the name followed by parentheses holding the country name and a comma, then the
     * subdivision: a city Lyon with country France and subdivision Rhône gives "Lyon (France,
     * Rhône)", and with neither value it gives "Lyon ()".
     */
    override fun toString(): String {
        return "$name (${
        if (country != null) {
            "${country.name!!}, "
        } else ""
        }${subdivision.orEmpty()})"
    }

    companion object CREATOR : Parcelable.Creator<CityResponse> {
        override fun createFromParcel(parcel: Parcel): CityResponse {
            // Reads fields in the order writeToParcel wrote them; a 0 flag means no country, so
            // nothing more is read.
            return CityResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else SimpleReference.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CityResponse?> {
            return arrayOfNulls(size)
        }
    }
}
