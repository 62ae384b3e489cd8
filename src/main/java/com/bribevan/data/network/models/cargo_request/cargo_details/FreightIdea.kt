/*
 * Holds an optional edit permission and an optional freight value, parcelling each behind a 0/1
 * presence int so that null survives the round trip.
 */
package com.bribevan.data.network.models.cargo_request.cargo_details

import android.os.Parcel
import android.os.Parcelable

class FreightIdea(
    val canEdit: Boolean? = false,
    val value: Double?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Boolean takes up to two ints, presence then 1 or 0; for example,
        // canEdit=false writes 1, 0, and null writes a single 0.
        if (canEdit == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (canEdit) 1 else 0)
        }
        if (value == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FreightIdea> {
        override fun createFromParcel(parcel: Parcel): FreightIdea {
            // Reads each presence int before its value, so the ints read must match those written
            // by writeToParcel.
            return FreightIdea(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<FreightIdea?> {
            return arrayOfNulls(size)
        }
    }
}
