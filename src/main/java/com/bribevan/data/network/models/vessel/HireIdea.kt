/*
 * Wraps a single optional long so it can travel either as Serializable or as Parcelable.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class HireIdea(
    val value : Long? = null
): Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Null is written as the single int 0, and a value such as 500 as 1 followed by the long
        // 500; createFromParcel mirrors this.
        if (value == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(value!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HireIdea> {
        override fun createFromParcel(parcel: Parcel): HireIdea {
            return HireIdea(
                if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<HireIdea?> {
            return arrayOfNulls(size)
        }
    }

}
