/*
 * Represents a named cargo type that implements Identifiable and can be parceled as two strings,
 * id then name.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.contracts.Identifiable

class CargoTypeResponse(
    @SerializedName("_id")
    override val id: String,
    override val name: String
) : Parcelable,
    Identifiable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CargoTypeResponse

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Hashing only the id fits equals, which also compares the name, because equal objects always
     * share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returning the name makes string conversion show the type's label instead of an object
     * description.
     */
    override fun toString(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<CargoTypeResponse> {
        override fun createFromParcel(parcel: Parcel): CargoTypeResponse {
            // Both slots must hold non-null strings, or the !! throws.
            return CargoTypeResponse(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CargoTypeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
