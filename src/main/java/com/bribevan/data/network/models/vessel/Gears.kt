/*
 * Groups a list of gear entries, a maxSWL figure and a list of strings, and parcels them for
 * passing between Android components. The summary list is written as a presence flag, a count, and
 * then each GearModel's own fields one after another. Reading therefore relies on GearModel's
 * creator consuming exactly what its writeToParcel produced.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Gears(
    val summary : ArrayList<GearModel>? = null,
    val maxSWL : Double? = null,
    val all : ArrayList<String>? = null
): StringJsonRequest(), Parcelable, Serializable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (summary == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(summary!!.size)
            summary!!.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        }

        if (maxSWL == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(maxSWL!!)
        }

        // writeStringList handles a null list itself and createStringArrayList reads it back as
        // null, so no presence flag is written here.
        parcel.writeStringList(all)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Gears> {
        override fun createFromParcel(parcel: Parcel): Gears {
            var summary: ArrayList<GearModel>? = null
            if (parcel.readInt() != 0) {
                // items are written without per-item null markers
                val count = parcel.readInt()
                // For two gears the stream holds 1, then 2, then both items' fields back to back.
                val list = ArrayList<GearModel>(count)
                for (i in 0 until count)
                    list.add(GearModel.CREATOR.createFromParcel(parcel))
                summary = list
            }
            val maxSWL = if (parcel.readInt() == 0) null else parcel.readDouble()
            return Gears(summary, maxSWL, parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<Gears?> {
            return arrayOfNulls(size)
        }
    }
}
