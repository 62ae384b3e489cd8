/*
 * Models an open entry with a name, a date range and an optional areaParent flag, written to the
 * parcel field by field in the same order that CREATOR reads them back.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

data class Open (
    val name: String? = null,
    val from: Date? = null,
    val until: Date? = null,
    val areaParent: Boolean? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        // Dates use Java serialization, so a null date reads back as null.
        writeSerializable(from)
        writeSerializable(until)
        // A presence flag precedes the nullable boolean value
        if (areaParent == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (areaParent) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Open> {
            // Reading mirrors the writes: areaParent true is stored as the ints 1 then 1 and
            // rebuilt as true, while null is a lone 0, so the second read is skipped.
            override fun createFromParcel(source: Parcel): Open =
                Open(
                    name = source.readString(),
                    from = source.readSerializable() as Date?,
                    until = source.readSerializable() as Date?,
                    areaParent = if (source.readInt() == 0) null else source.readInt() != 0
                )

            override fun newArray(size: Int): Array<Open?> =
                arrayOfNulls(size)
        }
    }
}
