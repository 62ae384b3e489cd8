/*
 * Describes one summary entry with a type label, five optional numbers and an optional combinable
 * flag, and flattens it into a Parcel. The type goes first as a nullable string. Each other field
 * follows as an int presence flag and, when present, its value, and createFromParcel reads them
 * back in exactly this order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class SummaryItem(
    val type: String? = null,
    val quantity: Double? = null,
    val capacity: Double? = null,
    val outreach: Double? = null,
    val maxSWL: Double? = null,
    val volume: Double? = null,
    val combinable: Boolean? = false
) : StringJsonRequest(), Parcelable, Serializable {

    /**
     * Field order here is the wire format, so adding or moving a field needs the same change in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        if (quantity == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(quantity)
        }

        if (capacity == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(capacity)
        }

        if (outreach == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(outreach)
        }

        if (maxSWL == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(maxSWL)
        }

        if (volume == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(volume)
        }

        // A null combinable writes only 0, while a set value writes 1 and then 1 for true or 0 for
        // false; the reader maps any nonzero second int to true. Because the constructor default
        // is false, an item built without this argument parcels as 1, 0.
        if (combinable == null)  dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (combinable) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SummaryItem> {
            override fun createFromParcel(parcel: Parcel): SummaryItem {
                return SummaryItem(
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                    parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
                )
            }

            override fun newArray(size: Int): Array<SummaryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
