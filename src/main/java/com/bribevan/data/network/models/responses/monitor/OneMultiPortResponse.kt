/*
 * Holds one port entry with its details text, readiness and cancelling dates, and three flags, and
 * passes it between Android components through a Parcel. The fields must be written and read in
 * the same order. An int marker goes before the nullable port and the nullable disabled value.
 * update copies only the four data fields from another entry, so disabled, isCheckable and
 * isChecked keep their current values.
 */
package com.bribevan.data.network.models.responses.monitor

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class OneMultiPortResponse(
        var port: SimplePortReference?,
        var details: String?,
        var readinessDate: Date?,
        var cancellingDate: Date?,
        var disabled: Boolean? = null,
        var isCheckable: Boolean = false,
        var isChecked: Boolean = false
) : Parcelable {
    override fun toString(): String {
        // A null port gives an empty string instead of the text "null".
        return port?.toString() ?: ""
    }

    fun update(other: OneMultiPortResponse) {
        port = other.port
        details = other.details
        readinessDate = other.readinessDate
        cancellingDate = other.cancellingDate
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Marker 0 means the port is null. Marker 1 means the port's own fields follow, and
            // SimplePortReference.CREATOR reads them back.
            if (port == null) writeInt(0) else {
                writeInt(1)
                port?.writeToParcel(this, flags)
            }
            writeString(details)
            writeSerializable(readinessDate)
            writeSerializable(cancellingDate)
            // Disabled uses two ints, a presence marker and then the value, so null, true and
            // false all survive the trip; for example, false is written as 1 then 0.
            if (disabled == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (disabled!!) 1 else 0)
            }
            writeInt(if (isCheckable) 1 else 0)
            writeInt(if (isChecked) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<OneMultiPortResponse> {
        /**
         * The reads follow the write order exactly, and the first readInt decides whether
         * SimplePortReference.CREATOR reads the port's fields.
         */
        override fun createFromParcel(parcel: Parcel) =
                OneMultiPortResponse(
                        if (parcel.readInt() == 0) null else SimplePortReference.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readSerializable() as Date?,
                        parcel.readSerializable() as Date?,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )

        override fun newArray(size: Int) = arrayOfNulls<OneMultiPortResponse>(size)
    }
}
