/*
 * Holds a date, a name and a port id for a place, parcelling the date by Java serialization and
 * then the two strings in turn.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.Date

data class Location(
    val date: Date? = null,
    val name: String? = null,
    val portId: String? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(date)
        out.writeString(name)
        out.writeString(portId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            // Constructor arguments are evaluated left to right, so date, name and portId are read
            // in the order writeToParcel wrote them; a null date reads back as null.
            override fun createFromParcel(source: Parcel): Location {
                return Location(
                    source.readSerializable() as Date?,
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }
}
