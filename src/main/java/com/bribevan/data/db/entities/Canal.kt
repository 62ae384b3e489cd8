/*
 * Represents a canal as a named location with latitude, longitude and altitude that can be sent
 * through a Parcel. writeToParcel and the creator exposed as CREATOR must handle the five fields
 * in the same order: id, name, then the three coordinates. Equality compares every field, while
 * the hash uses only the id, so equal canals always hash alike.
 */
package com.bribevan.data.db.entities

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable

class Canal(override val id: String,
            override val name: String,
            val latitude: Double,
            val longitude: Double,
            val altitude: Double) : Identifiable, Parcelable {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val canal = o as Canal?

        if (id != canal!!.id) return false
        if (name != canal.name) return false
        // Coordinates compare as numbers, so a NaN coordinate makes two distinct instances
        // unequal.
        if (latitude != canal.latitude) return false
        if (longitude != canal.longitude) return false
        return altitude == canal.altitude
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

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeDouble(altitude)
    }

    private class CanalCreator : Parcelable.Creator<Canal> {
        override fun createFromParcel(`in`: Parcel): Canal {
            return Canal(`in`.readString(),
                    `in`.readString(),
                    `in`.readDouble(),
                    `in`.readDouble(),
                    `in`.readDouble())
        }

        override fun newArray(size: Int): Array<Canal?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Canal> = CanalCreator()
    }
}
