/*
 * Represents a sector whose id and English name come from the JSON keys _id and name_en, and
 * implements Identifiable and Parcelable.
 */
package com.bribevan.data.network.models.responses

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName

class SectorResponse(
        @SerializedName("_id") override var id: String,
        @SerializedName("name_en") override var name: String
) : Parcelable, Identifiable {
    /**
     * Equal only when both id and name match; hashCode uses only id, which keeps equal objects in
     * the same hash bucket.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SectorResponse

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returns the bare name, so any code that renders this object as text shows just the sector
     * name.
     */
    override fun toString(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written id then name, the same order createFromParcel reads them back.
        out.writeString(id)
        out.writeString(name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SectorResponse>
                = object : Parcelable.Creator<SectorResponse> {
            override fun createFromParcel(inp: Parcel): SectorResponse {
                return SectorResponse(inp.readString(), inp.readString())
            }

            override fun newArray(size: Int): Array<SectorResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
