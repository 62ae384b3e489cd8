/*
 * Holds two optional Int values and an optional Date, and passes them through Parcel or Java
 * serialization. The two Ints use a presence flag followed by the value. The Date goes through
 * writeSerializable, and createFromParcel reads the fields back in the same three-step order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

data class Changes(
    val lastDocVersion: Int? = null,
    val lastSeenDate: Date? = null,
    val lastSeenVersion: Int? = null
) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            if (lastDocVersion == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(lastDocVersion)
            }
            // Parcel.writeSerializable accepts null itself, so no flag is written before
            // lastSeenDate.
            writeSerializable(lastSeenDate)
            if (lastSeenVersion == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(lastSeenVersion)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Changes> {
        override fun createFromParcel(parcel: Parcel): Changes {
            return parcel.run {
                Changes(
                    if (readInt() == 0) null else readInt(),
                    readSerializable() as Date?,
                    if (readInt() == 0) null else readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<Changes?> {
            return arrayOfNulls(size)
        }
    }
}
