/*
 * Represents a flag with a required id, mapped from the JSON key _id, and a required name,
 * implementing Identifiable. toString returns just the name, and the object parcels as two
 * strings.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Flag(
        @SerializedName("_id")
        override val id: String,
        override val name: String
) : Identifiable, Serializable, Parcelable {
    /**
     * Both reads use !!, so a parcel holding a null string throws instead of building a Flag with
     * a null id or name.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Exact class comparison means no subclass instance ever equals a Flag.
        if (other?.javaClass != Flag::class.java) return false

        other as Flag

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing by id alone stays consistent with equals, since two equal flags always share an
        // id.
        return id.hashCode()
    }

    override fun toString(): String {
        return name
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flag> = object : Parcelable.Creator<Flag> {
            override fun createFromParcel(source: Parcel): Flag = Flag(source)
            override fun newArray(size: Int): Array<Flag?> = arrayOfNulls(size)
        }
    }
}
