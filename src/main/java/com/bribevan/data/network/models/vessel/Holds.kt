/*
 * Describes holds as a quantity plus two lists of HoldModel dimensions, lowerDims and tweenDims,
 * and carries them through a Parcel. Each list is written as a presence flag, a size, and then the
 * items' own fields inline, in the order quantity, lowerDims, tweenDims. createFromParcel must
 * consume exactly that sequence and hands each item to HoldModel's creator. Any change in
 * HoldModel's layout therefore shifts every read that follows.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class Holds(
    @SerializedName("quantity")
    val  quantity : Double? = null,
    @SerializedName("lowerDims")
    val lowerDims : ArrayList<HoldModel>? = null,
    @SerializedName("tweenDims")
    val tweenDims : ArrayList<HoldModel>? = null
): StringJsonRequest(), Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (quantity == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(quantity!!)
        }

        // A null list writes only 0, and an empty list writes 1 then 0, so null and empty stay
        // distinct after a round trip.
        if (lowerDims == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(lowerDims!!.size)
            lowerDims!!.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        }

        if (tweenDims == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(tweenDims!!.size)
            // With one tween hold whose three values are all present, this section writes 1, 1,
            // and then the item's 1, L, 1, B, 1, H.
            tweenDims!!.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Holds> {
        override fun createFromParcel(parcel: Parcel): Holds {
            val quantity = if (parcel.readInt() == 0) null else parcel.readDouble()
            var lowerDims: ArrayList<HoldModel>? = null
            if (parcel.readInt() != 0) {
                // items are written without per-item null markers
                val count = parcel.readInt()
                val list = ArrayList<HoldModel>(count)
                for (i in 0 until count)
                    list.add(HoldModel.CREATOR.createFromParcel(parcel))
                lowerDims = list
            }
            var tweenDims: ArrayList<HoldModel>? = null
            // This read follows the same flag, count and item pattern as lowerDims, and it must
            // come after lowerDims because the parcel is read sequentially.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                val list = ArrayList<HoldModel>(count)
                for (i in 0 until count)
                    list.add(HoldModel.CREATOR.createFromParcel(parcel))
                tweenDims = list
            }
            return Holds(quantity, lowerDims, tweenDims)
        }

        override fun newArray(size: Int): Array<Holds?> {
            return arrayOfNulls(size)
        }
    }
}
