/*
 * Pairs a free-text value with its LastUpdate record and carries both through a Parcel: the string
 * goes first, then LastUpdate writes its own fields inline, and the creator reads them back in
 * that order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class AdditionalDescription(var value: String, var lastUpdate: LastUpdate) : Serializable, Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        lastUpdate.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalDescription> {
        override fun createFromParcel(parcel: Parcel): AdditionalDescription {
            // The value property is non-null, which is why its read is asserted.
            return AdditionalDescription(
                    parcel.readString()!!,
                    LastUpdate.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AdditionalDescription?> {
            return arrayOfNulls(size)
        }
    }

}
