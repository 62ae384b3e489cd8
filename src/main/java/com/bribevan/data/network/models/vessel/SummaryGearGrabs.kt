/*
 * Wraps an optional list of SummaryItem entries so it can cross a Parcel. The writer emits a
 * presence flag, then the list size, then each item in order. The creator reads the flag and, only
 * when it is nonzero, reads the size and rebuilds that many items through SummaryItem's creator.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class SummaryGearGrabs(
    val summary: List<SummaryItem>? = null
) : StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (summary == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The count tells the reader how many items to decode. A present but empty list writes
            // flag 1 and size 0 and comes back as an empty list, not null.
            parcel.writeInt(summary.size)
            summary.forEach {
               it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SummaryGearGrabs> {
            override fun createFromParcel(parcel: Parcel): SummaryGearGrabs {
                return SummaryGearGrabs(
                    parcel.readInt().let { if (it == 0) null else mutableListOf<SummaryItem>().apply {
                        val size = parcel.readInt()

                        repeat(size) {
                            add(SummaryItem.CREATOR.createFromParcel(parcel))
                        }
                    } }
                )
            }

            override fun newArray(size: Int): Array<SummaryGearGrabs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
