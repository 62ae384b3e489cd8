/*
 * Describes a port area with an optional id, name and date, all nullable, and copies it through a
 * Parcel as two strings followed by a serializable Date.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Area (val portId: String? = null, val name:String? = null, val date:Date? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(portId)
        out.writeString(name)
        // writeSerializable accepts null, so a missing date comes back as null through the
        // nullable cast in the reader.
        out.writeSerializable(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }

}
