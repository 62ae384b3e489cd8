/*
 * Represents a country with id, name, code and continent that can be parsed by Gson, parcelled or
 * serialized. Its JSON id arrives under the key "_id", which the annotation maps to id. Equality
 * compares all four fields, while the hash uses only the id, and toString gives the name.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Country2(@SerializedName("_id") override val id: String, override val name: String,
              val code: String?, val continent: String?) : Identifiable, Parcelable, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Country2

        if (id != other.id) return false
        if (name != other.name) return false
        if (code != other.code) return false
        if (continent != other.continent) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, name, code, continent must match the reads in CountryCreator, since a
     * Parcel holds values by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(code)
        out.writeString(continent)
    }

    private class CountryCreator : Parcelable.Creator<Country2> {
        override fun createFromParcel(`in`: Parcel): Country2 {
            // Reads code and continent as the third and fourth strings, and either may be null.
            return Country2(`in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString())
        }

        override fun newArray(size: Int): Array<Country2?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Country2> = CountryCreator()
    }
}
