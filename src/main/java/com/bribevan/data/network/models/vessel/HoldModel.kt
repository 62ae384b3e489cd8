/*
 * Stores the three hold values valueL, valueB and valueH, exchanged in JSON under the keys "l",
 * "b" and "h", and parcels them for Android. Each value is written as a presence int, then the
 * double if present. The creator reads three such pairs in the same L, B, H order.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

class HoldModel(

    @SerializedName("l")
    var  valueL: Double? = null,

    @SerializedName("b")
    var valueB : Double? = null,

    @SerializedName("h")
    var valueH : Double? = null

):StringJsonRequest(), Parcelable, Serializable {

    /**
     * With valueL 20.0, valueB null and valueH 8.5, the parcel receives 1, 20.0, 0, 1, 8.5: five
     * entries in all.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (valueL == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(valueL!!)
        }

        if (valueB == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(valueB!!)
        }

        if (valueH == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(valueH!!)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HoldModel> {
        override fun createFromParcel(parcel: Parcel): HoldModel {
            // Each argument reads its flag before deciding whether a double follows, so a null
            // field takes one int and a present one takes an int plus a double.
            return HoldModel(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<HoldModel?> {
            return arrayOfNulls(size)
        }
    }
}
