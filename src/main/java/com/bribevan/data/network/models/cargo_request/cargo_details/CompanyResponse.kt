/*
 * Models a company by its Gson-mapped id, name and integer rate, usable as an Identifiable, able
 * to be cloned, and written to and rebuilt from a Parcel through CREATOR. Equality compares all
 * three fields, while hashing uses only the id, which stays consistent because equal objects share
 * an id.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName

class CompanyResponse(
        @SerializedName("_id")
        override val id: String?,
        override val name: String?,
        @SerializedName("rate")
        val rate: Int?,
) : Identifiable, Cloneable {
    /**
     * Returns the name, or an empty string when it is null, so the object can be shown directly as
     * text.
     */
    override fun toString(): String {
        return name ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CompanyResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (rate != other.rate) return false

        return true
    }

    /**
     * Hashes only the id, with null giving 0; two companies with the same id but different rates
     * share a hash yet are unequal.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        return result
    }

    /**
     * Shallow copy via Object.clone, which works because the class implements Cloneable.
     */
    public override fun clone(): CompanyResponse {
        return super.clone() as CompanyResponse
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        // The rate is preceded by 1 when present or 0 when null; for example, rate 5 is written as
        // 1, 5.
        if (rate == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(rate)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyResponse> = object : Parcelable.Creator<CompanyResponse> {
            // Reads the id, the name, then the rate flag in the order writeToParcel wrote them;
            // here the id and name may be null.
            override fun createFromParcel(source: Parcel): CompanyResponse {
                return CompanyResponse(
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<CompanyResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
