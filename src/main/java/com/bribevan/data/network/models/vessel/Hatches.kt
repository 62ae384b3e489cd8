/*
 * Describes hatches as a quantity, a hatch type string and a list of HatchModel sizes, and moves
 * them through a Parcel. The list goes out as a presence flag, its size, and then each
 * HatchModel's fields inline. The creator rebuilds it by calling HatchModel's creator count times,
 * so both sides must agree on field order and on HatchModel's own layout.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Hatches(
    @SerializedName("quantity")
    val  quantity : Double? = null,
    @SerializedName("hatchType")
    val hatchType : String? = null,
    @SerializedName("size")
    val size : ArrayList<HatchModel>? = null
): StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (quantity == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(quantity!!)
        }

        // writeString accepts null and readString returns it as null, so hatchType needs no flag
        // of its own.
        parcel.writeString(hatchType)

        if (size == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(size!!.size)
            // An empty list writes 1 then 0 and reads back as an empty list, while a null list
            // writes only 0 and reads back as null.
            size!!.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Hatches> {
        override fun createFromParcel(parcel: Parcel): Hatches {
            val quantity = if (parcel.readInt() == 0) null else parcel.readDouble()
            val hatchType = parcel.readString()
            var size: ArrayList<HatchModel>? = null
            if (parcel.readInt() != 0) {
                // items are written without per-item null markers
                val count = parcel.readInt()
                val list = ArrayList<HatchModel>(count)
                for (i in 0 until count)
                    list.add(HatchModel.CREATOR.createFromParcel(parcel))
                size = list
            }
            return Hatches(quantity, hatchType, size)
        }

        override fun newArray(size: Int): Array<Hatches?> {
            return arrayOfNulls(size)
        }
    }

}
